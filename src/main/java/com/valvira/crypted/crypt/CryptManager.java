/*
 * Static helpers that keep no state between calls. getSecretField hashes a password into hex.
 * encrypt and decrypt seal and open a text with AES-GCM, under a key derived by PBKDF2 from the
 * password and a per-call random salt. encrypt writes the salt into its output, and decrypt reads
 * it back to derive the same key again. With a fresh salt and IV on each call, the same text and
 * password give a different string from one call to the next.
 */
package com.valvira.crypted.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest of the session password (stored in secret_field) and AES encryption of single fields.
 * An encrypted field is Base64 of salt, IV and the sealed text; GCM makes a wrong password fail.
 */
public final class CryptManager {

    /**
     * decrypt assumes these same values, so changing ITERATIONS, KEY_BITS, SALT_BYTES or IV_BYTES
     * makes fields encrypted earlier unreadable.
     */
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 256;
    private static final int SALT_BYTES = 16;
    private static final int IV_BYTES = 12;
    /**
     * doFinal appends the full 16-byte tag to the ciphertext, so sealed is 16 bytes longer than
     * the UTF-8 text.
     */
    private static final int TAG_BITS = 128;

    private CryptManager() {
    }

    /**
     * SHA-256 of the password in lower-case hex.
     */
    public static String getSecretField(String pass) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(pass.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Each byte becomes two hex digits, so the 32-byte digest gives a 64-character
                // string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text, String pass) throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT_BYTES];
        byte[] iv = new byte[IV_BYTES];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(pass, salt), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte text gives 21 sealed bytes. With the salt and IV that makes 16+12+21 =
        // 49 bytes, which Base64 writes as 68 characters.
        byte[] out = new byte[SALT_BYTES + IV_BYTES + sealed.length];
        System.arraycopy(salt, 0, out, 0, SALT_BYTES);
        System.arraycopy(iv, 0, out, SALT_BYTES, IV_BYTES);
        System.arraycopy(sealed, 0, out, SALT_BYTES + IV_BYTES, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws GeneralSecurityException when the password is not the one the text was sealed with.
     */
    public static String decrypt(String text, String pass) throws GeneralSecurityException {
        // Input that decodes to fewer than 16 bytes makes the arraycopy below throw an unchecked
        // exception rather than GeneralSecurityException.
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        byte[] salt = new byte[SALT_BYTES];
        System.arraycopy(in, 0, salt, 0, SALT_BYTES);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(pass, salt),
                new GCMParameterSpec(TAG_BITS, in, SALT_BYTES, IV_BYTES));
        // The remaining bytes, ciphertext plus tag, go to doFinal. It checks the tag and throws
        // AEADBadTagException, a GeneralSecurityException, when the password is wrong or the data
        // was altered.
        byte[] plain = cipher.doFinal(in, SALT_BYTES + IV_BYTES, in.length - SALT_BYTES - IV_BYTES);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String pass, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt, ITERATIONS, KEY_BITS);
        // PBKDF2 with HMAC-SHA1 gives 256 bits, which are used directly as an AES-256 key.
        byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(encoded, "AES");
    }
}
