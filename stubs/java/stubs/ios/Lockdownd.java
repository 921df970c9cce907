package stubs.ios;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import stubs.adbd.TcpService;

/**
 * Part of the iOS device stand-in (see IosDeviceStandIn): lockdownd on the device's port 62078.
 * Messages are plists, each after its length (4 bytes, big-endian). It answers QueryType,
 * GetValue from the device's values, ValidatePair, StartSession (for the host of the pair record,
 * then TLS with the device's certificate until StopSession), StartService (the installation proxy,
 * file transfer and notification proxy, each on a port of its own, without TLS) and Goodbye. The
 * device comes paired with this host: the pair record (a root, a host and a device certificate,
 * made here) is what usbmuxd serves for it.
 */
final class Lockdownd {

    static final int PORT = 62078;

    final String systemBuid = UUID.randomUUID().toString().toUpperCase();
    private final IosDevice device;
    private final String hostId = UUID.randomUUID().toString().toUpperCase();
    private final Map<String, byte[]> pairRecords = new ConcurrentHashMap<>();
    private final SSLContext tls;
    private final Map<String, Supplier<TcpService>> services;

    Lockdownd(IosDevice device) throws IOException {
        this.device = device;
        services = Map.of("com.apple.mobile.installation_proxy", () -> new InstallationProxy(device),
            "com.apple.afc", () -> new Afc(device), "com.apple.mobile.notification_proxy",
            () -> new NotificationProxy(device));
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair root = generator.generateKeyPair();
            KeyPair host = generator.generateKeyPair();
            KeyPair deviceKeys = generator.generateKeyPair();
            X509Certificate rootCertificate = certificate(root.getPublic(), root.getPrivate(), true);
            X509Certificate deviceCertificate = certificate(deviceKeys.getPublic(), root.getPrivate(), false);
            NSDictionary record = new NSDictionary();
            record.put("DeviceCertificate", pem(deviceCertificate));
            record.put("HostCertificate", pem(certificate(host.getPublic(), root.getPrivate(), false)));
            record.put("HostPrivateKey", pem(host.getPrivate()));
            record.put("RootCertificate", pem(rootCertificate));
            record.put("RootPrivateKey", pem(root.getPrivate()));
            record.put("HostID", hostId);
            record.put("SystemBUID", systemBuid);
            record.put("WiFiMACAddress", device.values.objectForKey("WiFiAddress"));
            pairRecords.put(device.udid, record.toXMLPropertyList().getBytes(StandardCharsets.UTF_8));
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("device", deviceKeys.getPrivate(), new char[0], new Certificate[] { deviceCertificate,
                    rootCertificate });
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, new char[0]);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException | OperatorCreationException e) {
            throw new IOException(e);
        }
    }

    /** The record usbmuxd keeps for the device; null when it has none. */
    byte[] pairRecord(String udid) {
        return pairRecords.get(udid);
    }

    /** Keeps a record for the device, or drops it when record is null. */
    void savePairRecord(String udid, byte[] record) {
        if (record == null) {
            pairRecords.remove(udid);
        } else {
            pairRecords.put(udid, record);
        }
    }

    /**
     * Answers the requests on the connection until Goodbye or its end.
     */
    void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        SSLSocket session = null;
        for (NSDictionary request; (request = read(in)) != null;) {
            NSDictionary reply = new NSDictionary();
            String name = String.valueOf(request.objectForKey("Request"));
            reply.put("Request", name);
            switch (name) {
                case "QueryType":
                    reply.put("Type", "com.apple.mobile.lockdown");
                    break;
                case "GetValue":
                    NSObject key = request.objectForKey("Key");
                    NSObject value = request.objectForKey("Domain") != null ? null : key == null ? device.values
                            : device.values.objectForKey(key.toString());
                    if (value == null) {
                        reply.put("Error", "MissingValue");
                    } else {
                        reply.put("Key", key);
                        reply.put("Value", value);
                    }
                    break;
                case "ValidatePair":
                    break;
                case "StartSession":
                    if (session != null || !hostId.equals(String.valueOf(request.objectForKey("HostID")))) {
                        reply.put("Error", session != null ? "SessionActive" : "InvalidHostID");
                        break;
                    }
                    reply.put("SessionID", UUID.randomUUID().toString().toUpperCase());
                    reply.put("EnableSessionSSL", true);
                    write(out, reply);
                    session = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), false);
                    session.setUseClientMode(false);
                    session.startHandshake();
                    in = session.getInputStream();
                    out = session.getOutputStream();
                    continue;
                case "StopSession":
                    if (session == null) {
                        reply.put("Error", "NoRunningSession");
                        break;
                    }
                    write(out, reply);
                    // the host ends TLS with its close_notify, and goes on in the clear
                    session.getInputStream().read();
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
                    session = null;
                    continue;
                case "StartService":
                    Supplier<TcpService> service = services.get(String.valueOf(request.objectForKey("Service")));
                    if (session == null || service == null) {
                        reply.put("Error", session == null ? "NoRunningSession" : "InvalidService");
                        break;
                    }
                    reply.put("Service", request.objectForKey("Service"));
                    reply.put("Port", device.startService(service.get()));
                    reply.put("EnableServiceSSL", false);
                    break;
                case "Goodbye":
                    write(out, reply);
                    return;
                default:
                    reply.put("Error", "InvalidRequest");
            }
            write(out, reply);
        }
    }

    /**
     * The next plist message, or null at the end of the stream.
     */
    static NSDictionary read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] length = new byte[4];
        if (data.read(length, 0, 1) < 1) {
            return null;
        }
        data.readFully(length, 1, 3);
        byte[] plist = new byte[new BigInteger(1, length).intValue()];
        data.readFully(plist);
        try {
            return (NSDictionary) PropertyListParser.parse(plist);
        } catch (Exception e) {
            throw new IOException("no plist message", e);
        }
    }

    static void write(OutputStream out, NSDictionary message) throws IOException {
        byte[] plist = message.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(plist.length);
        bytes.write(plist);
        out.write(bytes.toByteArray());
        out.flush();
    }

    private static X509Certificate certificate(PublicKey key, PrivateKey issuerKey, boolean authority)
            throws GeneralSecurityException, OperatorCreationException, IOException {
        X500Name name = new X500Name(authority ? "CN=Stand-in Root" : "CN=Stand-in");
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(authority ? name : new X500Name(
            "CN=Stand-in Root"), BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 3650L
                    * 86400000L), name, key);
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(authority));
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder(
            "SHA256withRSA").build(issuerKey)));
    }

    private static byte[] pem(Object object) throws IOException {
        StringWriter text = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(text)) {
            writer.writeObject(object);
        }
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
