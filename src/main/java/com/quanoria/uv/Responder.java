package com.quanoria.uv;

import java.util.Map;

/**
 * Receives the answer to a remote call.
 */
public interface Responder {

    /**
     * Called with the value the server returned.
     */
    void onResult(Object result);

    /**
     * Called with the server's error/status information when the call failed.
     */
    void onStatus(Map<String, Object> status);
}
