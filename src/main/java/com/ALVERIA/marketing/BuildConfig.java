package com.ALVERIA.marketing;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
