package jp.co.bravanix.amdslib;

/**
 * Receives a command's output in chunks. MultiLineOutputReceiver treats both onFinished and
 * onCanceled as the end of the stream.
 */
public interface ICommandOutputReceiver {

    /**
     * Called when new sequence of bytes is available.
     * @param data    Command output data
     * @param offset  Start of the valid bytes in data
     * @param length  Number of valid bytes in data
     */
    public void onReceived(byte[] data, int offset, int length);

    /**
     * Notify user that output is completed.
     */
    public void onFinished(int exitStatus);

    /**
     * Notify user that the whole method is canceled.
     */
    public void onCanceled();

}
