package com.syraro.rdt.client.model.session;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.shared.Loggers;
import com.syraro.utils.property.DefaultWriteableProperty;
import com.syraro.utils.property.ReadableProperty;
import com.syraro.utils.property.WriteableProperty;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import com.syraro.utils.thrift.multiplexer.OnClosedEvent;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.ListChangedType;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.TAccountServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TAccountServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TLoginServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TLoginServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TSkinServiceInboundProtocol;

/**
 * Session state: Thrift clients share one multiplexed connection, and server-pushed events are
 * mirrored into observable properties.
 */
public final class RentalViewModel {
	private WriteableProperty<String> userName = new DefaultWriteableProperty<String>(this, "userName", null);
	private WriteableProperty<String> loginToken = new DefaultWriteableProperty<String>(this, "loginToken", null);
	private WriteableProperty<AccountStatus> accountStatus = new DefaultWriteableProperty<AccountStatus>(this, "accountStatus", null);
	/**
	 * Placeholder status until the server pushes one through onStatusChanged.
	 */
	private WriteableProperty<AccountRentalStatus> accountRentalStatus = new DefaultWriteableProperty<AccountRentalStatus>(this, "accountRentalStatus", new AccountRentalStatus(AccountRentalType.POINT, -1, 0));
	
	/**
	 * Both flags start true and change only through the logout callback, a closed connection or
	 * logout().
	 */
	private WriteableProperty<Boolean> isLoggedIn = new DefaultWriteableProperty<Boolean>(this, "isLoggedIn", true);
	private WriteableProperty<Boolean> isConnected = new DefaultWriteableProperty<Boolean>(this, "isConnected", true);
	private WriteableProperty<List<NotRentedDevice>> notRentedDevices = new DefaultWriteableProperty<List<NotRentedDevice>>(this, "notRentedDevices", new LinkedList<NotRentedDevice>());
	private WriteableProperty<List<RentedDevice>> rentedDevices = new DefaultWriteableProperty<List<RentedDevice>>(this, "rentedDevices", new LinkedList<RentedDevice>());
	private WriteableProperty<Integer> rentalUnitMinutes = new DefaultWriteableProperty<Integer>(this, "rentalUnitMinutes", 30);
	private WriteableProperty<Boolean> isNoMailUiMode = new DefaultWriteableProperty<Boolean>(this, "isNoMailUiMode", true);
	private WriteableProperty<Boolean> isSIPackageFreeModeEnabled = new DefaultWriteableProperty<Boolean>(this, "isSIPackageFreeModeEnabled", true);
	private WriteableProperty<Boolean> isImeiColumnEnabled = new DefaultWriteableProperty<Boolean>(this, "isImeiColumnEnabled", true);
	private WriteableProperty<Boolean> isBuildIdColumnEnabled = new DefaultWriteableProperty<Boolean>(this, "isBuildIdColumnEnabled", true);
	private WriteableProperty<Boolean> isNoWarningForUseAndSlaDialog = new DefaultWriteableProperty<Boolean>(this, "isNoWarningForUseAndSlaDialog", false);
	private WriteableProperty<Boolean> isNoAddPointsButtonMode = new DefaultWriteableProperty<Boolean>(this, "isNoAddPointsButtonMode", false);
	
	private MultiplexerClient multiplexer;
	private TLoginServiceInboundProtocol.Iface loginService;
	private TAccountServiceInboundProtocol.Iface accountService;
	private TRentalServiceInboundProtocol.Iface rentalService;
	private TSkinServiceInboundProtocol.Iface skinService;
	
