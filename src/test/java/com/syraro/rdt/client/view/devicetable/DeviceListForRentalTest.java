package com.syraro.rdt.client.view.devicetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.rental.DeviceListsModel;
import com.syraro.rdt.client.model.rental.DeviceRentalController;
import com.syraro.rdt.client.view.dialogs.RentalTimeDialog;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.table.TableModel;

import org.jdeferred.Promise;
import org.junit.ClassRule;
import org.junit.Test;

import stubs.labserver.LabServerRule;
import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;

/**
 * The device list on the default path against the lab stand-in: the models Mediator starts, the
 * table models and the rental time dialog DeviceListForRental shows them with.
 */
public class DeviceListForRentalTest {
	@ClassRule
	public static final LabServerRule rule = new LabServerRule();

	@Test(timeout = 60000)
	public void logsInAndListsTheDevicesThePushBrings() throws Exception {
		final DeviceListsModel refused = startSession();
		assertFalse(done(refused.saveCredentialsAsync("alice", "wrong")));
		assertEquals(LoginStatus.NG, refused.loginStatusObservable.get());

		final DeviceListsModel model = startSession();
		assertTrue(done(model.saveCredentialsAsync("alice", "alice-pass")));
		assertEquals(AccountStatus.JOINED, model.accountStatusObservable.get());
		final NotRentedDeviceTableModel table = notRentedTable(model);
		await(() -> table.getRowCount() == 3);
		// the stand-in rents in units of 10 minutes and turns on the build id and IMEI columns only
		final List<String> columns = columnNames(table);
		assertEquals("Points / 10 min", columns.get(0));
		assertTrue(columns.contains("Build ID") && columns.contains("IMEI") && !columns.contains("Sound"));
		final List<Object> points = new ArrayList<>();
		for (int row = 0; row < 3; row++) {
			points.add(table.getValueAt(row, 0));
		}
		assertTrue(points.containsAll(Arrays.asList("Free", "10", "20")));
	}

	@Test(timeout = 60000)
	public void rentsExtendsAndReturnsADevice() throws Exception {
		final DeviceListsModel model = startSession();
		assertTrue(done(model.saveCredentialsAsync("bob", "bob-pass")));
		final NotRentedDeviceTableModel available = notRentedTable(model);
		final RentedDeviceTableModel rented = new RentedDeviceTableModel(model.loginTokenObservable.get(),
				model.rentedDevicesObservable, true, true, false);
		await(() -> available.getRowCount() == 3);
		NotRentedDevice phone = null;
		for (int row = 0; row < 3; row++) {
			if ("lab-a1".equals(available.getDevice(row).getDeviceInfo().getDeviceId())) {
				phone = available.getDevice(row);
			}
		}

		// the second choice of the dialog is two of the stand-in's 10-minute units
		assertTrue(done(model.rentDeviceAsync(phone, chooseTime(model, RentalTimeDialog.RentalType.RENT, 1), true, CallerType.GUI)));
		await(() -> rented.getRowCount() == 1 && available.getRowCount() == 2);
		assertTrue(((String) rented.getValueAt(0, 0)).matches("00:(19:..|20:00)"));

		assertTrue(done(model.extendRentalAsync(rented.getDevice(0), chooseTime(model, RentalTimeDialog.RentalType.EXTEND, 0), true, CallerType.GUI)));
		await(() -> ((String) rented.getValueAt(0, 0)).matches("00:(29:..|30:00)"));

		assertTrue(done(model.terminateRentalAsync(rented.getDevice(0))));
		await(() -> rented.getRowCount() == 0 && available.getRowCount() == 3);
	}

	/** The model as Mediator starts it: the controller initializes each device it launches. */
	private static DeviceListsModel startSession() throws InterruptedException {
		final DeviceListsModel model = new DeviceListsModel(new DeviceRentalController() {
			@Override
			protected void bindExecutors(DeviceModel device) {
				device.initialize();
			}
		});
		model.initialize();
		assertTrue(done(model.startAsync()));
		return model;
	}

	/** As DeviceListForRental builds it, from the settings the model read from the server. */
	private static NotRentedDeviceTableModel notRentedTable(DeviceListsModel model) {
		return new NotRentedDeviceTableModel(model.notRentedDevicesObservable, model.siPackageFreeModeEnabledObservable.get(),
				model.buildIdColumnEnabledObservable.get(), model.imeiColumnEnabledObservable.get(),
				model.soundColumnEnabledObservable.get(), model.rentalUnitMinutesObservable.get());
	}

	/** The minutes RentalTimeDialog hands on for the choice at the index, with the model's unit. */
	private static int chooseTime(DeviceListsModel model, RentalTimeDialog.RentalType type, int index) {
		final AtomicInteger minutes = new AtomicInteger();
		final RentalTimeDialog dialog = new RentalTimeDialog(new RentalTimeDialog.RentalTimeListener() {
			public void onApply(RentalTimeDialog source, int chosen) {
				minutes.set(chosen);
			}

			public void onCancel(RentalTimeDialog source) {
			}
		}, type, model.rentalUnitMinutesObservable.get(), "device");
		final List<Component> parts = components(dialog);
		for (Component part : parts) {
			if (part instanceof JComboBox) {
				((JComboBox<?>) part).setSelectedIndex(index);
			}
		}
		((AbstractButton) parts.stream().filter(part -> part instanceof AbstractButton
				&& !"Cancel".equals(((AbstractButton) part).getText())).findFirst().get()).doClick();
		return minutes.get();
	}

	private static List<Component> components(Container container) {
		final List<Component> all = new ArrayList<>();
		for (Component child : container.getComponents()) {
			all.add(child);
			if (child instanceof Container && !(child instanceof JComboBox)) {
				all.addAll(components((Container) child));
			}
		}
		return all;
	}

	private static List<String> columnNames(TableModel table) {
		final List<String> names = new ArrayList<>();
		for (int column = 0; column < table.getColumnCount(); column++) {
			names.add(table.getColumnName(column));
		}
		return names;
	}

	private static boolean done(Promise<?, ?, ?> promise) throws InterruptedException {
		promise.waitSafely();
		return promise.isResolved();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		while (!condition.call()) {
			Thread.sleep(100);
		}
	}
}
