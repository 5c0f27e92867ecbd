package com.draviren.jpeglib;

public final class R {
    private R() {}
}