	/**
	 * Must run before any other method, because the service fields are null until then. Each
	 * service id gets a client for outgoing calls and a processor for server pushes.
	 */
	public void initialize() throws IOException {
		multiplexer = ServiceConnector.createMultiplexerClient();
		loginService = new TLoginServiceInboundProtocol.Client(multiplexer
				.getProtocol(ServiceId.LOGIN_SERVICE_ID.getValue()));
		accountService = new TAccountServiceInboundProtocol.Client(multiplexer
				.getProtocol(ServiceId.ACCOUNT_SERVICE_ID.getValue()));
		rentalService = new TRentalServiceInboundProtocol.Client(multiplexer
				.getProtocol(ServiceId.RENTAL_SERVICE_ID.getValue()));
		skinService = new TSkinServiceInboundProtocol.Client(multiplexer
				.getProtocol(ServiceId.SKIN_SERVICE_ID.getValue()));
		multiplexer.addProcessor(ServiceId.LOGIN_SERVICE_ID.getValue(),
				new TLoginServiceOutboundProtocol.Processor<TLoginServiceOutboundProtocol.Iface>(
						new TLoginServiceOutboundProtocol.Iface() {
							@Override
							public void onLoggedOut() throws TException {
								isLoggedIn.setValue(false);
							}
						}));
		multiplexer.addProcessor(ServiceId.ACCOUNT_SERVICE_ID.getValue(),
				new TAccountServiceOutboundProtocol.Processor<TAccountServiceOutboundProtocol.Iface>(
						new TAccountServiceOutboundProtocol.Iface() {
							@Override
							public void onStatusChanged(AccountRentalStatus status) throws TException {
								accountRentalStatus.setValue(status);
							}
						}));
		multiplexer.addProcessor(ServiceId.RENTAL_SERVICE_ID.getValue(),
				new TRentalServiceOutboundProtocol.Processor<TRentalServiceOutboundProtocol.Iface>(
						new TRentalServiceOutboundProtocol.Iface() {
							@Override
							public void onNotRentedDeviceListChanged(ListChangedType type, NotRentedDevice device) throws TException {
								// This works on a copy, so a list handed out earlier never
								// changes; the whole new list is set at the end.
								List<NotRentedDevice> list = new LinkedList<NotRentedDevice>(notRentedDevices.getValue());
								switch (type) {
								case ADDED:
									// ADDED first removes every entry with the same device id, so
									// a repeated add replaces rather than duplicates. The new
									// entry goes to the end.
									for (Iterator<NotRentedDevice> i = list.iterator(); i.hasNext(); ) {
										NotRentedDevice d = i.next();
										if (d.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
											i.remove();
										}
									}
									list.add(device);
									break;
								case UPDATED:
									// UPDATED replaces only the first match in place, keeping
									// order; an unknown id leaves the list unchanged.
									for (int i = 0, size = list.size(); i < size; i++) {
										NotRentedDevice d = list.get(i);
										if (d.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
											list.remove(i);
											list.add(i, device);
											break;
										}
									}
									break;
								case REMOVED:
									// REMOVED drops every match, and an unknown id is a no-op.
									for (Iterator<NotRentedDevice> i = list.iterator(); i.hasNext(); ) {
										NotRentedDevice d = i.next();
										if (d.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
											i.remove();
										}
									}
									break;
								default:
									// An enum value not handled above fails here instead of being
									// ignored.
									throw new AssertionError();
								}
								notRentedDevices.setValue(list);
							}
							@Override
							public void onRentedDeviceListChanged(ListChangedType type, RentedDevice device) throws TException {
								List<RentedDevice> list = new LinkedList<RentedDevice>(rentedDevices.getValue());
								switch (type) {
								case ADDED:
									// Unlike the not-rented list, ADDED appends without checking
									// the device id, so a repeated add leaves two entries.
									list.add(device);
									break;
								case UPDATED:
									for (int i = 0, size = list.size(); i < size; i++) {
										RentedDevice d = list.get(i);
										if (d.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
											list.remove(i);
											list.add(i, device);
											break;
										}
									}
									break;
								case REMOVED:
									for (Iterator<RentedDevice> i = list.iterator(); i.hasNext(); ) {
										RentedDevice d = i.next();
										if (d.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
											i.remove();
										}
									}
									break;
								default:
									throw new AssertionError();
								}
								rentedDevices.setValue(list);
							}
						}));
		// Loss of the connection sets isConnected to false, and nothing here sets it back to true.
		multiplexer.getEventBus().register(new Object() {
			@Subscribe
			public void onClosed(final OnClosedEvent e) {
				isConnected.setValue(false);
			}
		});
	}
	
