package com.draviren.pnglib;

public final class R {
    private R() {
    }
}
