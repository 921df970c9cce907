package stubs.adbd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Part of the Android device stand-in (see AdbdStandIn): what the agent apk's Thrift services
 * share, and the iOS device stand-in's input agent with them. A service's handler is a plain
 * object with those methods of the service's Iface that the project calls, under the same names;
 * any other method is answered with TApplicationException UNKNOWN_METHOD.
 */
public final class ThriftAgents {

    public static <I> I iface(Class<I> type, Object handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method,
                args) -> {
            Method target;
            try {
                target = handler.getClass().getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new TApplicationException(TApplicationException.UNKNOWN_METHOD, method.getName()
                        + " is not served by the stand-in");
            }
            try {
                return target.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    /**
     * Serves TBinaryProtocol on the raw stream, one call after another, until the host closes the
     * stream or the service stops listening (its process was killed).
     */
    public static void serve(TProcessor processor, TcpService service, InputStream in, OutputStream out)
            throws IOException {
        try {
            TProtocol protocol = new TBinaryProtocol(new TIOStreamTransport(new BufferedInputStream(in),
                new BufferedOutputStream(out)));
            while (service.isListening()) {
                processor.process(protocol, protocol);
            }
        } catch (TTransportException e) {
            // the host closed the stream
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    private ThriftAgents() {
    }
}
