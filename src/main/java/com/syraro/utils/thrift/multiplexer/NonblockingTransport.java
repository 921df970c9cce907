package com.syraro.utils.thrift.multiplexer;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.transport.TTransport;

/**
 * A transport whose bytes come from and go to a Netty channel. Message sizes are not limited.
 */
abstract class NonblockingTransport extends TTransport {

    @Override
    public TConfiguration getConfiguration() {
        return TConfiguration.DEFAULT;
    }

    @Override
    public void updateKnownMessageSize(final long size) {
    }

    @Override
    public void checkReadBytesAvailable(final long numBytes) {
    }
}
