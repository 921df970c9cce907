package stubs.ios;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;

import jp.co.bravanix.usbmuxd.common.Message;
import jp.co.bravanix.usbmuxd.common.MessageContext;
import jp.co.bravanix.usbmuxd.common.ProtocolVersion;
import stubs.adbd.TcpService;

/**
 * Stand-in for an iOS device attached to this machine and for the usbmuxd it hangs on; neither is
 * part of the project, they take the place of the phone and of Apple's daemon. It plays usbmuxd
 * on a TCP port of the loopback address, which Debian's libusbmuxd (and so libimobiledevice,
 * ideviceinstaller and the project's amdslib) reach through USBMUXD_SOCKET_ADDRESS:
 *
 * <pre>
 * mvn -q compile exec:java -Dexec.mainClass=stubs.ios.IosDeviceStandIn
 * USBMUXD_SOCKET_ADDRESS=127.0.0.1:27015 mvn -q exec:java -Dexec.mainClass=com.syraro.rdt.client.MainForDevice2
 * </pre>
 *
 * The port is the first argument, 27015 when none is given. usbmuxd answers the plist messages
 * libusbmuxd sends (protocol version 1): Listen (the one device attached at once, then kept open),
 * ListDevices, Connect (the connection then carries the device port's stream), ReadBUID and the
 * pair records (ReadPairRecord, SavePairRecord, DeletePairRecord); the device comes paired with
 * this host, its record made by Lockdownd. The device (IosDevice) serves its ports.
 */
public final class IosDeviceStandIn {

    static final int DEVICE_ID = 1;

    private static final int RESULT_OK = 0;
    private static final int RESULT_BAD_COMMAND = 1;
    private static final int RESULT_BAD_DEVICE = 2;
    private static final int RESULT_CONNECTION_REFUSED = 3;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27015;
        IosDevice device = new IosDevice("0123456789abcdef0123456789abcdef51000001");
        serve(device, port);
        System.out.println("iOS device stand-in (" + device.values.objectForKey("DeviceName") + ", " + device.udid
                + ") attached to usbmuxd on 127.0.0.1:" + port + ": set USBMUXD_SOCKET_ADDRESS=127.0.0.1:" + port);
    }

    /**
     * Plays usbmuxd for the device on the loopback port (0 for a free one), accepting on a thread of
     * its own until the returned socket is closed, which ends the clients' Listen too.
     */
    public static ServerSocket serve(IosDevice device, int port) throws IOException {
        Lockdownd lockdownd = new Lockdownd(device);
        ExecutorService executor = Executors.newCachedThreadPool();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Set<Socket> listening = ConcurrentHashMap.newKeySet();
        executor.execute(() -> {
            try (ServerSocket s = server) {
                for (;;) {
                    Socket client = server.accept();
                    executor.execute(() -> {
                        try (Socket socket = client) {
                            while (answer(socket, device, lockdownd, listening)) {
                            }
                        } catch (IOException e) {
                            // the client went away
                        }
                    });
                }
            } catch (IOException e) {
                // closed: usbmuxd ends, and the clients listening lose the device with it
                for (Socket socket : listening) {
                    try {
                        socket.close();
                    } catch (IOException closed) {
                        // already closed
                    }
                }
            }
        });
        return server;
    }

    /**
     * Answers one message; false when the connection is done with (closed, or handed to a device
     * port that has finished with it).
     */
    private static boolean answer(Socket socket, IosDevice device, Lockdownd lockdownd, Set<Socket> listening)
            throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] header = new byte[16];
        if (in.read(header, 0, 1) < 1) {
            return false;
        }
        in.readFully(header, 1, 15);
        byte[] packet = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt()];
        System.arraycopy(header, 0, packet, 0, 16);
        in.readFully(packet, 16, packet.length - 16);
        Message request = new Message(ChannelBuffers.wrappedBuffer(packet));
        NSDictionary message = request.getPayloadAsDictionary();
        OutputStream out = socket.getOutputStream();
        NSDictionary reply = new NSDictionary();
        switch (message.objectForKey("MessageType").toJavaObject().toString()) {
            case "Listen":
                listening.add(socket);
                send(out, request, result(RESULT_OK));
                send(out, request, attached(device));
                // the client only listens from here on; the device stays attached till it leaves
                while (in.read() >= 0) {
                }
                return false;
            case "ListDevices":
                reply.put("DeviceList", new NSArray(attached(device)));
                send(out, request, reply);
                return true;
            case "Connect":
                int number = ((Number) message.objectForKey("PortNumber").toJavaObject()).intValue();
                int port = (number & 0xff) << 8 | (number >> 8 & 0xff);
                TcpService service = device.display.service(port);
                if (((Number) message.objectForKey("DeviceID").toJavaObject()).intValue() != DEVICE_ID
                        || service == null && port != Lockdownd.PORT) {
                    send(out, request, result(RESULT_CONNECTION_REFUSED));
                    return false;
                }
                send(out, request, result(RESULT_OK));
                if (port == Lockdownd.PORT) {
                    lockdownd.serve(socket);
                } else {
                    service.serve(in, out);
                }
                return false;
            case "ReadBUID":
                reply.put("BUID", lockdownd.systemBuid);
                send(out, request, reply);
                return true;
            case "ReadPairRecord":
                byte[] record = lockdownd.pairRecord(message.objectForKey("PairRecordID").toJavaObject().toString());
                if (record == null) {
                    send(out, request, result(RESULT_BAD_DEVICE));
                } else {
                    reply.put("PairRecordData", record);
                    send(out, request, reply);
                }
                return true;
            case "SavePairRecord":
                lockdownd.savePairRecord(message.objectForKey("PairRecordID").toJavaObject().toString(),
                    (byte[]) message.objectForKey("PairRecordData").toJavaObject());
                send(out, request, result(RESULT_OK));
                return true;
            case "DeletePairRecord":
                lockdownd.savePairRecord(message.objectForKey("PairRecordID").toJavaObject().toString(), null);
                send(out, request, result(RESULT_OK));
                return true;
            default:
                send(out, request, result(RESULT_BAD_COMMAND));
                return true;
        }
    }

    private static NSDictionary result(int number) {
        NSDictionary result = new NSDictionary();
        result.put("MessageType", "Result");
        result.put("Number", number);
        return result;
    }

    private static NSDictionary attached(IosDevice device) {
        NSDictionary properties = new NSDictionary();
        properties.put("ConnectionType", "USB");
        properties.put("DeviceID", DEVICE_ID);
        properties.put("LocationID", 0x14100000);
        properties.put("ProductID", 0x12a8);
        properties.put("SerialNumber", device.udid);
        NSDictionary attached = new NSDictionary();
        attached.put("MessageType", "Attached");
        attached.put("DeviceID", DEVICE_ID);
        attached.put("Properties", properties);
        return attached;
    }

    /**
     * Sends a plist message under the request's tag.
     */
    private static void send(OutputStream out, Message request, NSDictionary payload) throws IOException {
        MessageContext context = new MessageContext(ProtocolVersion.VERSION_1);
        context.setTag(request.getTag());
        ChannelBuffer buffer = new Message(context, payload).toChannelBuffer();
        buffer.getBytes(buffer.readerIndex(), out, buffer.readableBytes());
        out.flush();
    }

    private IosDeviceStandIn() {
    }
}
