package tv.solnetor.cloudtestlab.errors;

/**
 * The lab reported that a request failed (ErrorCode.FAILED), as opposed to a lost connection.
 */
public class CloudTestLabRequestException extends CloudTestLabException {

    public CloudTestLabRequestException(Throwable cause) {
        super(cause);
    }
}
