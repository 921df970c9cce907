// Stand-in for a sound card, for machines without one (CI, Xvfb): Java Sound finds this mixer
// through META-INF/services when the test classes are on the class path. Its output lines keep
// what is written to them, so a test can check what would have been heard; closing a line prints
// how much was played and its peak.
package stubs.sound;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class CaptureMixerProvider extends MixerProvider {
	/** Everything written to any output line, as it came. */
	public static final ByteArrayOutputStream played = new ByteArrayOutputStream();

	private static final Mixer.Info INFO = new Mixer.Info("Capture", "stubs", "sound card stand-in", "1") {
	};

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(final Mixer.Info info) {
		final Line.Info lineInfo = new DataLine.Info(SourceDataLine.class, new AudioFormat(8000, 16, 1, true, false));
		return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Mixer.class }, (mixer, method, args) -> {
			switch (method.getName()) {
			case "getMixerInfo":
				return INFO;
			case "getSourceLineInfo":
				return args == null || ((Line.Info) args[0]).matches(lineInfo) ? new Line.Info[] { lineInfo } : new Line.Info[0];
			case "getTargetLineInfo":
				return new Line.Info[0];
			case "isLineSupported":
				return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
			case "getLine":
				return line();
			case "equals":
				return mixer == args[0];
			case "toString":
				return INFO.getDescription();
			default:
				return defaultValue(method.getReturnType());
			}
		});
	}

	private SourceDataLine line() {
		final int[] written = { 0, 0 };
		return (SourceDataLine) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SourceDataLine.class }, (line, method, args) -> {
			switch (method.getName()) {
			case "write":
				final byte[] data = (byte[]) args[0];
				final int offset = (Integer) args[1];
				final int length = (Integer) args[2];
				synchronized (played) {
					played.write(data, offset, length);
				}
				for (int i = offset; i + 1 < offset + length; i += 2) {
					written[1] = Math.max(written[1], Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
				}
				written[0] += length / 2;
				return length;
			case "close":
				System.out.println("sound card stand-in: " + written[0] + " samples played, peak " + written[1]);
				return null;
			case "equals":
				return line == args[0];
			case "toString":
				return INFO.getDescription() + " line";
			default:
				return defaultValue(method.getReturnType());
			}
		});
	}

	private static Object defaultValue(final Class<?> type) {
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == long.class) {
			return 0L;
		}
		if (type == float.class) {
			return 0f;
		}
		return null;
	}
}
