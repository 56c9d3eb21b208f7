package com.microblink.blinkidverify.ux;

public final class R {
    private R() {}
}
