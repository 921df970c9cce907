/*
 * A Thrift server that accepts connections on one loop and hands each one to a pooled worker
 * thread. Because the pool's queue holds no tasks, a connection is closed when no thread can take
 * it at once. When restrictToLocal is set, it keeps only loopback clients or clients whose address
 * belongs to one of this host's interfaces. stop sets a volatile flag and interrupts the
 * transport; serve then shuts the pool down and waits up to the keep-alive timeout. Each worker
 * processes messages until its connection ends, closes its transports, and calls close on a
 * ForwardingProcessor that handled at least one message.
 */
package com.syraro.rdt.client.service;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;

public class PooledThriftServer extends TServer {
    private ExecutorService executor;

    /**
     * Written by stop from another thread and read by the accept loop and every worker loop, so it
     * must be volatile.
     */
    private volatile boolean stopped;

    /**
     * Taken from options.keepAliveUnit and keepAliveSeconds and used only for the shutdown wait;
     * idle pool threads always expire after the fixed 3 seconds.
     */
    private final TimeUnit shutdownTimeUnit;
    private final long shutdownTimeout;

    /**
     * Read for each accepted socket; it defaults to false, so every client is kept unless a caller
     * sets it.
     */
    private boolean restrictToLocal;

    private Logger logger;
    private String name;

