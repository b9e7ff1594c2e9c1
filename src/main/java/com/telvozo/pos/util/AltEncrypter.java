package com.telvozo.pos.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the "crypt:" passwords of procaisse.properties: AES-128/ECB/PKCS5 in hex, the key being the first
 * 16 bytes of the SHA-256 of the pass-phrase.
 */
public class AltEncrypter {

    private Cipher cipherDecrypt;

    public AltEncrypter(String passPhrase) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(digest, 0, 16, "AES");
            cipherDecrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipherDecrypt.init(Cipher.DECRYPT_MODE, key);
        } catch (GeneralSecurityException e) {
            cipherDecrypt = null;
        }
    }

    /** The clear text, or null when the text is not a hex cipher text of this key. */
    public String decrypt(String encryptedText) {
        try {
            byte[] data = new byte[encryptedText.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(encryptedText.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipherDecrypt.doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
