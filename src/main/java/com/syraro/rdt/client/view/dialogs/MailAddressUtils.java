package com.syraro.rdt.client.view.dialogs;

import java.util.regex.Pattern;

/**
 * A mail address is a local part and a domain joined by one '@', with no spaces (the lab's own
 * addresses may have a domain without a dot, such as user@localhost).
 */
final class MailAddressUtils {
	private static final Pattern MAIL_ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+");

	static boolean isValidMailAddress(final String text) {
		return MAIL_ADDRESS.matcher(text).matches();
	}

	private MailAddressUtils() {
	}
}
