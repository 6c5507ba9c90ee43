/*
 * Packs the UTF-8 data into little-endian 32-bit words and appends its byte length, packs the
 * padded key the same way without a length, runs the XXTEA rounds in place, and unpacks the words
 * to bytes for Base64 without line breaks. Empty data returns an empty string before the key is
 * touched.
 */
package com.weldemex.kuozhi.v3.util.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA, the encoding the school's login protocol asks for passwords: the data's bytes with its
 * length, enciphered under the key's first 16 bytes, then Base64.
 */
public class XXTEA {

    private static final int DELTA = 0x9E3779B9;

    public static String encryptToBase64String(String data, String key) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 0) {
            return "";
        }
        int[] v = toIntArray(bytes, true);
        // Padding or cutting to 16 bytes gives exactly the four words that mx indexes with p & 3 ^
        // e.
        int[] k = toIntArray(fixKey(key.getBytes(StandardCharsets.UTF_8)), false);
        return Base64.encodeToString(toByteArray(encrypt(v, k)), Base64.NO_WRAP);
    }

    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        // Rounds: 6 + 52 / words. A 5-byte password makes 2 data words plus the length word, so 6
        // + 52/3 = 23 rounds.
        int z = v[n], y, sum = 0, e, p, q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                // Each word is updated from its right neighbour y and the just-updated left word
                // z, so the update order matters.
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // The last word wraps round, using the first word as its right neighbour; p is n here
            // after the loop.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        System.arraycopy(key, 0, fixed, 0, Math.min(16, key.length));
        return fixed;
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        // Rounds up to whole words: 5 bytes give 2 words, and 8 bytes also give 2.
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i/4 at bit offset 8*(i%4), so the packing is little-endian.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data) {
        byte[] result = new byte[data.length << 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
