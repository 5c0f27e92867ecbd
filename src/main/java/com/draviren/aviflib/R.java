package com.draviren.aviflib;

public final class R {
    private R() {}
}
