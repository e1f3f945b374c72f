/*
 * Exposes a fixed product version string and passes a hex key, converted to one byte per digit, to
 * NetConnection's license setting.
 */
package com.quanoria.uv.client.rtmp;

public final class License {

    private License() {}

    // Turns each hex digit (dashes ignored) into one byte; invalid digits stay 0.
    private static byte[] hexToBytes(String saltHex) {
        // Dashes are removed first, so the array length counts only the remaining characters; for
        // example, "a-1" becomes "a1" and yields {10, 1}.
        saltHex = saltHex.replaceAll("-", "");
        final byte[] salt = new byte[saltHex.length()];
        for (int i = 0, l = salt.length; i < l; ++i) {
            try {
                // Each character is parsed on its own, so every byte holds a single nibble, and
                // the 0x0f mask keeps it in 0..15.
                salt[i] = (byte)(Integer.parseInt(saltHex.substring(i, i + 1), 16) & 0x0f);
            } catch (Exception ignored) {
            }
        }
        return salt;
    }

    public static final String getProductVersion() {
        return "1.8.0";
    }

    public static void setKey(String key) {
        // A null key fails at replaceAll with a NullPointerException before NetConnection is
        // reached.
        com.quanoria.uv.client.rtmp.NetConnection.setLicenseKey(hexToBytes(key));
    }
}
