/*
 * Tracks attached iOS devices through the native library's event subscription. startUp registers a
 * callback; when a device is added, the callback creates an AppleDevice and posts a connected
 * event, and when one is removed, it drops the device, posts a disconnected event and disposes it.
 * shutDown unsubscribes and disposes whatever remains. getAllDeviceUdids queries the native
 * library directly, not the tracked map, and every native result goes through
 * AppleDeviceException, so a failing call throws.
 */
package jp.co.bravanix.amdslib;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Maps;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Map;

import jp.co.bravanix.amdslib.impl.ImobiledeviceLibrary;
import jp.co.bravanix.amdslib.impl.LibimobiledeviceHeaderFile;
import jp.co.bravanix.amdslib.impl.NativeLibraries;
import jp.co.bravanix.amdslib.impl.PlistLibrary;
import jp.co.bravanix.amdslib.impl.UsbmuxdLibrary;
import jp.co.bravanix.amdslib.utils.AbstractObservableService;

/**
 * <p>iOSデバイスの一覧を提供するサービスです。
 */
public final class AppleDeviceListService extends AbstractObservableService implements IAppleDeviceListService {
	// -------------------------------------------------------------------------
	// フィールド

	private final UsbmuxdLibrary _usbmuxdLibrary;

	private final PlistLibrary _plistLibrary;

	private final ImobiledeviceLibrary _imobiledeviceLibrary;

	/**
	 * Keyed by UDID. Its iterators do not throw ConcurrentModificationException, so shutDown can
	 * iterate it while the callback changes it.
	 */
	private final Map<String, AppleDevice> _devices = Maps.newConcurrentMap();

	/**
	 * Kept in a field because a JNA callback handed to native code must stay strongly reachable;
	 * if it were garbage-collected while subscribed, native events would call into a freed
	 * callback.
	 */
	private final LibimobiledeviceHeaderFile.idevice_event_cb_t _callback = new LibimobiledeviceHeaderFile.idevice_event_cb_t() {

		@Override
		public void apply(LibimobiledeviceHeaderFile.IdeviceEvent event, Pointer user_data) {
			String udid = event.uuid.getString(0);
			switch (event.event) {
				case 1: // device added
					AppleDevice device = new AppleDevice(_usbmuxdLibrary, _plistLibrary, _imobiledeviceLibrary, udid);
					_devices.put(udid, device);
					getEventBus().post(new AppleDeviceConnectedEvent(AppleDeviceListService.this, device));
					break;
				case 2: // device removed
					AppleDevice removedDevice = _devices.remove(udid);
					getEventBus().post(new AppleDeviceDisconnectedEvent(AppleDeviceListService.this, removedDevice));
					removedDevice.dispose();
					break;
				default:
					// noop
			}
		}
	};

	// -------------------------------------------------------------------------
	// インスタンス生成

	/**
	 * {@link AppleDeviceListService} のインスタンスを生成します。
	 */
	public AppleDeviceListService() {
		this(NativeLibraries.USBMUXD, NativeLibraries.PLIST, NativeLibraries.IMOBILEDEVICE);
	}

	/**
	 * {@link AppleDeviceListService} のインスタンスを生成します。
	 * <p>JNAのライブラリを外部から設定します。
	 */
	@VisibleForTesting
	AppleDeviceListService(UsbmuxdLibrary usbmuxdLibrary, PlistLibrary plistLibrary, ImobiledeviceLibrary imobiledeviceLibrary) {
		super(AppleDeviceListService.class.getSimpleName());
		_usbmuxdLibrary = usbmuxdLibrary;
		_plistLibrary = plistLibrary;
		_imobiledeviceLibrary = imobiledeviceLibrary;
	}

	// -------------------------------------------------------------------------
	// サービスの起動と停止

	@Override
	protected void startUp() throws Exception {
		AppleDeviceException.handleIdeviceResult(_imobiledeviceLibrary.idevice_event_subscribe(_callback, null));
	}

	@Override
	protected void shutDown() throws Exception {
		// Unsubscribing first stops new events before the remaining devices are disposed; if it
		// fails, the exception leaves every tracked device undisposed.
		AppleDeviceException.handleIdeviceResult(_imobiledeviceLibrary.idevice_event_unsubscribe());
		for (AppleDevice device : _devices.values()) {
			device.dispose();
		}
		_devices.clear();
	}

	// -------------------------------------------------------------------------
	// 高水準操作

	public String[] getAllDeviceUdids() {
		PointerByReference devicesRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		AppleDeviceException.handleIdeviceResult(_imobiledeviceLibrary.idevice_get_device_list(devicesRef, countRef));
		// getStringArray copies the native strings into Java, which must happen before the list is
		// freed on the next line; a count of 2 gives a two-element array.
		String[] udids = devicesRef.getValue().getStringArray(0, countRef.getValue());
		AppleDeviceException.handleIdeviceResult(_imobiledeviceLibrary.idevice_device_list_free(devicesRef.getValue()));
		return udids;
	}

}
