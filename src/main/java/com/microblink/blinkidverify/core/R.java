package com.microblink.blinkidverify.core;

public final class R {
    private R() {}
}
