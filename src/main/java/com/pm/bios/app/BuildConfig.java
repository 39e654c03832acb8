package com.pm.bios.app;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
