package com.melvito.gba.pokemon;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
