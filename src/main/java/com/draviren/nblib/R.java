package com.draviren.nblib;

public final class R {
    private R() {
    }
}
