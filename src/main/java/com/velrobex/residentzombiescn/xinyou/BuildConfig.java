package com.velrobex.residentzombiescn.xinyou;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
