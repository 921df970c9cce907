/*
 * Builds one int lookup table for each argument and result field enum of DeviceListService. Each
 * table is indexed by a constant's ordinal and holds a small case number, so code that branches on
 * these enums can work through a plain int. The tables are filled once, when this class is first
 * initialized, by the static block below. Each table has exactly values().length slots, so any
 * ordinal of its own enum is a valid index, and slots for constants not listed here stay 0. No
 * table reads another, and within one table the numbers run 1, 2, 3 in the order the constants are
 * listed.
 */
package tv.solnetor.cloudtestlab.thrift;

// Maps each DeviceListService field enum's ordinal to a switch case number (1-based).
class DeviceListServiceFieldMaps {
	/**
	 * Every table is a blank static final, and all but the last are assigned exactly once inside
	 * the static block. Under Java's definite-assignment rule, dropping or repeating one of those
	 * allocations stops the class from building.
	 */
	static final int[] connectArgsFields;
	static final int[] connectResultFields;
	/**
	 * This table gets no entries at all. The block allocates it and leaves every slot 0, so
	 * looking up any ping_args constant yields 0, the same value an unlisted constant gives.
	 */
	static final int[] pingArgsFields;
	static final int[] pingResultFields;
	static final int[] setLocaleArgsFields;
	static final int[] setLocaleResultFields;
	static final int[] getNotRentDevicesArgsFields;
	static final int[] getNotRentDevicesResultFields;
	static final int[] getRentDevicesArgsFields;
	static final int[] getRentDevicesResultFields;
	static final int[] doRentalArgsFields;
	static final int[] doRentalResultFields;
	static final int[] extendRentalArgsFields;
	static final int[] extendRentalResultFields;
	static final int[] endRentalArgsFields;
	static final int[] endRentalResultFields;
	static final int[] prepareForLaunchingArgsFields;
	static final int[] prepareForLaunchingResultFields;
	static final int[] releaseFromLaunchedArgsFields;
	static final int[] releaseFromLaunchedResultFields;
	static final int[] setExtendedFieldIdsArgsFields;
	static final int[] setExtendedFieldIdsResultFields;
	static final int[] getDeviceSummaryArgsFields;
	static final int[] getDeviceSummaryResultFields;
	static final int[] isLatestSkinPackArgsFields;
	static final int[] isLatestSkinPackResultFields;
	static final int[] getSkinPackArgsFields;
	static final int[] getSkinPackResultFields;
	static final int[] getSharedDevicesArgsFields;
	static final int[] getSharedDevicesResultFields;
	static final int[] lockForLaunchingArgsFields;
	static final int[] lockForLaunchingResultFields;
	static final int[] unlockFromLaunchedArgsFields;
	static final int[] unlockFromLaunchedResultFields;
	static final int[] lockForTransferringRequestArgsFields;
	static final int[] lockForTransferringRequestResultFields;
	static final int[] unlockFromTransferringRequestArgsFields;
	static final int[] unlockFromTransferringRequestResultFields;
	static final int[] doTransferringRequestArgsFields;
	static final int[] doTransferringRequestResultFields;
	static final int[] doTransferringArgsFields;
	static final int[] doTransferringResultFields;
	static final int[] denyTransferringArgsFields;
	static final int[] denyTransferringResultFields;
	static final int[] getTransferringRequestsArgsFields;
	static final int[] getTransferringRequestsResultFields;
	static final int[] getTransferringResponsesArgsFields;
	/**
	 * Unlike the other tables, this one is allocated in its declaration. Static field initializers
	 * and static blocks run in source order, so this allocation happens before the block's first
	 * statements write into it. The declaration therefore has to stay above the block.
	 */
	static final int[] getTransferringResponsesResultFields = new int[DeviceListService.getTransferringResponses_result._Fields.values().length];