    public PooledThriftServer(Logger logger, String name, Options options) {
        super(options);
        this.logger =logger;
        this.name = name;

        // A SynchronousQueue stores no tasks. execute succeeds only if an idle thread takes the
        // task or a new thread can start under maxThreads; otherwise it throws
        // RejectedExecutionException.
        SynchronousQueue<Runnable> executorQueue = new SynchronousQueue<Runnable>();
        shutdownTimeUnit = options.keepAliveUnit;
        shutdownTimeout = options.keepAliveSeconds;
        // minThreads threads stay alive, and threads above that count end after 3 idle seconds.
        executor = new ThreadPoolExecutor(options.minThreads, options.maxThreads,
                3L, TimeUnit.SECONDS, executorQueue,
                new ThreadFactory() {
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable);
                        thread.setName(PooledThriftServer.this.name + " Socket Worker");
                        // Daemon threads, so workers do not keep the JVM running.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    @Override
    public void serve() {
        try {
            // If listening fails, serve returns before setServing(true), so the server never
            // reports serving.
            serverTransport_.listen();
        } catch (TTransportException ttx) {
            logger.error("Listening failed", ttx);
            return;
        }

        setServing(true);
        while (! stopped) {
            try {
                TTransport tTransport = serverTransport_.accept();

                // Only TSocket exposes the socket needed for the address check; other transports
                // skip it.
                if (tTransport instanceof TSocket) {
                    Socket socket = ((TSocket) tTransport).getSocket();

                    try {
                        if (restrictToLocal && ! isAllowedClient(socket)) {
                            logger.warn("Closed after trying to connect from " + socket.getRemoteSocketAddress() + " to " +socket.getLocalAddress() + " because not allowed");
                            tTransport.close();
                            continue;
                        }
                    } catch (UnknownHostException e) {
                        logger.warn("Closed after trying to connect from " + socket.getRemoteSocketAddress() + " to " +socket.getLocalAddress() + " because local addresses could not be resolved", e);
                        tTransport.close();
                        continue;
                    }
                }

                WorkerTask task = new WorkerTask(tTransport);
                try {
                    executor.execute(task);
                } catch (RejectedExecutionException rx) {
                    logger.warn("Closed connection because no worker thread is available", rx);
                    tTransport.close();
                }
            } catch (TTransportException ttx) {
                // After stop, the interrupt makes accept throw; checking the flag keeps that
                // expected failure out of the warning log.
                if (! stopped) {
                    logger.warn("Accepting message failed", ttx);
                }
            }
        }

        // Blocks new tasks; running workers go on until their loops see stopped or their
        // connection fails.
        executor.shutdown();
        // With the defaults of 60 and SECONDS, this gives 60000 ms.
        long timeout = shutdownTimeUnit .toMillis(shutdownTimeout);
        long now = System.currentTimeMillis();
        // Each interrupt subtracts the elapsed time and waits again. For example, an interrupt
        // after 20000 of 60000 ms leaves 40000 ms. The loop ends on a normal return or when the
        // remainder drops below zero.
        while (timeout >= 0L) {
            try {
                executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException ix) {
                long newnow = System.currentTimeMillis();
                timeout -= (newnow - now);
                now = newnow;
            }
        }
        setServing(false);
    }

    /**
     * Loopback clients always pass; any other client must equal an address of one of this host's
     * network interfaces.
     */
    public static boolean isAllowedClient(Socket socket) throws UnknownHostException {
        InetAddress address = socket.getInetAddress();
        if (address.isLoopbackAddress()) {
            return true;
        }
        // Check the remote IP address matches with one of the local IP addresses.
        try {
            // getByInetAddress returns null when no local interface has this address, so the
            // client is refused.
            return NetworkInterface.getByInetAddress(address) != null;
        } catch (SocketException e) {
            // Rethrown as UnknownHostException, so callers handle a single exception type; serve
            // then closes the connection.
            throw new UnknownHostException(e.getMessage());
        }
    }

    @Override
    public void stop() {
        // The flag is set before the interrupt, so when accept fails the loop already sees stopped
        // and exits.
        stopped = true;
        serverTransport_.interrupt();
    }

    public void setRestrictToLocal(boolean restrictToLocal) {
        this.restrictToLocal = restrictToLocal;
    }

    private class WorkerTask implements Runnable {
        private TTransport client;

        private WorkerTask(TTransport client) {
            this.client = client;
        }

        @Override
        public void run() {
            // Set only after process returns normally at least once, which is what gates the
            // ForwardingProcessor close below.
            boolean isProcessed = false;
            TProcessor processor = null;
            TTransport inputTransport = null;
            TTransport outputTransport = null;
            TProtocol inputProtocol = null;
            TProtocol outputProtocol = null;
            try {
                // Every connection gets its own processor and transports from the factories
                // inherited from TServer.
                processor = processorFactory_.getProcessor(client);
                inputTransport = inputTransportFactory_.getTransport(client);
                outputTransport = outputTransportFactory_.getTransport(client);
                inputProtocol = inputProtocolFactory_.getProtocol(inputTransport);
                outputProtocol = outputProtocolFactory_.getProtocol(outputTransport);
                // Runs until stop is seen or process throws; a client disconnect normally ends it
                // through TTransportException.
                while (! stopped) {
                    processor.process(inputProtocol, outputProtocol);
                    isProcessed = true;
                }
            } catch (TTransportException ttx) {
                // Assume the client died and continue silently
            } catch (TException tx) {
                logger.error("Processing thrift message failed", tx);
            } catch (Exception x) {
                logger.error("Processing message failed", x);
            }

            // Null checks are needed because a factory call above may have thrown before every
            // transport was created.
            if (inputTransport != null) {
                inputTransport.close();
            }

            if (outputTransport != null) {
                outputTransport.close();
            }

            // close runs only for a ForwardingProcessor that handled at least one message; its
            // exceptions are logged and never leave run.
            if (isProcessed && processor instanceof ForwardingProcessor) {
                try {
                    logger.info("Start closing processor");
                    ((ForwardingProcessor) processor).close();
                    logger.info("Closing processor succeeded");
                } catch (Exception e) {
                    logger.error("Closing processor failed", e);
                }
            }
        }
    }

    /**
     * keepAliveSeconds and keepAliveUnit set the shutdown wait in serve, not the idle time of pool
     * threads.
     */
    public static class Options extends TServer.AbstractServerArgs<Options> {
        public int minThreads = 0;
        public int maxThreads = Integer.MAX_VALUE;
        public int keepAliveSeconds = 60;
        public TimeUnit keepAliveUnit = TimeUnit.SECONDS;
        public Options(TServerTransport transport) {
            super(transport);
        }

        /**
         * Each setter returns this, so calls can be chained; the keep-alive fields have no setter
         * and are assigned directly.
         */
        public Options setMinThreads(int minThreads) {
            this.minThreads = minThreads;
            return this;
        }

        public Options setMaxThreads(int maxThreads) {
            this.maxThreads = maxThreads;
            return this;
        }
    }
}
