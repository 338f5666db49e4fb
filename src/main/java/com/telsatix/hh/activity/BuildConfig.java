package com.telsatix.hh.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
