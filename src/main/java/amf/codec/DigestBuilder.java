package amf.codec;

import javax.crypto.Mac;

/**
 * Accumulates data and returns its digest.
 */
final class DigestBuilder {

    private final Mac mac;

    DigestBuilder(Mac mac) {
        this.mac = mac;
    }

    void update(byte b) {
        mac.update(b);
    }

    void update(byte[] data, int offset, int length) {
        mac.update(data, offset, length);
    }

    byte[] digest() {
        return mac.doFinal();
    }
}
