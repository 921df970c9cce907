package com.syraro.utils.property;

import com.syraro.utils.crypto.BlowfishCipher;

public class Converters {

    public static Converter<String> blowfishConverter(final String key) {
        return new Converter<String>() {
            @Override
            public String encode(String source) {
                if (source == null) {
                    return null;
                }
                return BlowfishCipher.encrypt(key, source);
            }
            
            @Override
            public String decode(String source) {
                if (source == null) {
                    return null;
                }
                return BlowfishCipher.decrypt(key, source);
            }
        };
    }
    
    private Converters() {
    }
}
