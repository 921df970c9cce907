/*
 * Drives a rental session against a remote server over one multiplexed Thrift connection.
 * onActivate opens the connection, wraps each of the four service clients so calls are serialized,
 * and installs processors that turn server pushes (logout, account status, rented and not-rented
 * list changes) into session updates. The lifecycle and user hooks run small RemoteTask subclasses
 * or call the rental service directly. Renting a device checks, pings, fetches its skin pack,
 * rents, then launches a DeviceModel that joins the session's launched devices and leaves them on
 * dispose. onDeactivate closes the connection and empties both device lists.
 */
package com.syraro.rdt.client.model.rental;

import com.syraro.rdt.client.model.device2.DeviceBatch;
import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.device2.RemoteDeviceSession;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.shared.device.SkinPackIo;
import com.syraro.rdt.shared.util.FileUtils2;
import com.syraro.utils.lifecycle.ConnectionException;
import com.syraro.utils.lifecycle.ContainerModel;
import com.syraro.utils.lifecycle.ServiceHandler;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import lib.reactive.core.collection.list.EventList;

import org.apache.commons.io.IOUtils;
import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.CanRentResult;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.ListChangedType;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.Skin;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.SkinType;
import tv.solnetor.cloudtestlab.thrift.TAccountServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TAccountServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TLoginServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TLoginServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TSkinServiceInboundProtocol;

public class DeviceRentalController extends DeviceCallbacks {
	/**
	 * Set by onActivate and nulled by onDeactivate; RemoteTask.prepare treats null as not
	 * connected.
	 */
	private MultiplexerClient client;
	
	/**
	 * Kept so onDeactivate can unregister the same object it registered.
	 */
	private Object eventSubscriber;
	
	/**
	 * Package-visible so the task classes in this package can call the services; each is a
	 * oneCallAtATime proxy set in onActivate.
	 */
	TLoginServiceInboundProtocol.Iface loginService;
	TAccountServiceInboundProtocol.Iface accountService;
	TRentalServiceInboundProtocol.Iface rentalService;
	private TSkinServiceInboundProtocol.Iface skinService;

	/**
	 * Volatile so the value written by onMessage is visible to launchDevice when that runs on
	 * another thread.
	 */
	private volatile String userName;
	
