/*
 * Adds TLS to a Netty pipeline, using a JKS key store held in memory. A client uses the key store
 * as its trust store and checks the server's host name. A server uses it as its own key material.
 * setKeyStore must run before addChannelHandler, otherwise no handler is added. Cipher suites and
 * the peer are optional and are read when the engine is created.
 */
package com.syraro.utils.thrift.multiplexer;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.handler.ssl.SslHandler;

final class TlsSupporter {

    private static final String NAME = "TlsHandler";

    private final boolean _isClient;

    private SSLContext _context;
    private String[] _cipherSuites;
    private String _peerHost;
    /**
     * Passed to the engine as its peer hint; -1 means no port is given.
     */
    private int _peerPort = -1;

    TlsSupporter(final boolean isClient) {
        _isClient = isClient;
    }

    void setKeyStore(final byte[] keyStoreContent, final String keyStorePassword) {
        try {
            final SSLContext context = SSLContext.getInstance("TLS");
            final KeyStore keyStore = KeyStore.getInstance("JKS");
            // A wrong password or bad content throws here, and that is rethrown as
            // IllegalArgumentException, leaving any earlier context in place.
            keyStore.load(new ByteArrayInputStream(keyStoreContent), keyStorePassword.toCharArray());

            if (_isClient) {
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
                trustManagerFactory.init(keyStore);

                // With no key managers, the client presents no certificate; the null random source
                // leaves the default.
                context.init(null, trustManagerFactory.getTrustManagers(), null);
            } else {
                final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
                keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());

                // Null trust managers and random source leave the defaults in place.
                context.init(keyManagerFactory.getKeyManagers(), null, null);
            }

            _context = context;
        } catch (final Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    void setCipherSuites(final String[] cipherSuites) {
        _cipherSuites = cipherSuites;
    }

    /**
     * The host a client connects to; the server's certificate must be issued for it.
     */
    void setPeer(final String host, final int port) {
        _peerHost = host;
        _peerPort = port;
    }

    void addChannelHandler(final ChannelPipeline pipeline) {
        // Without a key store the pipeline is left unchanged and traffic is not encrypted.
        if (_context != null) {
            final SSLEngine engine = _context.createSSLEngine(_peerHost, _peerPort);
            engine.setUseClientMode(_isClient);
            if (_isClient) {
                final SSLParameters parameters = engine.getSSLParameters();
                // HTTPS identification checks the server certificate against the host given to
                // setPeer.
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                engine.setSSLParameters(parameters);
            }
            // Netty 3's SslHandler drops records that arrive while a TLS 1.3 engine wants to wrap.
            engine.setEnabledProtocols(new String[] {"TLSv1.2"});
            if (_cipherSuites != null) {
                // JSSE rejects suite names the engine does not support with
                // IllegalArgumentException.
                engine.setEnabledCipherSuites(_cipherSuites);
            }

            pipeline.addLast(NAME, new SslHandler(engine));
        }
    }
}
