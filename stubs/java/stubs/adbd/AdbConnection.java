package stubs.adbd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the Android device stand-in (see AdbdStandIn): one adb transport connection from the adb
 * server, speaking adbd's side of the wire protocol. Each message is a 24-byte little-endian header
 * (command, arg0, arg1, data length, data byte sum, command ^ 0xffffffff) and its data. The server's
 * CNXN is answered with a CNXN whose banner gives the product name, model and device and no
 * features, and no AUTH, so every service stays raw. An OPEN starts a stream: the stand-in answers
 * OKAY with its own id and runs the service on a thread; each WRTE is answered with OKAY, each WRTE
 * the stand-in sends waits for the server's OKAY, and either side ends the stream with CLSE.
 */
final class AdbConnection implements Runnable {

    private static final int A_CNXN = 0x4e584e43;
    private static final int A_OPEN = 0x4e45504f;
    private static final int A_OKAY = 0x59414b4f;
    private static final int A_CLSE = 0x45534c43;
    private static final int A_WRTE = 0x45545257;
    private static final int VERSION = 0x01000001;
    private static final int MAX_PAYLOAD = 256 * 1024;

    private static final byte[] EOF = new byte[0];

    private final Socket socket;
    private final AndroidDevice device;
    private final ExecutorService executor;
    private final Map<Integer, Stream> streams = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private OutputStream output;
    private volatile int maxPayload = 4096;

    AdbConnection(Socket socket, AndroidDevice device, ExecutorService executor) {
        this.socket = socket;
        this.device = device;
        this.executor = executor;
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            output = new BufferedOutputStream(socket.getOutputStream());
            ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
            for (;;) {
                input.readFully(header.array());
                byte[] data = new byte[header.getInt(12)];
                input.readFully(data);
                handle(header.getInt(0), header.getInt(4), header.getInt(8), data);
            }
        } catch (EOFException e) {
            // the adb server went away
        } catch (IOException e) {
            System.err.println("adb connection failed: " + e);
        } finally {
            for (Stream stream : streams.values()) {
                stream.closed();
            }
        }
    }

    private void handle(int command, int arg0, int arg1, byte[] data) throws IOException {
        Stream stream;
        switch (command) {
            case A_CNXN:
                maxPayload = Math.min(arg1, MAX_PAYLOAD);
                String banner = "device::ro.product.name=" + device.property("ro.product.name") + ";ro.product.model="
                        + device.property("ro.product.model") + ";ro.product.device="
                        + device.property("ro.product.device") + ";";
                send(A_CNXN, VERSION, MAX_PAYLOAD, banner.getBytes(StandardCharsets.UTF_8));
                break;
            case A_OPEN:
                open(arg0, new String(data, StandardCharsets.UTF_8).replace("\0", ""));
                break;
            case A_OKAY:
                stream = streams.get(arg1);
                if (stream != null) {
                    stream.writable.release();
                }
                break;
            case A_WRTE:
                stream = streams.get(arg1);
                if (stream != null) {
                    stream.incoming.add(data);
                    send(A_OKAY, arg1, arg0, EOF);
                }
                break;
            case A_CLSE:
                stream = streams.remove(arg1);
                if (stream != null) {
                    stream.closed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Services: "shell:COMMAND", "sync:", "tcp:PORT" (the device's registered services) and
     * "track-jdwp" (ddmlib's list of debuggable processes, empty here). Others are refused with
     * CLSE.
     */
    private void open(int remoteId, String name) throws IOException {
        TcpService service = null;
        if (name.startsWith("shell:")) {
            service = (in, out) -> new Shell(device, in, out).run(name.substring("shell:".length()));
        } else if (name.equals("sync:")) {
            service = (in, out) -> SyncService.serve(device, in, out);
        } else if (name.startsWith("tcp:")) {
            try {
                service = device.service(Integer.parseInt(name.substring("tcp:".length()).split(":")[0]));
            } catch (NumberFormatException e) {
                service = null;
            }
        } else if (name.equals("track-jdwp")) {
            service = (in, out) -> {
                out.write("0000".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                in.transferTo(OutputStream.nullOutputStream());
            };
        }
        if (service == null) {
            send(A_CLSE, 0, remoteId, EOF);
            return;
        }
        Stream stream = new Stream(nextId.getAndIncrement(), remoteId);
        streams.put(stream.id, stream);
        send(A_OKAY, stream.id, remoteId, EOF);
        TcpService started = service;
        executor.execute(() -> {
            try {
                started.serve(stream.in, stream.out);
            } catch (IOException e) {
                // the stream ended
            } finally {
                try {
                    if (streams.remove(stream.id) != null) {
                        send(A_CLSE, stream.id, remoteId, EOF);
                    }
                } catch (IOException e) {
                    // the connection ended
                }
            }
        });
    }

    private void send(int command, int arg0, int arg1, byte[] data) throws IOException {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xff;
        }
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~command);
        synchronized (this) {
            output.write(header.array());
            output.write(data);
            output.flush();
        }
    }

    /**
     * One stream: the data the server wrote, read through in, and out, which sends WRTE messages of
     * at most maxPayload bytes, each after the server's OKAY for the one before.
     */
    private final class Stream {

        final int id;
        final int remoteId;
        final BlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
        final Semaphore writable = new Semaphore(1);
        volatile boolean closed;

        Stream(int id, int remoteId) {
            this.id = id;
            this.remoteId = remoteId;
        }

        void closed() {
            closed = true;
            incoming.add(EOF);
            writable.release();
        }

        final InputStream in = new InputStream() {

            private byte[] chunk = new byte[0];
            private int position;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                while (position == chunk.length) {
                    if (chunk == EOF) {
                        return -1;
                    }
                    try {
                        chunk = incoming.take();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    position = 0;
                }
                int n = Math.min(len, chunk.length - position);
                System.arraycopy(chunk, position, b, off, n);
                position += n;
                return n;
            }
        };

        final OutputStream out = new OutputStream() {

            @Override
            public void write(int b) throws IOException {
                write(new byte[] { (byte) b }, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                while (0 < len) {
                    try {
                        writable.acquire();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    if (closed) {
                        writable.release();
                        throw new IOException("stream closed");
                    }
                    int n = Math.min(len, maxPayload);
                    send(A_WRTE, id, remoteId, Arrays.copyOfRange(b, off, off + n));
                    off += n;
                    len -= n;
                }
            }
        };
    }
}
