package com.syraro.rdt.client.view.dialogs;

/**
 * Checks what the account pages send to the server: no field may be empty, and a mail address
 * must look like one (MailAddressUtils). The server makes the final decision.
 */
final class ResetNumberValidator {
	static boolean isValidUserName(final String text) {
		return !text.isEmpty();
	}

	static boolean isValidPassword(final String text) {
		return !text.isEmpty();
	}

	static boolean isValidMailAddress(final String text) {
		return MailAddressUtils.isValidMailAddress(text);
	}

	static boolean isValidConfirmationCode(final String text) {
		return !text.isEmpty();
	}

	/**
	 * Checks a password reset number.
	 */
	static boolean isValid(final String text) {
		return !text.isEmpty();
	}

	private ResetNumberValidator() {
	}
}
