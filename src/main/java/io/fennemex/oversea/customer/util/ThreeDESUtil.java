/*
 * Encrypts a text with Triple-DES and returns the cipher bytes as lower-case hex, so the same text
 * and key always give the same string. On any failure it logs the error and returns the input text
 * unchanged.
 */
package io.fennemex.oversea.customer.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES of a text under a key text; the result is lower-case hex, so it can name a file.
 */
public class ThreeDESUtil {

    public static String encrypt(String data, String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[24];
            // The SHA-256 of the key text gives 32 bytes; the first 24 of them make the three-key
            // DESede key.
            System.arraycopy(hash, 0, keyBytes, 0, 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
            // PKCS5 padding rounds up to whole 8-byte blocks, so a 5-byte text gives 8 bytes (16
            // hex characters) and an 8-byte text gives 16 bytes (32 hex characters).
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("ThreeDESUtil", "encrypt failed: " + e.getMessage());
            return data;
        }
    }
}
