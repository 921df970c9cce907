/*
 * Logs in and then prepares the session: posts the login status, stops on anything but OK, then
 * publishes token, account status and the logged-in flag, reports locale and client details, and
 * starts server event pushes.
 */
package com.syraro.rdt.client.model.rental;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.syraro.rdt.client.model.preferences.ClientSettings;

import java.util.Locale;
import java.util.Map;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

class LoginTask extends DeviceRentalController.RemoteTask {
	final DeviceRentalController controller;

	final String userName;
	final String password;
	
	LoginTask(DeviceRentalController controller, String userName, String password) {
		controller.super();
		this.controller = controller;
		this.userName = userName;
		this.password = password;
	}

	@Override
	protected void call() throws ServiceException, TException {
		LoginStatus status = controller.loginService.login(userName, password);
		// Status is posted before the check so a failure status also reaches the session; a non-OK
		// status then throws ServiceException FAILED.
		controller.getSession().loginStatus.postValue(status);
		if (status != LoginStatus.OK) {
			throw new ServiceException(ErrorCode.FAILED);
		}
		controller.getSession().loginToken.postValue(controller.loginService.getLoginToken());
		controller.getSession().accountStatus.postValue(controller.accountService.getAccountStatus());
		controller.getSession().loggedIn.postValue(true);
		
		// Both the login and rental services get the JVM default locale.
		Locale defaultLocale = Locale.getDefault();
		controller.loginService.setLocaleInfo(new LocaleInfo(defaultLocale.getLanguage(), defaultLocale.getCountry(), defaultLocale.getVariant()));
		controller.rentalService.setLocaleInfo(new LocaleInfo(defaultLocale.getLanguage(), defaultLocale.getCountry(), defaultLocale.getVariant()));
		
		Map<String, String> clientInfo = Maps.newLinkedHashMap();
		// Eleven system properties, kept in this order by the LinkedHashMap; a missing property is
		// sent as an empty string.
		for (String key : new String[] { "os.name", "os.version", "os.arch", "sun.os.patch.level", "java.vendor", "java.version", "java.runtime.name", "java.runtime.version", "java.vm.name", "user.country", "user.language" }) {
			clientInfo.put(key, Strings.nullToEmpty(System.getProperty(key)));
		}
		controller.loginService.sendClientInfo("login", clientInfo);
		
		// Extended field ids and locale are set before event watching starts.
		controller.rentalService.setExtendedFieldIds(ClientSettings.appendedColumnNames);
		controller.accountService.startWatchingEvents();
		controller.rentalService.startWatchingEvents();
	}
}
