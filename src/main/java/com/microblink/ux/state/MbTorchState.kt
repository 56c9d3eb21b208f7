package com.microblink.ux.state

/** The camera torch as the torch button shows it. */
enum class MbTorchState {
    On,
    Off,
    NotSupportedByCamera,
}
