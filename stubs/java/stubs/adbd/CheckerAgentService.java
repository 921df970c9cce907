package stubs.adbd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TProcessor;

import tv.solnetor.cloudtestlab.thrift.device.CheckerAgent;

/**
 * Part of the Android device stand-in (see AdbdStandIn): the agent apk's CheckerAgent on
 * CHECKER_AGENT_PORT, TBinaryProtocol on the raw stream, through which the agent's activities
 * report what they saw. It listens while the agent package's process runs.
 */
final class CheckerAgentService implements TcpService {

    /** How long nextMessage waits for the activity on top to report something. */
    private static final long MESSAGE_TIMEOUT_MS = 10000;

    private final AndroidDevice device;
    private final TProcessor processor;

    CheckerAgentService(AndroidDevice device) {
        this.device = device;
        this.processor = new CheckerAgent.Processor<>(ThriftAgents.iface(CheckerAgent.Iface.class, this));
    }

    @Override
    public boolean isListening() {
        return device.pidOf(AndroidDevice.AGENT_PACKAGE) != 0;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        ThriftAgents.serve(processor, this, in, out);
    }

    // CheckerAgent

    public String nextMessage() throws TApplicationException, InterruptedException {
        String message = device.nextCheck(MESSAGE_TIMEOUT_MS);
        if (message == null) {
            throw new TApplicationException(TApplicationException.INTERNAL_ERROR, "No message from "
                    + device.topActivity());
        }
        return message;
    }

    public void finishActivity() {
        closeActivity();
    }

    /**
     * Finishes the activity on top when it is one of the agent's.
     */
    public void closeActivity() {
        if (device.topActivity().startsWith(AndroidDevice.AGENT_PACKAGE + "/")) {
            device.finishTopActivity();
        }
    }
}
