package com.draviren.imagelib;

public final class R {
    private R() {}
}
