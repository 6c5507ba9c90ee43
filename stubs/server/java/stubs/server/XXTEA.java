/*
 * Part of the school server stand-in: decrypts the XXTEA passwords of the login protocol
 * (Base64 of the enciphered bytes with their length; key: the school domain's first 16 bytes).
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class XXTEA {

    private static final int DELTA = 0x9E3779B9;

    /**
     * The plain text, or null when the data is no such encoding under the key.
     */
    static String decryptBase64String(String data, String key) {
        try {
            int[] v = toIntArray(Base64.getDecoder().decode(data));
            byte[] keyBytes = new byte[16];
            byte[] given = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(given, 0, keyBytes, 0, Math.min(16, given.length));
            int[] k = toIntArray(keyBytes);
            decrypt(v, k);
            int length = v[v.length - 1];
            if (length < 0 || length > (v.length - 1) * 4 || v.length < 2) {
                return null;
            }
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void decrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return;
        }
        int z, y = v[0], e, p, q = 6 + 52 / (n + 1);
        int sum = q * DELTA;
        while (sum != 0) {
            e = sum >>> 2 & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }
}
