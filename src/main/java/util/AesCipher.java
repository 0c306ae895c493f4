/*
 * Lazily created holder of a fixed AES key and IV that turns Base64 text into plain text and back,
 * using AES in CBC mode with PKCS5 padding. decrypt catches every error and returns null, while
 * encrypt lets its checked exceptions reach the caller.
 */
package util;

import android.util.Base64;

import app.log.FileLogger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static AesCipher instance;
    private String key = "YOUR_AES_KEY_16B";
    private String iv = "0392039203920300";

    private AesCipher() {
    }

    public static AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }

    public String decrypt(String enc) {
        try {
            // AES accepts only 16, 24 or 32 key bytes, and CBC needs a 16-byte IV, so any other
            // length makes init fail.
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // Instantiate the cipher
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE, and flag 0 below is Base64.DEFAULT.
            cipher.init(2, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] encTextBytes = Base64.decode(enc, 0);
            byte[] decTextBytes = cipher.doFinal(encTextBytes);
            String template = new String(decTextBytes, "utf-8");
            return template;
        } catch (Exception e) {
            FileLogger.getInstance().logCrash(e);
        }
        // Reached after any failure, including bad Base64, a wrong key or bad padding.
        return null;
    }

    public String encrypt(String data) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Mode 1 is Cipher.ENCRYPT_MODE, and the result is Base64 text in the form decrypt reads.
        cipher.init(1, skeySpec, new IvParameterSpec(iv.getBytes()));
        byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
        String encStr = Base64.encodeToString(encrypted, 0);
        return encStr;
    }

}
