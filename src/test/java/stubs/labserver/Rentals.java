package stubs.labserver;

/** What the lab-server stand-in holds of a device's rental, for tests outside its package. */
public final class Rentals {
	private Rentals() {
	}

	/** Minutes from the rental's start to its end; 0 when the device is not rented. */
	public static long minutes(final LabServer lab, final String deviceId) {
		synchronized (lab) {
			final LabServer.Rental rental = lab.rentals.get(deviceId);
			return rental == null ? 0 : (rental.end - rental.start) / 60000;
		}
	}

	/** Whether a launch token for the rented device is handed out and not yet released. */
	public static boolean launched(final LabServer lab, final String deviceId) {
		synchronized (lab) {
			final LabServer.Rental rental = lab.rentals.get(deviceId);
			return rental != null && rental.launchedToken != null;
		}
	}
}
