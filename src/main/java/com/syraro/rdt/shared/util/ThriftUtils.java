/*
 * Closes a Thrift client's connection through the transport under its input protocol; a null
 * client is ignored.
 */
package com.syraro.rdt.shared.util;

import org.apache.thrift.TServiceClient;

public final class ThriftUtils {
    public static void closeClient(final TServiceClient client) {
        if (client == null) {
            return;
        }
        client.getInputProtocol().getTransport().close();
    }

    private ThriftUtils() {
    }
}
