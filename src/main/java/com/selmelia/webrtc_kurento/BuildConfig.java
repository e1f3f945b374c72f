package com.selmelia.webrtc_kurento;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.selmelia.webrtc_kurento";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "1.2.36";
}
