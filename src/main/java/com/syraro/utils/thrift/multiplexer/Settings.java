package com.syraro.utils.thrift.multiplexer;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;

final class Settings {

    /** The protocol of the streams unless a client sets another one. */
    static final TProtocolFactory DEFAULT_PROTOCOL_FACTORY = new TBinaryProtocol.Factory();

    private Settings() {
    }
}
