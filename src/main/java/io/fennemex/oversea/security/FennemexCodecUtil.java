/*
 * Encrypts and decrypts text with AES in CBC mode. The key and IV for each type come from hashing
 * that type's seed string. encrypt turns UTF-8 text into NO_WRAP Base64, and decrypt reverses it.
 * Both methods build a fresh Cipher per call and turn every failure into null.
 */
package io.fennemex.oversea.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES text codec with one key per type: type 1 for the device-id files, type 3 for the params of
 * requests to the encrypted hosts. Output is Base64 text; decrypt returns null for text it
 * cannot read.
 */
public class FennemexCodecUtil {

    private static final String[] SEEDS = {"", "fennemex.device.file", "", "fennemex.request.params"};

    private static Cipher cipher(int type, int mode) throws Exception {
        // The 32-byte SHA-256 of the seed is split in two: bytes 0–15 become the AES-128 key and
        // bytes 16–31 the IV. The same type therefore always yields the same key and IV.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(SEEDS[type].getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(hash, 0, key, 0, 16);
        System.arraycopy(hash, 16, iv, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encrypt(int type, String text) {
        try {
            byte[] out = cipher(type, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(int type, String text) {
        try {
            byte[] out = cipher(type, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A failure gives null rather than an exception. Causes include malformed Base64, a
            // wrong key or padding, a null text, or a type outside SEEDS.
            return null;
        }
    }
}
