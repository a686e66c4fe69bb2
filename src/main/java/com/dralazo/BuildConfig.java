package com.dralazo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
