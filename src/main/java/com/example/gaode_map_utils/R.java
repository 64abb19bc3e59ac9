package com.example.gaode_map_utils;

public final class R {
    public R() {
    }
}
