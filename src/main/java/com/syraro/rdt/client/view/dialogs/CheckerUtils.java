/*
 * Builds TitledPanel.TextValidator instances for user names and passwords: each runs the matching
 * ResetNumberValidator check and returns a localized error message, or null when the text is
 * valid.
 */
package com.syraro.rdt.client.view.dialogs;

import com.syraro.rdt.shared.Messages;

final class CheckerUtils {
	/**
	 * Each call returns a new stateless validator, so one instance can be shared or a fresh one
	 * made per field.
	 */
	static TitledPanel.TextValidator userNameValidator() {
		return new TitledPanel.TextValidator() {
			@Override
			public String validate(final String text) {
				if (!ResetNumberValidator.isValidUserName(text)) {
					return Messages.getMessage("CheckerUtils.error.validateUserName");
				}
				return null;
			}
		};
	}

	static TitledPanel.TextValidator passwordValidator() {
		return new TitledPanel.TextValidator() {
			@Override
			public String validate(final String text) {
				if (!ResetNumberValidator.isValidPassword(text)) {
					return Messages.getMessage("CheckerUtils.error.validatePassword");
				}
				return null;
			}
		};
	}

	private CheckerUtils() {
	}
}
