package com.draviren.giflib;

public final class R {

    private R() {}

}
