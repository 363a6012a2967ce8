package com.braroto.diputacion;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.example.aytovaldemar";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "AyuntamientoValdemar";
    public static final int VERSION_CODE = 10006;
    public static final String VERSION_NAME = "1.0.1";
}
