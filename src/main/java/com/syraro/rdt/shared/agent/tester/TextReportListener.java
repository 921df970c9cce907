/*
 * Adapts JUnit's TextListener so its report arrives as whole lines. LineCapturingStream buffers
 * the text from the overridden print calls and passes each completed line to emitLine; its
 * underlying stream discards everything else.
 */
package com.syraro.rdt.shared.agent.tester;

import com.google.common.io.ByteStreams;

import java.io.PrintStream;

import org.junit.internal.TextListener;

@SuppressWarnings("deprecation")
public class TextReportListener extends TextListener {
	public TextReportListener(final LineCapturingStream writer) {
		super(writer);
	}

	public static abstract class LineCapturingStream extends PrintStream {
		private StringBuilder buffer = new StringBuilder();

		public LineCapturingStream() {
			super(ByteStreams.nullOutputStream());
		}

		@Override
		public void print(final char c) {
			this.buffer.append(c);
		}

		@Override
		public void print(final String s) {
			this.buffer.append(s);
		}

		@Override
		public void println() {
			this.emitLine("" + this.buffer);
			this.buffer.delete(0, this.buffer.length());
		}

		@Override
		public void println(final String s) {
			// Text printed since the last line end becomes the prefix, then the buffer is emptied;
			// e.g. print("a") followed by println("b") emits "ab".
			this.emitLine(this.buffer + s);
			this.buffer.delete(0, this.buffer.length());
		}

		protected abstract void emitLine(String line);
	}
}
