package com.weldetro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
