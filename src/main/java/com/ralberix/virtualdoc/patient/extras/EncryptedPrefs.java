/*
 * A wrapper around a private SharedPreferences file that stores every value as Base64 text of its
 * AES-CBC ciphertext and can also encrypt the key names. The constructor derives one key from a
 * SHA-256 hash and sets it on three ciphers: CBC ones for encrypting and decrypting values, and an
 * ECB one for key names. putValue and getValue both pass the caller's key through encryptKey, so a
 * key written with one setting for key encryption can only be read back with the same setting. Any
 * crypto or encoding failure is rethrown as the unchecked CryptoException.
 */
package com.ralberix.virtualdoc.patient.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPrefs {
    /**
     * Unchecked wrapper, so the crypto and encoding exceptions thrown here need not be declared or
     * caught by callers.
     */
    public static class CryptoException extends RuntimeException {
        public CryptoException(Throwable t) {
            super(t);
        }
    }

    private boolean encryptKeys;
    private Cipher decryptCipher, encryptCipher, keyCipher;
    private SharedPreferences prefs;

    /**
     * The ciphers must be initialised before any get or put. A failure here throws, so an instance
     * is never left half set up.
     */
    public EncryptedPrefs(Context context, String prefName, boolean shouldEncryptKeys) {
        try {
            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers("ab1");
            prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            encryptKeys = shouldEncryptKeys;
        } catch (GeneralSecurityException gse) {
            throw new CryptoException(gse);
        } catch (UnsupportedEncodingException uee) {
            throw new CryptoException(uee);
        }
    }

    /**
     * doFinal returns the cipher to its initialised state, so one Cipher object can be reused for
     * each value and starts from the same IV each time.
     */
    private static byte[] runCipher(Cipher cipher, byte[] bytes) {
        try {
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    // The key passed in is already in its stored form; only the value is encrypted here.
    private void storeEncrypted(String key, String value) {
        value = encryptValue(value, encryptCipher);

        prefs.edit().putString(key, value).commit();
    }

    // Keys use the ECB cipher so the same key always maps to the same stored name.
    private String encryptKey(String key) {
        return encryptKeys ? encryptValue(key, keyCipher) : key;
    }

    /**
     * Gives 32 bytes, which createKey uses as an AES-256 key.
     */
    protected byte[] sha256(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        digester.reset();
        return digester.digest(input.getBytes("UTF-8"));
    }

    /**
     * Reverses encryptValue: Base64 without line wraps, then CBC decryption, then UTF-8. Data that
     * is not valid Base64 or not valid ciphertext throws instead of returning null.
     */
    protected String decryptValue(String base64Encrypted) {
        byte[] bytes = Base64.decode(base64Encrypted, Base64.NO_WRAP);
        byte[] clear = runCipher(decryptCipher, bytes);
        try {
            return new String(clear, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    protected String encryptValue(String value, Cipher cipher) {
        byte[] bytes;
        try {
            bytes = runCipher(cipher, value.getBytes("UTF-8"));

        } catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    // The IV is the first block-size bytes of a fixed string.
    protected IvParameterSpec createIv() {
        final byte[] iv = new byte[encryptCipher.getBlockSize()];
        final byte[] key = "fldsjfodasjifudslfjdsaofshaufihadsf".getBytes();
        System.arraycopy(key, 0, iv, 0, encryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected SecretKeySpec createKey(String code)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] bytes = sha256(code);
        return new SecretKeySpec(bytes, "AES/CBC/PKCS5Padding");
    }

    /**
     * encryptKey is deterministic, so both calls give the same stored name. A key that is absent
     * returns null, and an empty stored string would fail to decrypt.
     */
    public String getValue(String key) {
        if (prefs.contains(encryptKey(key))) {
            return decryptValue(prefs.getString(encryptKey(key), ""));
        }
        return null;
    }

    protected void initCiphers(String password)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException {

        // The encrypt and decrypt ciphers get the same key and IV so that values written can be
        // read back; the ECB key cipher takes no IV.
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec secretKey = createKey(password);

        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        keyCipher.init(Cipher.ENCRYPT_MODE, secretKey);
    }

    /**
     * A null value removes the entry instead of storing it, so getValue then returns null for that
     * key.
     */
    public void putValue(String key, String value) {
        if (value == null) {
            prefs.edit().remove(encryptKey(key)).commit();
        } else {
            storeEncrypted(encryptKey(key), value);
        }
    }
}
