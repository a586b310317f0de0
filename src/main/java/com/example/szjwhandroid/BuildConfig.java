package com.example.szjwhandroid;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