	// A NoSuchFieldError means the enum constant is absent at runtime; that entry is left at 0.
	static {
		// Each constant gets its own try. If one constant is missing at runtime, only its own slot
		// is lost, and the lookups that follow still run, including the allocation of the next
		// table.
		try {
			// In tables that list SUCCESS, it is numbered 1 and SERVICE_EXCEPTION is numbered 2.
			// For example, if SUCCESS had ordinal 0 and SERVICE_EXCEPTION ordinal 1, this table
			// would end as {1, 2}; with the ordinals swapped it would end as {2, 1}.
			getTransferringResponsesResultFields[DeviceListService.getTransferringResponses_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getTransferringResponsesResultFields[DeviceListService.getTransferringResponses_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		// This args table is allocated only after its result table is filled. The order between
		// tables does not matter, because each is sized from its own enum and none reads another.
		getTransferringResponsesArgsFields = new int[DeviceListService.getTransferringResponses_args._Fields.values().length];
		try {
			// Only LAST_TIME is listed, so it reads as 1, and any other constant this enum may
			// hold reads 0.
			getTransferringResponsesArgsFields[DeviceListService.getTransferringResponses_args._Fields.LAST_TIME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		getTransferringRequestsResultFields = new int[DeviceListService.getTransferringRequests_result._Fields.values().length];
		try {
			getTransferringRequestsResultFields[DeviceListService.getTransferringRequests_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getTransferringRequestsResultFields[DeviceListService.getTransferringRequests_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		getTransferringRequestsArgsFields = new int[DeviceListService.getTransferringRequests_args._Fields.values().length];
		try {
			getTransferringRequestsArgsFields[DeviceListService.getTransferringRequests_args._Fields.LAST_TIME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		denyTransferringResultFields = new int[DeviceListService.denyTransferring_result._Fields.values().length];
		try {
			// Results that list only SERVICE_EXCEPTION number it 1 rather than 2. The same
			// constant name therefore maps to different numbers in different tables, and a value
			// means something only together with the table it came from.
			denyTransferringResultFields[DeviceListService.denyTransferring_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		denyTransferringArgsFields = new int[DeviceListService.denyTransferring_args._Fields.values().length];
		try {
			denyTransferringArgsFields[DeviceListService.denyTransferring_args._Fields.REQUEST.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			// MESSAGE gets 2 after REQUEST's 1. The stored numbers follow this listing order, not
			// the ordinals. Reordering the enum changes which slot is written but not the number
			// stored there.
			denyTransferringArgsFields[DeviceListService.denyTransferring_args._Fields.MESSAGE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		doTransferringResultFields = new int[DeviceListService.doTransferring_result._Fields.values().length];
		try {
			doTransferringResultFields[DeviceListService.doTransferring_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		doTransferringArgsFields = new int[DeviceListService.doTransferring_args._Fields.values().length];
		try {
			doTransferringArgsFields[DeviceListService.doTransferring_args._Fields.REQUEST.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			doTransferringArgsFields[DeviceListService.doTransferring_args._Fields.MESSAGE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		doTransferringRequestResultFields = new int[DeviceListService.doTransferringRequest_result._Fields.values().length];
		try {
			doTransferringRequestResultFields[DeviceListService.doTransferringRequest_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			doTransferringRequestResultFields[DeviceListService.doTransferringRequest_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		doTransferringRequestArgsFields = new int[DeviceListService.doTransferringRequest_args._Fields.values().length];
		try {
			// TARGET maps to 1 here and again in each lock, unlock, launch and release args table
			// below. Each of those tables lists TARGET first.
			doTransferringRequestArgsFields[DeviceListService.doTransferringRequest_args._Fields.TARGET.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			// MESSAGE is second, as in the doTransferring and denyTransferring args tables, so it
			// reads 2 in all three.
			doTransferringRequestArgsFields[DeviceListService.doTransferringRequest_args._Fields.MESSAGE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		unlockFromTransferringRequestResultFields = new int[DeviceListService.unlockFromTransferringRequest_result._Fields.values().length];
		try {
			unlockFromTransferringRequestResultFields[DeviceListService.unlockFromTransferringRequest_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		unlockFromTransferringRequestArgsFields = new int[DeviceListService.unlockFromTransferringRequest_args._Fields.values().length];
		try {
			// The unlock, lock, launch and release args tables below list only TARGET, so each
			// ends with a single non-zero slot holding 1.
			unlockFromTransferringRequestArgsFields[DeviceListService.unlockFromTransferringRequest_args._Fields.TARGET.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		lockForTransferringRequestResultFields = new int[DeviceListService.lockForTransferringRequest_result._Fields.values().length];
		try {
			lockForTransferringRequestResultFields[DeviceListService.lockForTransferringRequest_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		lockForTransferringRequestArgsFields = new int[DeviceListService.lockForTransferringRequest_args._Fields.values().length];
		try {
			lockForTransferringRequestArgsFields[DeviceListService.lockForTransferringRequest_args._Fields.TARGET.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		unlockFromLaunchedResultFields = new int[DeviceListService.unlockFromLaunched_result._Fields.values().length];
		try {
			unlockFromLaunchedResultFields[DeviceListService.unlockFromLaunched_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		unlockFromLaunchedArgsFields = new int[DeviceListService.unlockFromLaunched_args._Fields.values().length];
		try {
			unlockFromLaunchedArgsFields[DeviceListService.unlockFromLaunched_args._Fields.TARGET.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		lockForLaunchingResultFields = new int[DeviceListService.lockForLaunching_result._Fields.values().length];
		try {
			lockForLaunchingResultFields[DeviceListService.lockForLaunching_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			lockForLaunchingResultFields[DeviceListService.lockForLaunching_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		lockForLaunchingArgsFields = new int[DeviceListService.lockForLaunching_args._Fields.values().length];
		try {
			// The lookup uses lockForLaunching_args' own enum. Because each table uses its own
			// enum, a TARGET constant from another args enum indexes by that enum's ordinal, which
			// this table's sizing does not cover.
			lockForLaunchingArgsFields[DeviceListService.lockForLaunching_args._Fields.TARGET.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		getSharedDevicesResultFields = new int[DeviceListService.getSharedDevices_result._Fields.values().length];
		try {
			getSharedDevicesResultFields[DeviceListService.getSharedDevices_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getSharedDevicesResultFields[DeviceListService.getSharedDevices_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		getSharedDevicesArgsFields = new int[DeviceListService.getSharedDevices_args._Fields.values().length];
		try {
			getSharedDevicesArgsFields[DeviceListService.getSharedDevices_args._Fields.LAST_TIME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		getSkinPackResultFields = new int[DeviceListService.getSkinPack_result._Fields.values().length];
		try {
			getSkinPackResultFields[DeviceListService.getSkinPack_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getSkinPackResultFields[DeviceListService.getSkinPack_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		getSkinPackArgsFields = new int[DeviceListService.getSkinPack_args._Fields.values().length];
		try {
			// MODEL_NAME and BOARD_NAME take 1 and 2 here and also open the isLatestSkinPack args
			// table, which adds a third entry.
			getSkinPackArgsFields[DeviceListService.getSkinPack_args._Fields.MODEL_NAME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getSkinPackArgsFields[DeviceListService.getSkinPack_args._Fields.BOARD_NAME.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		isLatestSkinPackResultFields = new int[DeviceListService.isLatestSkinPack_result._Fields.values().length];
		try {
			isLatestSkinPackResultFields[DeviceListService.isLatestSkinPack_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			isLatestSkinPackResultFields[DeviceListService.isLatestSkinPack_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		isLatestSkinPackArgsFields = new int[DeviceListService.isLatestSkinPack_args._Fields.values().length];
		try {
			isLatestSkinPackArgsFields[DeviceListService.isLatestSkinPack_args._Fields.MODEL_NAME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			isLatestSkinPackArgsFields[DeviceListService.isLatestSkinPack_args._Fields.BOARD_NAME.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			// DATA_VERSION gets 3. This is the only table with three listed constants; every other
			// table stops at 1 or 2.
			isLatestSkinPackArgsFields[DeviceListService.isLatestSkinPack_args._Fields.DATA_VERSION.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		getDeviceSummaryResultFields = new int[DeviceListService.getDeviceSummary_result._Fields.values().length];
		try {
			getDeviceSummaryResultFields[DeviceListService.getDeviceSummary_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getDeviceSummaryResultFields[DeviceListService.getDeviceSummary_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		getDeviceSummaryArgsFields = new int[DeviceListService.getDeviceSummary_args._Fields.values().length];
		try {
			// DEVICE_ID is numbered 1 here and also in the doRental args table, where
			// REQUEST_MINUTES follows as 2.
			getDeviceSummaryArgsFields[DeviceListService.getDeviceSummary_args._Fields.DEVICE_ID.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		setExtendedFieldIdsResultFields = new int[DeviceListService.setExtendedFieldIds_result._Fields.values().length];
		try {
			setExtendedFieldIdsResultFields[DeviceListService.setExtendedFieldIds_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		setExtendedFieldIdsArgsFields = new int[DeviceListService.setExtendedFieldIds_args._Fields.values().length];
		try {
			// IDS is the only listed constant for setExtendedFieldIds, so its table holds a single
			// 1.
			setExtendedFieldIdsArgsFields[DeviceListService.setExtendedFieldIds_args._Fields.IDS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		releaseFromLaunchedResultFields = new int[DeviceListService.releaseFromLaunched_result._Fields.values().length];
		try {
			releaseFromLaunchedResultFields[DeviceListService.releaseFromLaunched_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			releaseFromLaunchedResultFields[DeviceListService.releaseFromLaunched_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		releaseFromLaunchedArgsFields = new int[DeviceListService.releaseFromLaunched_args._Fields.values().length];
		try {
			releaseFromLaunchedArgsFields[DeviceListService.releaseFromLaunched_args._Fields.TARGET.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		prepareForLaunchingResultFields = new int[DeviceListService.prepareForLaunching_result._Fields.values().length];
		try {
			prepareForLaunchingResultFields[DeviceListService.prepareForLaunching_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			prepareForLaunchingResultFields[DeviceListService.prepareForLaunching_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		prepareForLaunchingArgsFields = new int[DeviceListService.prepareForLaunching_args._Fields.values().length];
		try {
			prepareForLaunchingArgsFields[DeviceListService.prepareForLaunching_args._Fields.TARGET.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		endRentalResultFields = new int[DeviceListService.endRental_result._Fields.values().length];
		try {
			endRentalResultFields[DeviceListService.endRental_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			endRentalResultFields[DeviceListService.endRental_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		endRentalArgsFields = new int[DeviceListService.endRental_args._Fields.values().length];
		try {
			// DEVICE_RENTAL is the only listed argument of endRental, so it reads 1.
			endRentalArgsFields[DeviceListService.endRental_args._Fields.DEVICE_RENTAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		extendRentalResultFields = new int[DeviceListService.extendRental_result._Fields.values().length];
		try {
			extendRentalResultFields[DeviceListService.extendRental_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			extendRentalResultFields[DeviceListService.extendRental_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		extendRentalArgsFields = new int[DeviceListService.extendRental_args._Fields.values().length];
		try {
			// OLD_RENTAL takes 1 and REQUEST_MINUTES takes 2. In doRental's args, REQUEST_MINUTES
			// is also 2, but that slot sits at the ordinal of a different enum.
			extendRentalArgsFields[DeviceListService.extendRental_args._Fields.OLD_RENTAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			extendRentalArgsFields[DeviceListService.extendRental_args._Fields.REQUEST_MINUTES.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		doRentalResultFields = new int[DeviceListService.doRental_result._Fields.values().length];
		try {
			doRentalResultFields[DeviceListService.doRental_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			doRentalResultFields[DeviceListService.doRental_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		doRentalArgsFields = new int[DeviceListService.doRental_args._Fields.values().length];
		try {
			doRentalArgsFields[DeviceListService.doRental_args._Fields.DEVICE_ID.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			doRentalArgsFields[DeviceListService.doRental_args._Fields.REQUEST_MINUTES.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		getRentDevicesResultFields = new int[DeviceListService.getRentDevices_result._Fields.values().length];
		try {
			getRentDevicesResultFields[DeviceListService.getRentDevices_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getRentDevicesResultFields[DeviceListService.getRentDevices_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		getRentDevicesArgsFields = new int[DeviceListService.getRentDevices_args._Fields.values().length];
		try {
			// The getRentDevices, getNotRentDevices, getSharedDevices and both transferring-list
			// args tables each list only LAST_TIME, so it reads 1 in all five.
			getRentDevicesArgsFields[DeviceListService.getRentDevices_args._Fields.LAST_TIME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		getNotRentDevicesResultFields = new int[DeviceListService.getNotRentDevices_result._Fields.values().length];
		try {
			getNotRentDevicesResultFields[DeviceListService.getNotRentDevices_result._Fields.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			getNotRentDevicesResultFields[DeviceListService.getNotRentDevices_result._Fields.SERVICE_EXCEPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		getNotRentDevicesArgsFields = new int[DeviceListService.getNotRentDevices_args._Fields.values().length];
		try {
			getNotRentDevicesArgsFields[DeviceListService.getNotRentDevices_args._Fields.LAST_TIME.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		setLocaleResultFields = new int[DeviceListService.setLocale_result._Fields.values().length];
		try {
			setLocaleResultFields[DeviceListService.setLocale_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		setLocaleArgsFields = new int[DeviceListService.setLocale_args._Fields.values().length];
		try {
			// LOCALE_INFO is the only listed argument of setLocale and maps to 1.
			setLocaleArgsFields[DeviceListService.setLocale_args._Fields.LOCALE_INFO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		pingResultFields = new int[DeviceListService.ping_result._Fields.values().length];
		try {
			pingResultFields[DeviceListService.ping_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		// No statement writes into this array, so its slots keep Java's default 0. This allocation
		// is the whole of pingArgsFields' setup.
		pingArgsFields = new int[DeviceListService.ping_args._Fields.values().length];
		// connect's result lists only SERVICE_EXCEPTION, so that constant reads 1. The same holds
		// for the ping and setLocale result tables, and for those of the lock, unlock,
		// doTransferring, denyTransferring and setExtendedFieldIds results.
		connectResultFields = new int[DeviceListService.connect_result._Fields.values().length];
		try {
			connectResultFields[DeviceListService.connect_result._Fields.SERVICE_EXCEPTION.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		connectArgsFields = new int[DeviceListService.connect_args._Fields.values().length];
		try {
			// LOGIN_TOKEN is the last entry written. Once this statement or its catch finishes,
			// every table field has been assigned, and class initialization can complete.
			connectArgsFields[DeviceListService.connect_args._Fields.LOGIN_TOKEN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
	}

}
