/*
 * Implementers return a key by which two instances count as alike.
 */
package com.ralbevo.track.flat.data.event.data;

/**
 * 需要唯一标识符
 */
public interface ISameElement {
    String getSameElement();
}
