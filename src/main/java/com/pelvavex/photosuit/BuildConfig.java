package com.pelvavex.photosuit;

/**
 * The build constants an Android build generates; this build is a debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
