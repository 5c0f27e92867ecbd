package com.draviren.jxllib;

public final class R {
    private R() {
    }
}
