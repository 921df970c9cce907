package com.syraro.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The saved login (LoginPreferences) is stored through this cipher and read back with it. */
public class BlowfishCipherTest {
	private static final String KEY = "<login-encryption-key>";

	@Test
	public void savedValueReadsBackOnlyWithItsKey() {
		String stored = BlowfishCipher.encrypt(KEY, "pässword-1");
		assertFalse(stored.contains("word"));
		assertEquals("pässword-1", BlowfishCipher.decrypt(KEY, stored));
		assertFalse("pässword-1".equals(BlowfishCipher.decrypt("another-key", stored)));
	}

	@Test
	public void damagedValueReadsAsMissing() {
		assertNull(BlowfishCipher.decrypt(KEY, "not hex"));
		assertNull(BlowfishCipher.decrypt(KEY, "abc"));
	}
}
