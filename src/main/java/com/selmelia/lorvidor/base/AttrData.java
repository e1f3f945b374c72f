package com.selmelia.lorvidor.base;

/**
 * The draw tools' settings (stroke, colours, text); the same as the RTMP room's.
 */
public class AttrData extends com.selmelia.sessionroomlibrary.base.AttrData {
}
