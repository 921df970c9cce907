package com.syraro.rdt.client.view.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the account pages check before they send: nothing empty, and a mail address as
 * local part, '@' and domain without spaces (the lab's own addresses have no dot in the domain).
 */
public class ResetNumberValidatorTest {
	@Test
	public void eachRuleRefusesWhatItMustAndTakesTheLabsValues() {
		assertFalse(ResetNumberValidator.isValidUserName(""));
		assertFalse(ResetNumberValidator.isValidPassword(""));
		assertFalse(ResetNumberValidator.isValidConfirmationCode(""));
		assertFalse(ResetNumberValidator.isValid(""));
		assertTrue(ResetNumberValidator.isValidUserName("alice"));
		assertTrue(ResetNumberValidator.isValidPassword("alice-pass"));
		assertTrue(ResetNumberValidator.isValidConfirmationCode("012345"));
		assertTrue(ResetNumberValidator.isValid("012345"));

		for (final String address : new String[] { "", "alice", "@localhost", "alice@", "alice@@localhost", "al ice@localhost" }) {
			assertFalse(address, MailAddressUtils.isValidMailAddress(address));
			assertFalse(address, ResetNumberValidator.isValidMailAddress(address));
		}
		assertTrue(MailAddressUtils.isValidMailAddress("alice@localhost"));
		assertTrue(ResetNumberValidator.isValidMailAddress("alice@mail.example"));
	}
}
