/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, and carries the
 * ciphertext as Base64 without line wraps. Both directions derive the key from a passphrase string
 * by hashing its UTF-8 bytes with SHA-256. Both also use the same IV array, so text from encrypt
 * decrypts with decrypt and the same passphrase. The public methods rethrow any failure as
 * GeneralSecurityException.
 */
package app.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

    /**
     * Expects Base64 text made by encrypt. A wrong passphrase usually shows up as a padding
     * failure in doFinal, and malformed Base64 as an IllegalArgumentException; both are rethrown
     * wrapped.
     */
    public static String decrypt(String anonymousKey, String encrypted)
                throws GeneralSecurityException{

        try {
            SecretKeySpec key = deriveKey(anonymousKey);
            return decryptBase64(key, encrypted);
        } catch (Exception e){
            throw new GeneralSecurityException(e);
        }
    }

    private static String decryptBase64(SecretKeySpec key, String encrypted)
            throws Exception{

        byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] decryptedBytes = aesDecrypt(key, iv, encryptedBytes);

        return new String(decryptedBytes,"UTF-8");
    }

    private static byte[] aesDecrypt(SecretKeySpec key, byte[] iv, byte[] encrypted)
                throws GeneralSecurityException{

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

        return cipher.doFinal(encrypted);
    }

    public static String encrypt(String anonymousKey, String message)
            throws GeneralSecurityException {

        try {
            SecretKeySpec key = deriveKey(anonymousKey);
            return encryptToBase64(key, message);
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static String encryptToBase64(SecretKeySpec key, String data)
            throws Exception{

        byte[] dataBytes = data.getBytes("UTF-8");
        byte[] encryptedBytes = aesEncrypt(key, iv, dataBytes);

        // PKCS7 pads up to the next multiple of 16 bytes. For example, a 5-byte message becomes 16
        // cipher bytes, which encode as 24 Base64 characters.
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    private static byte[] aesEncrypt(SecretKeySpec key, byte[] iv, byte[] message)
        throws GeneralSecurityException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

        return cipher.doFinal(message);
    }

    private static SecretKeySpec deriveKey(String anonymousKey)
            throws NoSuchAlgorithmException, UnsupportedEncodingException{

        // A null passphrase throws NullPointerException here, and the public callers wrap it like
        // any other failure.
        return sha256(anonymousKey.getBytes("UTF-8"));
    }

    private static SecretKeySpec sha256(byte[] in) throws NoSuchAlgorithmException {

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(in, 0, in.length);
        byte[] digest = sha256.digest();

        // The whole 32-byte digest is the key, so AES runs with a 256-bit key.
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * Shared by encryption and decryption, which must use the same IV for a message to round-trip.
     */
    private final static byte[] iv = new byte[]{
            0x00, 0x00, 0x00 ,0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    };
}
