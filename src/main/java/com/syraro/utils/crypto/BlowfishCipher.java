package com.syraro.utils.crypto;

import com.google.common.base.Charsets;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public final class BlowfishCipher {

    public static String encrypt(String key, String value) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return new String(org.apache.commons.codec.binary.Hex.encodeHex(cipher.doFinal(value.getBytes(Charsets.UTF_8))));
        }
        catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    public static String decrypt(String key, String value) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return new String(cipher.doFinal(Hex.decodeHex(value.toCharArray())), Charsets.UTF_8);
        }
        catch (Exception e) {
            return null;
        }
    }

    private BlowfishCipher() {
    }
}
