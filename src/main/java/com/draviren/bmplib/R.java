package com.draviren.bmplib;

public final class R {
    private R() {}
}
