package com.telrilio;

public final class R {
    private R() {}
}
