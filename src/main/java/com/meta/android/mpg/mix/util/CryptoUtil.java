/*
 * Encrypts text with AES (CBC, a random IV in front of the cipher text) under a key derived from
 * the app key by SHA-256, as Base64 text. Any failure gives null.
 */
package com.meta.android.mpg.mix.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * AES in CBC mode with PKCS5 padding, used by both directions, so the cipher text is always a
     * multiple of 16 bytes.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKeySpec key(String appKey) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        // Only the first 16 of the 32 digest bytes are kept, which gives a 128-bit AES key; the
        // same appKey always yields the same key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String text, String appKey) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV for each call means encrypting the same text twice gives different
            // output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(appKey), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The output is the IV followed by the cipher text. For example, "abc" pads to 16
            // bytes, so out is 32 bytes and the Base64 text is 44 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, including a null text or appKey, ends in null rather than an
            // exception.
            return null;
        }
    }

    public static String decrypt(String text, String appKey) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 decoded bytes are read back as the IV. Shorter input, a wrong key or
            // broken padding throws and so returns null.
            cipher.init(Cipher.DECRYPT_MODE, key(appKey), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
