/*
 * Client-side Thrift transport for one port of a multiplexed Netty channel. write collects bytes
 * until flush sends them as a single REQUEST buffer through the handler's context.
 * StreamTransportHandler feeds reply packets in through packetReceived, and read hands them out
 * from a blocking queue one piece at a time. changeToCloseStatus signals the end, after which read
 * reports end of file; open, isOpen and close are unsupported.
 */
package com.syraro.utils.thrift.multiplexer;

import com.google.common.collect.Queues;

import java.util.concurrent.BlockingQueue;

import org.apache.thrift.transport.TTransportException;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;

final class StreamTransport extends NonblockingTransport {

    /**
     * read matches this marker by reference, not by content.
     */
    private static final byte[] CLOSED_MARKER = new byte[0];

    private final StreamTransportHandler _handler;

    private final int _streamId;

    private ChannelBuffer writeBuffer = ChannelBuffers.dynamicBuffer();

    private final BlockingQueue<byte[]> _readQueue = Queues.newLinkedBlockingQueue();

    /**
     * The packet currently being read; null means the next read takes a new one from the queue.
     */
    private byte[] _bufferedPacket;

    private int _readIndexInBufferedPacket;

    StreamTransport(final StreamTransportHandler handler, final int port) {
        _handler = handler;
        _streamId = port;
    }

    @Override
    public void open() throws TTransportException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isOpen() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException();
    }

    void changeToCloseStatus() {
        // The marker is queued behind packets already received, so those packets can still be read
        // before end of file.
        _readQueue.add(CLOSED_MARKER);
    }

    void packetReceived(final byte[] packet) {
        _readQueue.add(packet);
    }

    @Override
    public void write(final byte[] buf, final int off, final int len) throws TTransportException {
        assureConnected();

        writeBuffer.writeBytes(buf, off, len);
    }

    private void assureConnected() throws TTransportException {
        final ChannelHandlerContext context = _handler.getContext();
        // The context is null until the handler has seen a connect request or connect event.
        if (context == null || !context.getChannel().isConnected()) {
            throw new TTransportException(TTransportException.UNKNOWN);
        }
    }

    @Override
    public void flush() throws TTransportException {
        assureConnected();

        // readBytes copies the pending bytes into a new buffer, which is why writeBuffer can be
        // cleared and reused afterwards.
        Channels.write(_handler.getContext(), Channels.future(_handler.getContext().getChannel()),
            new StreamChannelBuffer(_streamId, StreamChannelBuffer.Type.REQUEST, writeBuffer.readBytes(writeBuffer.readableBytes())));
        writeBuffer.clear();
    }

    @Override
    public int read(final byte[] buf, final int off, final int len) throws TTransportException {
        assureConnected();

        if (_bufferedPacket == null) {
            try {
                // Blocks until a packet or the close marker arrives.
                _bufferedPacket = _readQueue.take();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new TTransportException(e);
            }
        }

        // The marker is never cleared, so every later read also throws END_OF_FILE.
        if (_bufferedPacket == CLOSED_MARKER) {
            throw new TTransportException(TTransportException.END_OF_FILE);
        }

        // Reads never span two packets. With a 10-byte packet, len 4 copies 4 bytes and sets the
        // index to 4; a following len 8 takes the else branch and returns only the remaining 6.
        if (len < _bufferedPacket.length - _readIndexInBufferedPacket) {
            System.arraycopy(_bufferedPacket, _readIndexInBufferedPacket, buf, off, len);
            _readIndexInBufferedPacket += len;

            return len;
        } else {
            final int readableLength = _bufferedPacket.length - _readIndexInBufferedPacket;
            System.arraycopy(_bufferedPacket, _readIndexInBufferedPacket, buf, off, readableLength);

            _bufferedPacket = null;
            _readIndexInBufferedPacket = 0;

            return readableLength;
        }
    }

}