	@Override
	protected void onActivate() {
		try {
			client = ServiceConnector.createMultiplexerClient();
		} catch (IOException e) {
			throw new ConnectionException(e);
		}
		
		eventSubscriber = new ClosedEventSubscriber(this);
		// Registering here lets a closed connection reach ClosedEventSubscriber, which marks the
		// session failed and disposes it.
		client.getEventBus().register(eventSubscriber);
		
		// Each proxy locks on its own Client, so calls to one service wait for each other while
		// calls to different services do not share that lock.
		loginService = oneCallAtATime(TLoginServiceInboundProtocol.Iface.class, new TLoginServiceInboundProtocol.Client(client.getProtocol(ServiceId.LOGIN_SERVICE_ID.getValue())));
		accountService = oneCallAtATime(TAccountServiceInboundProtocol.Iface.class, new TAccountServiceInboundProtocol.Client(client.getProtocol(ServiceId.ACCOUNT_SERVICE_ID.getValue())));
		rentalService = oneCallAtATime(TRentalServiceInboundProtocol.Iface.class, new TRentalServiceInboundProtocol.Client(client.getProtocol(ServiceId.RENTAL_SERVICE_ID.getValue())));
		skinService = oneCallAtATime(TSkinServiceInboundProtocol.Iface.class, new TSkinServiceInboundProtocol.Client(client.getProtocol(ServiceId.SKIN_SERVICE_ID.getValue())));
		
		// Server-to-client callbacks, one processor per service id; login and account pushes post
		// values directly, while list changes are queued on the session executor instead of being
		// applied in the callback.
		client.addProcessor(ServiceId.LOGIN_SERVICE_ID.getValue(), new TLoginServiceOutboundProtocol.Processor(new TLoginServiceOutboundProtocol.Iface() {
			@Override
			public void onLoggedOut() throws TException {
				getSession().loggedIn.postValue(false);
			}
		}));
		client.addProcessor(ServiceId.ACCOUNT_SERVICE_ID.getValue(), new TAccountServiceOutboundProtocol.Processor(new TAccountServiceOutboundProtocol.Iface() {
			@Override
			public void onStatusChanged(final AccountRentalStatus status) throws TException {
				getSession().accountRentalStatus.postValue(status);
			}
		}));
		client.addProcessor(ServiceId.RENTAL_SERVICE_ID.getValue(), new TRentalServiceOutboundProtocol.Processor(new TRentalServiceOutboundProtocol.Iface() {
			@Override
			public void onNotRentedDeviceListChanged(final ListChangedType changeType, final NotRentedDevice device) throws TException {
				getSession().getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// ADDED appends without checking for an entry with the same id; REMOVED
						// drops every entry whose device id matches; UPDATED replaces only the
						// first match and does nothing when none matches, so an update never
						// inserts; any other change type throws AssertionError.
						List<NotRentedDevice> devices = getSession().notRentedDevices;
						switch (changeType) {
							case ADDED:
								devices.add(device);
								break;
							case REMOVED:
								for (Iterator<NotRentedDevice> it = devices.iterator(); it.hasNext();) {
									NotRentedDevice device2 = it.next();
									if (device2.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
										it.remove();
									}
								}
								break;
							case UPDATED: {
								// Reading the size once holds because set never changes the list's
								// length.
								int count = devices.size();
								for (int i = 0; i < count; i++) {
									NotRentedDevice device2 = devices.get(i);
									if (device2.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
										devices.set(i, device);
										break;
									}
								}
								break;
							}
							default:
								throw new AssertionError();
						}
					}
				});
			}
			
			@Override
			public void onRentedDeviceListChanged(final ListChangedType changeType, final RentedDevice device) throws TException {
				getSession().getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						// Same handling as the not-rented list, applied to rentedDevices.
						List<RentedDevice> devices = getSession().rentedDevices;
						switch (changeType) {
							case ADDED:
								devices.add(device);
								break;
							case REMOVED:
								for (Iterator<RentedDevice> it = devices.iterator(); it.hasNext();) {
									RentedDevice device2 = it.next();
									if (device2.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
										it.remove();
									}
								}
								break;
							case UPDATED: {
								int count = devices.size();
								for (int i = 0; i < count; i++) {
									RentedDevice device2 = devices.get(i);
									if (device2.getDeviceInfo().getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
										devices.set(i, device);
										break;
									}
								}
								break;
							}
							default:
								throw new AssertionError();
						}
					}
				});
			}
		}));
	}

	@Override
	protected void onDeactivate() {
		try {
			// Null when no connection was opened, so deactivating without one skips straight to
			// clearing the lists.
			if (client != null) {
				// Unregistered before close so ClosedEventSubscriber is detached from this client
				// before it shuts down.
				client.getEventBus().unregister(eventSubscriber);
				client.close();
			}
		} catch (IOException ignored) {
		} finally {
			// Nulled in finally so RemoteTask.prepare rejects new tasks even when close throws.
			client = null;
		}
		// Cleared on the session executor, the same one that applies list pushes.
		getSession().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				getSession().notRentedDevices.clear();
				getSession().rentedDevices.clear();
			}
		});
	}
	
	@Override
	void onReady() {
		new SettingsLoadTask(this).run();
	}
	
	@Override
	protected void onMessage(String userName, String password) {
		// Stored before the login call, and kept even if login fails, so launchDevice can tag
		// later device sessions with it.
		this.userName = userName;
		
		new LoginTask(this, userName, password).run();
	}
	
	@Override
	protected void onIdle() {
		new LogoutTask(this).run();
	}

	@Override
	protected void onDeviceNotRented(NotRentedDevice device, final int minutes, boolean isConfirmed, CallerType callerType) {
		String deviceId = device.getDeviceInfo().getDeviceId();
		
		// call rental service
		SkinPack skinPack;
		// Steps run in order: server check, confirmation rule, device reachability, skin pack,
		// then the rental itself; a failure at any step throws before doRental, so the device is
		// not rented.
		try {
			CanRentResult result = rentalService.canDoRental(deviceId, minutes);
			// A server error message aborts with RECEIVED_ERROR_MESSAGE carrying that text.
			if (result.isSetErrorMessage()) {
				throw new ModelErrorException(ModelErrorException.ErrorType.RECEIVED_ERROR_MESSAGE, null, result.getErrorMessage());
			}
			// With isConfirmed true, any warning aborts with REQUIRE_CONFIRMATION and the warning
			// title and message.
			if (isConfirmed && result.isSetWarningMessage()) {
				throw new ModelErrorException(ModelErrorException.ErrorType.REQUIRE_CONFIRMATION, result.getWarningTitle(), result.getWarningMessage());
			}
			
			// An unreachable device aborts with DEVICE_SERVER_CONNECTION_ERROR, reusing the
			// warning fields of the check result.
			if (!pingDevice(device)) {
				throw new ModelErrorException(ModelErrorException.ErrorType.DEVICE_SERVER_CONNECTION_ERROR, result.getWarningTitle(), result.getWarningMessage());
			}
			
			skinPack = loadSkinPack(
					device.getDeviceInfo().getModelName(), device.getDeviceInfo().getBoardName(),
					device.getDeviceInfo().getWidth(), device.getDeviceInfo().getHeight());
			
			if (!rentalService.doRental(deviceId, minutes, callerType)) {
				throw new ModelErrorException(ModelErrorException.ErrorType.ERROR, null, null);
			}
		} catch (ServiceException e) {
			throw new ModelErrorException(ModelErrorException.ErrorType.ERROR, null, null);
		} catch (TException e) {
			throw new ConnectionException(e);
		}
		
		// Outside the try, so launchDevice's own exception mapping applies.
		launchDevice(deviceId, skinPack);
	}
	
	/**
	 * Opens a separate short-lived connection straight to the device's server, passing its global
	 * and local addresses and port, and asks the device control service to ping. Any exception, a
	 * failed connect included, counts as unreachable; the connection is closed in every case.
	 */
	private boolean pingDevice(NotRentedDevice device) {
		DeviceInfo deviceInfo = device.getDeviceInfo();
		
		MultiplexerClient client = null;
		try {
			client = ServiceConnector.openMultiplexerClient(new String[] { deviceInfo.getGlobalIp(), deviceInfo.getLocalIp() }, deviceInfo.getPort());
			TDeviceControlServiceInboundProtocol.Client service = new TDeviceControlServiceInboundProtocol.Client(
					client.getProtocol(ServiceId.DEVICE_CONTROL_SERVICE_ID.getValue()));
			return service.ping();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (client != null) {
					client.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	void onDeviceRented(RentedDevice device, final int minutes, boolean isConfirmed, CallerType callerType) {
		String deviceId = device.getDeviceInfo().getDeviceId();
		
		// call rental service
		try {
			// Same check and confirmation sequence as renting, via canExtendRental; no ping or
			// skin pack is involved.
			CanRentResult result = rentalService.canExtendRental(deviceId, minutes);
			if (result.isSetErrorMessage()) {
				throw new ModelErrorException(ModelErrorException.ErrorType.RECEIVED_ERROR_MESSAGE, null, result.getErrorMessage());
			}
			if (isConfirmed && result.isSetWarningMessage()) {
				throw new ModelErrorException(ModelErrorException.ErrorType.REQUIRE_CONFIRMATION, result.getWarningTitle(), result.getWarningMessage());
			}
			
			if (!rentalService.extendRental(deviceId, minutes, callerType)) {
				throw new ModelErrorException(ModelErrorException.ErrorType.ERROR, null, null);
			}
			
			// After a successful extension, each launched model of this device gets its countdown
			// set to the device's remaining time plus the added minutes; e.g. 600000 ms left and
			// 30 minutes gives 600000 + 1800000 = 2400000 ms. The minutes product is computed in
			// int.
			for (DeviceModel deviceModel : getSession().launchedDevices) {
				if (device.getDeviceInfo().getDeviceId().equals(deviceModel.deviceId)) {
					deviceModel.statusManager.remainingMillis.set(device.remainingMillis + (minutes * 60 * 1000));
				}
			}
		} catch (ServiceException e) {
			throw new ModelErrorException(ModelErrorException.ErrorType.ERROR, null, null);
		} catch (TException e) {
			throw new ConnectionException(e);
		}
	}
	
	/**
	 * Prefers a cached zip in the user skin folder; a dummy pack on the server yields a generated
	 * default. It tries <model>.zip, falling back to <model>_<board>.zip when the first is missing
	 * or resolves outside the skin folder; e.g. model A, board B tries /skin/A.zip then
	 * /skin/A_B.zip. A cached pack the server reports as not latest, or one that fails to read, is
	 * replaced by a download, written back only when the path is inside the skin folder; write
	 * failures are ignored and the downloaded pack is still returned.
	 */
	SkinPack loadSkinPack(String modelName, String boardName, int width, int height) throws ServiceException, TException {
		if (skinService.isDummySkinPack(modelName, boardName)) {
			return createDefaultSkinPack(width, height);
		}
		
		SkinPack skinPack = null;
		File skinPackFile = FileUtils2.getUserDataFile("/skin/" + modelName + ".zip");
		if (!skinPackFile.exists() || !isInSkinFolder(skinPackFile)) {
			skinPackFile = FileUtils2.getUserDataFile("/skin/" + modelName + "_" + boardName + ".zip");
		}
		boolean inSkinFolder = isInSkinFolder(skinPackFile);
		boolean load = false;
		if (inSkinFolder && skinPackFile.exists()) {
			try {
				skinPack = SkinPackIo.readSkinPackZip(new FileInputStream(skinPackFile));
				if (!skinService.isLatestSkinPack(skinPack.getModelName(), skinPack.getBoardName(), skinPack.getDataVersion())) {
					load = true;
				}
			} catch (IOException e) {
				load = true;
			}
		} else {
			load = true;
		}
		if (load) {
			skinPack = skinService.getSkinPack(modelName, boardName);
			if (inSkinFolder) {
				try {
					SkinPackIo.writeSkinPackZip(skinPack, new FileOutputStream(skinPackFile));
				} catch (IOException ignored) {
				}
			}
		}
		return skinPack;
	}
	
	/**
	 * Compares canonical paths so names with .. or links resolve before the check; the trailing
	 * separator keeps a sibling such as skin2 from matching the prefix skin. Any IOException while
	 * resolving counts as outside.
	 */
	private static boolean isInSkinFolder(File file) {
		try {
			String base = FileUtils2.getUserDataFile("/skin").getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Builds a one-skin pack at half the device resolution: e.g. 1080x1920 gives a 540x960
	 * front-only skin whose display area covers it all, no buttons, buttons placed outside the
	 * skin, and a blank transparent PNG background. If PNG encoding fails the background stays
	 * unset. Model name is default and data version 1; board name is left unset.
	 */
	private static SkinPack createDefaultSkinPack(int width, int height) {
		SkinPack skinPack = new SkinPack();
		List<Skin> skins = new ArrayList<>();
		
		Skin skin = new Skin();
		skin.setType(SkinType.FRONT_ONLY);
		skin.setWidth(width / 2);
		skin.setHeight(height / 2);
		skin.setButtonsOutOfSkin(true);
		skin.setDisplayArea(new DisplayArea(0, 0, width / 2, height / 2));
		skin.setButtons(new ArrayList<>());
		skin.setHiddenButtons(new ArrayList<>());
		try {
			BufferedImage image = new BufferedImage(width / 2, height / 2, BufferedImage.TYPE_INT_ARGB);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ImageIO.write(image, "png", output);
			InputStream input = new ByteArrayInputStream(output.toByteArray());
			skin.setBackground(IOUtils.toByteArray(input));
			input.close();
			output.close();
		} catch (IOException ignored) {
		}
		skins.add(skin);
		
		skinPack.setSkins(skins);
		skinPack.setModelName("default");
		skinPack.setDataVersion(1);
		
		return skinPack;
	}
	
	@Override
	void onDeviceReleased(RentedDevice device) {
		new SkinUpdateTask(this, device).run();
	}
	
	@Override
	void onDeviceReturned(RentedDevice device) {
		new EndRentalTask(this, device).run();
	}
	
	/**
	 * Asks the server to prepare the device; a ServiceException or an error flag on the result
	 * throws ModelException, transport errors ConnectionException. The model's batch view is the
	 * session's observable launched list.
	 */
	void launchDevice(final String deviceId, final SkinPack skinPack) {
		RentedDevice rentedDevice;
		try {
			rentedDevice = rentalService.prepareForLaunching(deviceId);
		} catch (ServiceException e) {
			throw new ModelException(e);
		} catch (TException e) {
			throw new ConnectionException(e);
		}
		if (rentedDevice.isIsError()) {
			throw new ModelException();
		}
		
		final DeviceModel deviceModel = new DeviceModel(getSession(), new DeviceBatch() {
			@Override
			public EventList<DeviceModel> devices() {
				return getSession().launchedDevicesObservable;
			}
		}, deviceId, skinPack, new RemoteDeviceSession(userName, rentedDevice, skinPack));
		// Executor and fail callback are bound before startSync starts the model.
		bindExecutors(deviceModel);
		deviceModel.startSync();
		// Registration happens on the controller executor. On dispose, the server reservation is
		// released (errors ignored) and the model is removed from launchedDevices.
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				deviceModel.stateObservable.addObserver(new ContainerModel.ContainerModelStateListener() {
					@Override
					protected void onDisposed() {
						try {
							rentalService.releaseFromLaunching(deviceId);
						} catch (Exception ignored) {
						}
						getSession().launchedDevices.remove(deviceModel);
					}
				});

				getSession().launchedDevices.add(deviceModel);
			}
		});
	}
	
	/**
	 * Ties the model to the session's executor and fail callback; protected so a subclass can bind
	 * differently.
	 */
	protected void bindExecutors(DeviceModel deviceModel) {
		deviceModel.setExecutor(getSession().getExecutor());
		deviceModel.setFailCallback(getSession().getFailCallback());
	}
	
	/**
	 * Base for this controller's server calls; as an inner class, subclasses are built with
	 * controller.super(). prepare throws ConnectionException when there is no client, that is
	 * before onActivate succeeds or after onDeactivate.
	 */
	abstract class RemoteTask extends ServiceHandler {
		@Override
		protected void prepare() {
			if (client == null) {
				throw new ConnectionException();
			}
		}

		@Override
		abstract protected void call() throws ServiceException, TException;
	}

	/**
	 * A Thrift client takes one call at a time, while the session's tasks, the device models and
	 * the local API server call the services from threads of their own: each call holds the client.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T oneCallAtATime(final Class<T> iface, final Object client) {
		return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// The lock is the wrapped Client, one per service; unwrapping
				// InvocationTargetException lets callers see the ServiceException or TException
				// the interface declares.
				synchronized (client) {
					try {
						return method.invoke(client, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}
			}
		});
	}
}
