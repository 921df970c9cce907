package jp.co.bravanix.amdslib;

import com.google.common.collect.Lists;
import com.google.common.primitives.Bytes;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * {@link ICommandOutputReceiver} which is specialized to receive multiline
 * output.
 * 
 * An instance of implementation will be disposed once the task is finished or
 * canceled. Treat this as a single shot object.
 */
public abstract class MultiLineOutputReceiver extends AbstractCommandOutputReceiver {

    /**
     * Holds the bytes after the last line terminator and carries them into the next chunk. This
     * way a line, or a multi-byte UTF-8 character, split across chunks is decoded whole.
     */
    private byte[] _notHandledBytes = new byte[0];

    /**
     * True when the last received chunk ended with a '\r', so a '\n' opening the next chunk
     * belongs to the same line terminator.
     */
    private boolean _endedWithCarriageReturn = false;

    @Override
    public final void onReceived(final byte[] data, final int offset, final int length) {
        // Example: carried "ab" plus chunk "c\nd" gives "abc\nd". "abc" is emitted and "d" is
        // carried.
        final byte[] bytes = Bytes.concat(_notHandledBytes, Arrays.copyOfRange(data, offset, offset + length));
        int startIndex = 0;
        int endIndex = -1;
        final List<String> lines = Lists.newLinkedList();
        for (int i = 0; i < bytes.length; i++) {
            switch (bytes[i]) {
            case '\n':
                if (i == 0 && _endedWithCarriageReturn) {
                    startIndex = 1;
                    break;
                }
                endIndex = i;
                break;
            // A lone '\r' or a "\r\n" pair ends one line. Skipping the '\n' keeps CRLF from
            // producing an extra empty line.
            case '\r':
                endIndex = i;
                if (i + 1 < bytes.length && bytes[i + 1] == '\n')
                    i++;
                break;
            }
            if (endIndex != -1) {
                try {
                    lines.add(new String(bytes, startIndex, endIndex - startIndex, "UTF-8"));
                    startIndex = i + 1;
                    endIndex = -1;
                }
                catch (final UnsupportedEncodingException e) {
                    // Every JVM must support UTF-8, so this is unreachable.
                    throw new AssertionError();
                }
            }
        }
        if (bytes.length > 0)
            _endedWithCarriageReturn = bytes[bytes.length - 1] == '\r';
        _notHandledBytes = Arrays.copyOfRange(bytes, startIndex, bytes.length);
        // Called for every chunk, with an empty array when the chunk completed no line.
        onNewLinesReceived(lines.toArray(new String[lines.size()]));
    }

    /**
     * Note:
     * <li> Implement {@link MultiLineOutputReceiver#afterFinished} instead of
     * this method.
     */
    @Override
    public final void onFinished(final int exitStatus) {
        // Flushes the unterminated tail before afterFinished. A single string is always delivered,
        // empty if nothing was left over.
        sendNotHandledBytes();
        afterFinished(exitStatus);
    }

    /**
     * Override to do post processing for {@code onFinished}.
     */
    protected void afterFinished(final int exitStatus) {}

    /**
     * Note:
     * <li> Implement {@link MultiLineOutputReceiver#afterCanceled}
     * instead of this.
     */
    @Override
    public final void onCanceled() {
        // Same flush as in onFinished, so output received before cancellation still reaches
        // onNewLinesReceived.
        sendNotHandledBytes();
        afterCanceled();
    }

    /**
     * Override to do post processing for {@code onCanceled}.
     */
    protected void afterCanceled() {}

    private void sendNotHandledBytes() {
        try {
            onNewLinesReceived(new String[] { new String(_notHandledBytes, "UTF-8") });
        }
        catch (final UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }

    protected abstract void onNewLinesReceived(String[] lines);

}
