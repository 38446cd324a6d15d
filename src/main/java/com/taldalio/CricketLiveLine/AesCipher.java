/*
 * Turns a string into Base64 AES ciphertext, and Base64 ciphertext bytes back into a string, both
 * keyed by the first 16 characters of the given key text.
 */
package com.taldalio.CricketLiveLine;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String encrypt(String message, String keyValue) {

        // A key shorter than 16 characters throws here, outside the try, so the caller gets the
        // exception rather than null.
        String key = keyValue.substring(0, 16);
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] encrypted = cipher.doFinal(message.getBytes());

            byte[] encodedBytes = Base64.encode(encrypted, Base64.DEFAULT);
            // Base64.DEFAULT ends the text with a newline, which trim drops.
            return (new String(encodedBytes)).trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a step inside the try threw.
        return null;
    }

    public static String decrypt(byte[] encrypted, String keyValue) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

            String key = keyValue.substring(0, 16);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // The decoded length must be a whole number of 16-byte blocks, since this cipher
            // removes no padding; trim then strips leading and trailing whitespace and control
            // characters.
            byte[] encryptedByte = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encryptedByte);
            return new String(original).trim();

    }
}
