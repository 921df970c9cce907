package com.syraro.utils.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MovieWriterTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads a Motion-JPEG AVI back: checks the RIFF lists and the headers' frame count and size,
	 * and returns the picture of each frame slot as the idx1 index gives it, each entry pointing
	 * at a 00dc chunk of the movi list.
	 */
	public static List<BufferedImage> readFrames(final File file) throws IOException {
		final ByteBuffer avi = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", fourcc(avi, 0));
		assertEquals(avi.limit() - 8, avi.getInt(4));
		assertEquals("AVI ", fourcc(avi, 8));
		assertEquals("LIST", fourcc(avi, 12));
		assertEquals("hdrl", fourcc(avi, 20));
		assertEquals("avih", fourcc(avi, 24));
		final int frames = avi.getInt(32 + 16);
		final int width = avi.getInt(32 + 32);
		final int height = avi.getInt(32 + 36);
		int at = 20 + avi.getInt(16);
		assertEquals("LIST", fourcc(avi, at));
		assertEquals("movi", fourcc(avi, at + 8));
		final int movi = at + 8;
		final int moviEnd = movi + avi.getInt(at + 4);
		assertEquals("idx1", fourcc(avi, moviEnd));
		final int entries = avi.getInt(moviEnd + 4) / 16;
		assertEquals(frames, entries);
		final List<BufferedImage> images = new ArrayList<>();
		for (int i = 0; i < entries; i++) {
			final int entry = moviEnd + 8 + i * 16;
			assertEquals("00dc", fourcc(avi, entry));
			final int chunk = movi + avi.getInt(entry + 8);
			assertEquals("00dc", fourcc(avi, chunk));
			final int size = avi.getInt(chunk + 4);
			assertEquals(avi.getInt(entry + 12), size);
			assertTrue(chunk + 8 + size <= moviEnd);
			final BufferedImage image = ImageIO.read(new ByteArrayInputStream(avi.array(), chunk + 8, size));
			assertEquals(width, image.getWidth());
			assertEquals(height, image.getHeight());
			images.add(image);
		}
		return images;
	}

	private static String fourcc(final ByteBuffer avi, final int at) {
		return new String(avi.array(), at, 4, StandardCharsets.US_ASCII);
	}

	@Test
	public void writesFramesInTheirTimeSlots() throws Exception {
		final File file = folder.newFile("movie.avi");
		final MovieWriter writer = new MovieWriter();
		writer.open(file, 64, 48, 10, 1000);
		final Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		final long[] times = { 1000, 1150, 1420 };
		for (int i = 0; i < colors.length; i++) {
			assertTrue(writer.isFrameDue(times[i]));
			final BufferedImage image = writer.getFrameImage();
			final Graphics g = image.getGraphics();
			g.setColor(colors[i]);
			g.fillRect(0, 0, 64, 48);
			writer.addFrame(image, times[i]);
		}
		writer.finish();
		// Slots of 100 ms: red at 0, green at 1, blue at 4; green stays on through slots 2 and 3.
		final Color[] expected = { Color.RED, Color.GREEN, Color.GREEN, Color.GREEN, Color.BLUE };
		final List<BufferedImage> frames = readFrames(file);
		assertEquals(expected.length, frames.size());
		for (int i = 0; i < expected.length; i++) {
			final Color got = new Color(frames.get(i).getRGB(32, 24));
			assertTrue(i + ": " + got, Math.abs(got.getRed() - expected[i].getRed()) + Math.abs(got.getGreen() - expected[i].getGreen())
					+ Math.abs(got.getBlue() - expected[i].getBlue()) < 60);
		}
	}
}
