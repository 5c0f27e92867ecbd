package com.draviren.webplib;

public final class R {
    private R() {}
}
