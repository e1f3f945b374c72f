package com.selmelia.lorvidor.base;

/**
 * The same helpers as the RTMP room's.
 */
public class BaseUtils extends com.selmelia.sessionroomlibrary.base.BaseUtils {
}
