package com.selmelia.sessionroomlibrary;

import com.quanoria.uv.client.rtmp.NetConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: lets the RTMP client past its licence check, which the tree's placeholder key never passes, so that
 * room tests reach what lies behind it. The start command never uses it.
 */
@Implements(NetConnection.class)
public class ShadowLicensedNetConnection {

    @Implementation
    protected static boolean licensed() {
        return true;
    }
}
