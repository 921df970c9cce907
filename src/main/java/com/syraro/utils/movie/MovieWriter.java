package com.syraro.utils.movie;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes a Motion-JPEG AVI movie with a fixed frame rate. Frames are drawn into one reused image
 * and added with the time they were taken. A frame stays on screen until the next one arrives, so
 * the movie keeps real time even when frames come seldom: each slot holds a chunk of its own, as
 * players expect of a fixed frame rate.
 */
public final class MovieWriter {

    /** Offset of the 'movi' list type; index offsets count from here. */
    private static final int MOVI_OFFSET = 220;
    private static final int HEADER_SIZE = 224;

    private RandomAccessFile out;
    private BufferedImage frameImage;
    private int fps;
    private long startMillis;
    private int maxChunkSize;
    private byte[] lastFrame;
    /** Offset and size of the chunk shown in each frame slot. */
    private final List<int[]> index = new ArrayList<>();

    public synchronized void open(File file, int width, int height, int fps, long startMillis) throws IOException {
        this.fps = fps;
        this.startMillis = startMillis;
        this.frameImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        this.maxChunkSize = 0;
        this.lastFrame = null;
        this.index.clear();
        this.out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        out.write(createHeader(width, height));
    }

    /**
     * True while the movie is open and the slot of the next frame has come.
     */
    public synchronized boolean isFrameDue(long nowMillis) {
        return out != null && index.size() <= slotOf(nowMillis);
    }

    public synchronized BufferedImage getFrameImage() {
        return frameImage;
    }

    public synchronized void addFrame(BufferedImage image, long nowMillis) throws IOException {
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        final byte[] data = jpeg.toByteArray();

        final int slot = slotOf(nowMillis);
        // The previous frame fills the slots that passed without a new one; the first frame fills
        // those from the start.
        while (index.size() < slot) {
            writeChunk(lastFrame != null ? lastFrame : data);
        }
        writeChunk(data);
        lastFrame = data;
    }

    private void writeChunk(byte[] data) throws IOException {
        final int offset = (int) out.getFilePointer();
        out.write(chunkHeader("00dc", data.length));
        out.write(data);
        if (data.length % 2 != 0) {
            out.write(0);
        }
        index.add(new int[] { offset - MOVI_OFFSET, data.length });
        maxChunkSize = Math.max(maxChunkSize, data.length);
    }

    /**
     * Writes the index, fills in the sizes and frame counts and closes the file.
     */
    public synchronized void finish() throws IOException {
        if (out == null) {
            return;
        }
        try {
            final int moviEnd = (int) out.getFilePointer();
            final ByteBuffer idx1 = le(8 + 16 * index.size());
            idx1.put(fourcc("idx1")).putInt(16 * index.size());
            for (int[] entry : index) {
                idx1.put(fourcc("00dc")).putInt(0x10).putInt(entry[0]).putInt(entry[1]);
            }
            out.write(idx1.array());

            patch(4, (int) out.getFilePointer() - 8);
            patch(48, index.size());
            patch(60, maxChunkSize + 8);
            patch(140, index.size());
            patch(144, maxChunkSize + 8);
            patch(216, moviEnd - MOVI_OFFSET);
        } finally {
            out.close();
            out = null;
        }
    }

    private int slotOf(long nowMillis) {
        return (int) ((nowMillis - startMillis) * fps / 1000);
    }

    private void patch(int position, int value) throws IOException {
        out.seek(position);
        out.write(le(4).putInt(value).array());
        out.seek(out.length());
    }

    private byte[] createHeader(int width, int height) {
        final ByteBuffer header = le(HEADER_SIZE);
        header.put(fourcc("RIFF")).putInt(0).put(fourcc("AVI "));
        header.put(fourcc("LIST")).putInt(192).put(fourcc("hdrl"));
        // avih: frame time, data rate, padding, flags (has index), frames, initial frames,
        // streams, buffer size, size, 4 reserved
        header.put(fourcc("avih")).putInt(56);
        header.putInt(1000000 / fps).putInt(0).putInt(0).putInt(0x10).putInt(0).putInt(0).putInt(1).putInt(0)
                .putInt(width).putInt(height).putInt(0).putInt(0).putInt(0).putInt(0);
        header.put(fourcc("LIST")).putInt(116).put(fourcc("strl"));
        // strh: type, handler, flags, priority and language, initial frames, scale, rate, start,
        // length, buffer size, quality, sample size, frame rectangle
        header.put(fourcc("strh")).putInt(56);
        header.put(fourcc("vids")).put(fourcc("MJPG")).putInt(0).putInt(0).putInt(0).putInt(1).putInt(fps).putInt(0)
                .putInt(0).putInt(0).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        // strf: BITMAPINFOHEADER
        header.put(fourcc("strf")).putInt(40);
        header.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24).put(fourcc("MJPG"))
                .putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        header.put(fourcc("LIST")).putInt(0).put(fourcc("movi"));
        return header.array();
    }

    private static byte[] chunkHeader(String id, int size) {
        return le(8).put(fourcc(id)).putInt(size).array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourcc(String id) {
        return id.getBytes(StandardCharsets.US_ASCII);
    }
}