	/**
	 * On NG, returns without touching any state. Otherwise it stores user, token, account status
	 * and server flags, then reports locale and client info. Transport errors are logged and
	 * become ServiceException with ErrorCode.IO.
	 */
	public LoginStatus login(String userName, String password) throws ServiceException {
		try {
			LoginStatus loggedIn = loginService.login(userName, password);
			if (loggedIn == LoginStatus.NG) {
				return loggedIn;
			}
			
			this.userName.setValue(userName);
			this.loginToken.setValue(loginService.getLoginToken());
			this.accountStatus.setValue(accountService.getAccountStatus());
			this.isNoMailUiMode.setValue(rentalService.isNoMailModeUi());
			this.isNoWarningForUseAndSlaDialog.setValue(rentalService.isNoWarningForUseAndSlaDialog());
			this.isNoAddPointsButtonMode.setValue(rentalService.isNoAddPointsButtonMode());
			this.rentalUnitMinutes.setValue(rentalService.getRentalUnitMinutes());
			this.isSIPackageFreeModeEnabled.setValue(rentalService.isSIPackageFreeModeEnabled());
			this.isImeiColumnEnabled.setValue(rentalService.isImeiColumnEnabled());
			this.isBuildIdColumnEnabled.setValue(rentalService.isBuildIdColumnEnabled());
			
			// The same default locale is sent to both the login and rental services.
			Locale locale = Locale.getDefault();
			loginService.setLocaleInfo(new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
			rentalService.setLocaleInfo(new LocaleInfo(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
			
			Map<String, String> infos = Maps.newLinkedHashMap();
			for (String property : new String[] { "os.name", "os.version", "os.arch",
					"sun.os.patch.level", "java.vendor", "java.version", "java.runtime.name",
					"java.runtime.version", "java.vm.name", "user.country", "user.language" }) {
				// System.getProperty returns null for absent keys; the LinkedHashMap keeps the
				// listed order.
				infos.put(property, Strings.nullToEmpty(System.getProperty(property)));
			}
			loginService.sendClientInfo("login", infos);
			
			rentalService.setExtendedFieldIds(ClientSettings.appendedColumnNames);
			
			return loggedIn;
		} catch (TException e) {
			Loggers.guiLogger.error("Logging in failed", e);
			throw new ServiceException(ErrorCode.IO);
		}
	}
	
	/**
	 * Starts the server pushes handled by the processors registered in initialize.
	 */
	public void startWatching() throws ServiceException {
		try {
			accountService.startWatchingEvents();
			rentalService.startWatchingEvents();
		} catch (TException e) {
			throw new ServiceException(ErrorCode.IO);
		}
	}
	
	public String getUserName() {
		return userName.getValue();
	}

	public String getLoginToken() {
		return loginToken.getValue();
	}

	public AccountStatus getAccountStatus() {
		return accountStatus.getValue();
	}

	public AccountRentalStatus getAccountRentalStatus() {
		return accountRentalStatus.getValue();
	}
	
	public ReadableProperty<AccountRentalStatus> accountRentalStatusProperty() {
		return accountRentalStatus.asReadOnly();
	}

	public List<NotRentedDevice> getNotRentedDevices() {
		return notRentedDevices.getValue();
	}
	
	public ReadableProperty<List<NotRentedDevice>> notRentedDevicesProperty() {
		return notRentedDevices.asReadOnly();
	}

	public ReadableProperty<List<RentedDevice>> rentedDevicesProperty() {
		return rentedDevices.asReadOnly();
	}

	public ReadableProperty<Boolean> isLoggedInProperty() {
		return isLoggedIn.asReadOnly();
	}

	public ReadableProperty<Boolean> isConnectedProperty() {
		return isConnected.asReadOnly();
	}

	public int getRentalUnitMinutes() {
		return this.rentalUnitMinutes.getValue();
	}

	public boolean isNoMailUiMode() {
		return this.isNoMailUiMode.getValue();
	}

	public boolean isNoWarningForUseAndSlaDialog() {
		return this.isNoWarningForUseAndSlaDialog.getValue();
	}

	public boolean isNoAddPointsButtonMode() {
		return this.isNoAddPointsButtonMode.getValue();
	}

	public boolean isSIPackageFreeModeEnabled() {
		return this.isSIPackageFreeModeEnabled.getValue();
	}

	public boolean isImeiColumnEnabled() {
		return this.isImeiColumnEnabled.getValue();
	}

	public boolean isBuildIdColumnEnabled() {
		return this.isBuildIdColumnEnabled.getValue();
	}

	/**
	 * Errors in both steps are swallowed, so the multiplexer is still closed when the logout call
	 * fails; in that case isLoggedIn keeps its value. The multiplexer is null if initialize has
	 * not assigned it.
	 */
	public void logout() {
		try {
			// A true answer from the server sets isLoggedIn to false.
			isLoggedIn.setValue(!loginService.logout());
		} catch (Exception e) {
		}
		try {
			if (multiplexer != null) {
				multiplexer.close();
			}
		} catch (IOException e) {
		}
	}

	public TSkinServiceInboundProtocol.Iface getSkinService() {
		return skinService;
	}

	public TRentalServiceInboundProtocol.Iface getRentalService() {
		return rentalService;
	}
}
