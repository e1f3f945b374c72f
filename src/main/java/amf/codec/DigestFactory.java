package amf.codec;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Creates the digest builders for SWF verification.
 */
final class DigestFactory {

    /**
     * SWF verification hashes the uncompressed SWF with HMAC-SHA256.
     */
    static final String algorithm = "HmacSHA256";

    /**
     * The key of the SWF verification hash.
     */
    private static final byte[] SWF_KEY = "Genuine Adobe Flash Player 001".getBytes(StandardCharsets.US_ASCII);

    private DigestFactory() {
    }

    static DigestBuilder createBuilder(String algorithm) throws Exception {
        final Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(SWF_KEY, algorithm));
        return new DigestBuilder(mac);
    }
}
