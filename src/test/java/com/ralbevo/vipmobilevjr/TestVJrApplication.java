package com.ralbevo.vipmobilevjr;

import backend.Backend;

/**
 * The application of the tests (robolectric.properties): the app's own VJrApplication, started after the backend
 * stand-in is up and the app is pointed at it, so no test reaches an address the code names. Robolectric gives the
 * package no native library folder, which SoLoader reads: it gets an empty one.
 */
public class TestVJrApplication extends VJrApplication {
    @Override
    public void onCreate() {
        try {
            Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        super.onCreate();
    }
}
