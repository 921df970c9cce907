package stubs.adbd;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Part of the Android device stand-in (see AdbdStandIn): the server side of screenshotd's raw
 * protocol, as ScreenShotdClient speaks it (big-endian). The client opens with the byte 1, then
 * sends commands: 1 SET_SIZE (short capture width, height, display width, height; answered with a
 * boolean), 2 REQUEST_DIFF (byte JPEG quality; answered with true, a long timestamp, regions of
 * int length, short x, short y, the JPEG bytes, short width, short height, and an int 0 to end
 * them), 3 DISCONNECT. The first request after SET_SIZE, and each one after the device's display
 * changed, gets the whole display scaled to the capture size as one region at 0,0; others get none.
 */
public final class ScreenShotd implements TcpService {

    private static final int PROTOCOL_START = 1;
    private static final int CMD_SET_SIZE = 1;
    private static final int CMD_REQUEST_DIFF = 2;

    private final AndroidDevice device;

    public ScreenShotd(AndroidDevice device) {
        this.device = device;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        DataInputStream input = new DataInputStream(new BufferedInputStream(in));
        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(out));
        if (input.read() != PROTOCOL_START) {
            return;
        }
        int width = 0;
        int height = 0;
        long sentVersion = -1;
        for (;;) {
            int command = input.read();
            if (command == CMD_SET_SIZE) {
                width = input.readUnsignedShort();
                height = input.readUnsignedShort();
                input.readUnsignedShort();
                input.readUnsignedShort();
                output.writeBoolean(0 < width && 0 < height);
                sentVersion = -1;
            } else if (command == CMD_REQUEST_DIFF) {
                int quality = input.read();
                output.writeBoolean(true);
                output.writeLong(System.currentTimeMillis());
                long version = device.version();
                if (version != sentVersion && 0 < width && 0 < height) {
                    byte[] jpeg = jpeg(scaled(device.screen(), width, height), quality);
                    output.writeInt(jpeg.length);
                    output.writeShort(0);
                    output.writeShort(0);
                    output.write(jpeg);
                    output.writeShort(width);
                    output.writeShort(height);
                    sentVersion = version;
                }
                output.writeInt(0);
            } else {
                return;
            }
            output.flush();
        }
    }

    private static BufferedImage scaled(BufferedImage screen, int width, int height) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(screen, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    /**
     * The image as a JPEG at the quality (1 to 100); the lab-server stand-in's device host encodes
     * its screen with it too.
     */
    public static byte[] jpeg(BufferedImage image, int quality) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam params = writer.getDefaultWriteParam();
        params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        params.setCompressionQuality(Math.max(1, Math.min(quality, 100)) / 100f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(image, null, null), params);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }
}
