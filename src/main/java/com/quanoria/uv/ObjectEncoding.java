package com.quanoria.uv;

/**
 * Encoding of objects exchanged with the server: Action Message Format 0 or 3.
 */
public enum ObjectEncoding {
    AMF0,
    AMF3
}
