package com.draviren.heiflib;

public final class R {

    private R() {}
}
