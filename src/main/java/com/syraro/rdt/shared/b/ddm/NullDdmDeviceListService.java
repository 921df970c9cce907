/*
 * Device list service with no DDM backing. It uses the same service name as DdmDeviceListService
 * but overrides nothing from EventBusService and posts no device events itself; it only logs its
 * creation.
 */
package com.syraro.rdt.shared.b.ddm;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.service.EventBusService;

import org.slf4j.Logger;

/**
 * A null implementation of {@link DeviceListEvents} not via DDM.
 */
@Singleton
public final class NullDdmDeviceListService extends EventBusService implements
        DeviceListEvents {
    private static final String SERVICE_NAME = "DdmDeviceListService";
    private static final Logger LOGGER = Loggers
            .getServiceLogger(SERVICE_NAME);

    @Inject
    public NullDdmDeviceListService() {
        super(SERVICE_NAME);
        LOGGER.info("Null " + SERVICE_NAME + " is instantiated");
    }
}
