package com.ralbevo.vipmobilevjr;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app on StartApp's phone of 360 by 740 dp, walked by touch from the launcher through the screens within three touches of
 * the start (phone-walk.txt): each tap is a touch that must reach its view, and each screen's texts and controls must have an
 * area on the screen, or be within a list or scrolling view.
 */
public class PhoneWalkTest extends StartApp {
    @Override
    protected Reader script() {
        return new InputStreamReader(getClass().getResourceAsStream("phone-walk.txt"), StandardCharsets.UTF_8);
    }
}
