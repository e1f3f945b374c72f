package com.selmelia.lorvidor.base;

/**
 * The same helpers as the RTMP room's (dp to pixels, network check, tablet check).
 */
public class RenroNexUtils extends com.selmelia.sessionroomlibrary.base.RenroNexUtils {
}
