package stubs.adbd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Part of the Android device stand-in (see AdbdStandIn): adbd's "sync:" service over the device's
 * in-memory files, as ddmlib's SyncService and adb push/pull use it. Each request is a four-letter
 * id and a little-endian length, then that many bytes of path: STAT answers mode, size and mtime
 * (all 0 when nothing is there); SEND "path,mode" is followed by DATA chunks and DONE with the
 * mtime, and answered OKAY or FAIL; RECV answers DATA chunks and DONE, or FAIL; QUIT ends.
 */
final class SyncService {

    private static final int MAX_DATA = 64 * 1024;

    static void serve(AndroidDevice device, InputStream in, OutputStream out) throws IOException {
        DataInputStream input = new DataInputStream(new BufferedInputStream(in));
        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(out));
        for (;;) {
            String id;
            try {
                id = readId(input);
            } catch (EOFException e) {
                return;
            }
            byte[] argument = new byte[readInt(input)];
            input.readFully(argument);
            String path = new String(argument, StandardCharsets.UTF_8);
            switch (id) {
                case "STAT":
                    AndroidDevice.FileEntry file = device.file(path);
                    output.writeBytes("STAT");
                    if (file != null) {
                        writeInts(output, 0100000 | file.mode(), file.data().length, (int) (file.mtime() / 1000));
                    } else {
                        writeInts(output, device.isDirectory(path) ? 040755 : 0, 0, 0);
                    }
                    break;
                case "SEND":
                    receive(device, input, output, path);
                    break;
                case "RECV":
                    file = device.file(path);
                    if (file == null) {
                        fail(output, "No such file or directory");
                        break;
                    }
                    for (int off = 0; off < file.data().length; off += MAX_DATA) {
                        byte[] chunk = Arrays.copyOfRange(file.data(), off, Math.min(off + MAX_DATA,
                            file.data().length));
                        output.writeBytes("DATA");
                        writeInts(output, chunk.length);
                        output.write(chunk);
                    }
                    output.writeBytes("DONE");
                    writeInts(output, 0);
                    break;
                case "QUIT":
                    return;
                default:
                    fail(output, "unknown sync request " + id);
                    output.flush();
                    return;
            }
            output.flush();
        }
    }

    private static void receive(AndroidDevice device, DataInputStream input, DataOutputStream output,
            String pathAndMode) throws IOException {
        int comma = pathAndMode.lastIndexOf(',');
        String path = comma < 0 ? pathAndMode : pathAndMode.substring(0, comma);
        int mode = comma < 0 ? 0644 : Integer.parseInt(pathAndMode.substring(comma + 1)) & 0777;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (;;) {
            String id = readId(input);
            int length = readInt(input);
            if (id.equals("DONE")) {
                if (device.writeFile(path, data.toByteArray(), mode, length * 1000L)) {
                    output.writeBytes("OKAY");
                    writeInts(output, 0);
                } else {
                    fail(output, path + ": Is a directory");
                }
                return;
            }
            if (!id.equals("DATA")) {
                throw new IOException("unexpected sync data " + id);
            }
            byte[] chunk = new byte[length];
            input.readFully(chunk);
            data.write(chunk);
        }
    }

    private static void fail(DataOutputStream output, String message) throws IOException {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        output.writeBytes("FAIL");
        writeInts(output, bytes.length);
        output.write(bytes);
    }

    private static String readId(DataInputStream input) throws IOException {
        byte[] id = new byte[4];
        input.readFully(id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    private static int readInt(DataInputStream input) throws IOException {
        return Integer.reverseBytes(input.readInt());
    }

    private static void writeInts(DataOutputStream output, int... values) throws IOException {
        for (int value : values) {
            output.writeInt(Integer.reverseBytes(value));
        }
    }

    private SyncService() {
    }
}
