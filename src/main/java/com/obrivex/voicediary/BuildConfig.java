package com.obrivex.voicediary;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
