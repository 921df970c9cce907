package com.syraro.utils.lock;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.commons.lang.SystemUtils;

public final class NamedLock {
	private final String fileName;

	private FileOutputStream stream;
	private FileChannel channel;
	private FileLock lock;
	private Thread shutdownHook;

	/**
	 * Creates a new named lock backed by a file in the temporary directory.
	 * 
	 * @param name
	 *            Arbitrary name of the lock used for specifying it. Has to be
	 *            valid file name.
	 */
	public NamedLock(String name) {
		fileName = Preconditions.checkNotNull(name);
	}

	/**
	 * Calling this while the stream is still open releases the held lock and returns false.
	 */
	public boolean tryAcquire() {
		try {
			if (stream != null) {
				release();
				return false;
			}

			// The lock file goes in java.io.tmpdir, so every process using the same name contends
			// for one file.
			stream = new FileOutputStream(new File(SystemUtils.getJavaIoTmpDir(), fileName));
			channel = stream.getChannel();
			// tryLock returns null when another process holds the lock. An overlap inside this JVM
			// throws, and the catch below cleans up.
			lock = channel.tryLock();

			if (lock == null) {
				release();
				return false;
			}

			// Clean up after we die
			if (shutdownHook == null) {
				shutdownHook = new Thread() {
					@Override
					public void run() {
						release();
					}
				};
				Runtime.getRuntime().addShutdownHook(shutdownHook);
			}
			return true;
		}
		catch (Exception exception) { // $codepro.audit.disable
			release();
			return false;
		}
	}

	public void release() {
		try {
			// The order is lock, then channel, then stream. An IOException skips the remaining
			// steps, and the fields already handled stay null.
			if (lock != null && lock.isValid()) {
				lock.release();
				lock = null;
			}
			if (channel != null && channel.isOpen()) {
				channel.close();
				channel = null;
			}
			if (stream != null) {
				stream.close();
				stream = null;
			}
		}
		catch (IOException ignored) {
		}
	}
}
