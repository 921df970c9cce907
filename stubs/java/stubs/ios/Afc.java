package stubs.ios;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import stubs.adbd.TcpService;

/**
 * Part of the iOS device stand-in (see IosDeviceStandIn): the file transfer service (com.apple.afc)
 * that lockdownd starts, serving the device's media folder. Each packet is a 40-byte header
 * (magic "CFA6LPAA", then the whole length, the header part's length, the packet number and the
 * operation, each 8 bytes little-endian) and its data. It answers the operations a client uses to
 * put a file there (GET_FILE_INFO, MAKE_DIR, FILE_OPEN, FILE_WRITE, FILE_CLOSE, REMOVE_PATH) with
 * STATUS (an error code, 0 for none), DATA or FILE_OPEN_RES under the request's packet number.
 */
final class Afc implements TcpService {

    private static final byte[] MAGIC = "CFA6LPAA".getBytes(StandardCharsets.US_ASCII);
    private static final int HEADER = 40;

    private static final int STATUS = 0x01;
    private static final int DATA = 0x02;
    private static final int REMOVE_PATH = 0x08;
    private static final int MAKE_DIR = 0x09;
    private static final int GET_FILE_INFO = 0x0a;
    private static final int FILE_OPEN = 0x0d;
    private static final int FILE_OPEN_RES = 0x0e;
    private static final int FILE_WRITE = 0x10;
    private static final int FILE_CLOSE = 0x14;

    private static final long SUCCESS = 0;
    private static final long UNKNOWN_ERROR = 1;
    private static final long UNSUPPORTED = 4;
    private static final long OBJECT_NOT_FOUND = 8;

    private final IosDevice device;

    Afc(IosDevice device) {
        this.device = device;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        DataInputStream input = new DataInputStream(in);
        Map<Long, FileChannel> files = new HashMap<>();
        long nextHandle = 1;
        byte[] header = new byte[HEADER];
        try {
            for (;;) {
                if (input.read(header, 0, 1) < 1) {
                    return;
                }
                input.readFully(header, 1, HEADER - 1);
                ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                byte[] data = new byte[(int) fields.getLong(8) - HEADER];
                input.readFully(data);
                long packet = fields.getLong(24);
                ByteBuffer arguments = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                try {
                    switch ((int) fields.getLong(32)) {
                        case GET_FILE_INFO:
                            Path path = path(data, 0);
                            if (!Files.exists(path)) {
                                send(out, packet, STATUS, number(OBJECT_NOT_FOUND));
                            } else {
                                send(out, packet, DATA, ("st_size\0" + Files.size(path) + "\0st_ifmt\0"
                                        + (Files.isDirectory(path) ? "S_IFDIR" : "S_IFREG") + "\0")
                                    .getBytes(StandardCharsets.UTF_8));
                            }
                            break;
                        case MAKE_DIR:
                            Files.createDirectories(path(data, 0));
                            send(out, packet, STATUS, number(SUCCESS));
                            break;
                        case REMOVE_PATH:
                            send(out, packet, STATUS, number(Files.deleteIfExists(path(data, 0)) ? SUCCESS
                                    : OBJECT_NOT_FOUND));
                            break;
                        case FILE_OPEN:
                            files.put(nextHandle, FileChannel.open(path(data, 8), StandardOpenOption.CREATE,
                                StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING));
                            send(out, packet, FILE_OPEN_RES, number(nextHandle++));
                            break;
                        case FILE_WRITE:
                            FileChannel file = files.get(arguments.getLong());
                            send(out, packet, STATUS, number(file != null && file.write(arguments) >= 0 ? SUCCESS
                                    : UNKNOWN_ERROR));
                            break;
                        case FILE_CLOSE:
                            FileChannel closed = files.remove(arguments.getLong());
                            if (closed != null) {
                                closed.close();
                            }
                            send(out, packet, STATUS, number(closed != null ? SUCCESS : UNKNOWN_ERROR));
                            break;
                        default:
                            send(out, packet, STATUS, number(UNSUPPORTED));
                    }
                } catch (IOException e) {
                    send(out, packet, STATUS, number(UNKNOWN_ERROR));
                }
            }
        } finally {
            for (FileChannel file : files.values()) {
                file.close();
            }
        }
    }

    /**
     * The media folder's file that the NUL-ended path at the offset names.
     */
    private Path path(byte[] data, int offset) throws IOException {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        Path path = device.media.resolve(("./" + new String(data, offset, end - offset, StandardCharsets.UTF_8))
            .replaceAll("/+", "/").replaceFirst("^\\./+", "")).normalize();
        if (!path.startsWith(device.media)) {
            throw new IOException("outside the media folder");
        }
        return path;
    }

    private static byte[] number(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
    }

    private static void send(OutputStream out, long packet, int operation, byte[] data) throws IOException {
        ByteBuffer reply = ByteBuffer.allocate(HEADER + data.length).order(ByteOrder.LITTLE_ENDIAN);
        reply.put(MAGIC).putLong(HEADER + data.length).putLong(HEADER + data.length).putLong(packet).putLong(
            operation).put(data);
        out.write(reply.array());
        out.flush();
    }
}
