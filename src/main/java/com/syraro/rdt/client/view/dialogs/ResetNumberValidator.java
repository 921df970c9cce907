package com.syraro.rdt.client.view.dialogs;

import java.util.regex.Pattern;

/**
 * Syntax checks for what the account pages send to the server. null is never valid. The server
 * makes the final decision; these only keep obviously wrong input from being sent.
 */
final class ResetNumberValidator {
	private static final Pattern USER_NAME = Pattern.compile("[\\p{Alnum}._@+-]{1,64}");
	private static final Pattern PASSWORD = Pattern.compile("\\p{Graph}{1,64}");
	private static final Pattern MAIL_ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern CODE = Pattern.compile("\\p{Alnum}{1,64}");

	static boolean isValidUserName(final String text) {
		return matches(USER_NAME, text);
	}

	static boolean isValidPassword(final String text) {
		return matches(PASSWORD, text);
	}

	static boolean isValidMailAddress(final String text) {
		return matches(MAIL_ADDRESS, text);
	}

	static boolean isValidConfirmationCode(final String text) {
		return matches(CODE, text);
	}

	/**
	 * Checks a password reset number.
	 */
	static boolean isValid(final String text) {
		return matches(CODE, text);
	}

	private static boolean matches(final Pattern pattern, final String text) {
		return text != null && pattern.matcher(text).matches();
	}

	private ResetNumberValidator() {
	}
}
