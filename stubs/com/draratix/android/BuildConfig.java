// Stand-in for the DraraTix SDK: its build configuration.
package com.draratix.android;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
}
