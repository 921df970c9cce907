package tv.solnetor.cloudtestlab.errors;

/**
 * A request to the lab server, a device or one of its agents failed.
 */
public class CloudTestLabException extends Exception {

    public CloudTestLabException(String message) {
        super(message);
    }

    public CloudTestLabException(String message, Throwable cause) {
        super(message, cause);
    }

    public CloudTestLabException(Throwable cause) {
        super(cause);
    }
}
