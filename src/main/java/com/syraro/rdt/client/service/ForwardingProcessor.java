package com.syraro.rdt.client.service;

import com.google.common.base.Preconditions;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;

/**
 * wrap {@link TProcessor} for log of closing processor
 *
 */
public abstract class ForwardingProcessor implements TProcessor {
    private final TProcessor delegate;

    public ForwardingProcessor(TProcessor delegate) {
        // A null delegate fails here with NullPointerException, so process never has to check for
        // it.
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /**
     * call delegate's process method.
     */
    @Override
    public final void process(TProtocol iprot, TProtocol oprot) throws TException {
        // Final, so subclasses can only add close behaviour and cannot change how messages are
        // handled.
        delegate.process(iprot, oprot);
    }

    /**
     * close method will be called when all messages from a client have been processed.
     */
    protected abstract void close();
}
