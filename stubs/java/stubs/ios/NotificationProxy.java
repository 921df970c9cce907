package stubs.ios;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.dd.plist.NSDictionary;

import stubs.adbd.TcpService;

/**
 * Part of the iOS device stand-in (see IosDeviceStandIn): the notification proxy
 * (com.apple.mobile.notification_proxy) that lockdownd starts. A client names the notifications
 * it observes (ObserveNotification) and gets each one the device posts while it is connected
 * (RelayNotification); Shutdown is answered with ProxyDeath.
 */
final class NotificationProxy implements TcpService {

    private final IosDevice device;

    NotificationProxy(IosDevice device) {
        this.device = device;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        Set<String> observed = ConcurrentHashMap.newKeySet();
        IosDevice.Observer observer = name -> {
            if (observed.contains(name)) {
                NSDictionary relay = new NSDictionary();
                relay.put("Command", "RelayNotification");
                relay.put("Name", name);
                synchronized (out) {
                    Lockdownd.write(out, relay);
                }
            }
        };
        device.observe(observer, true);
        try {
            for (NSDictionary message; (message = Lockdownd.read(in)) != null;) {
                String command = String.valueOf(message.objectForKey("Command"));
                if (command.equals("ObserveNotification")) {
                    observed.add(String.valueOf(message.objectForKey("Name")));
                } else if (command.equals("Shutdown")) {
                    NSDictionary death = new NSDictionary();
                    death.put("Command", "ProxyDeath");
                    synchronized (out) {
                        Lockdownd.write(out, death);
                    }
                    return;
                }
            }
        } finally {
            device.observe(observer, false);
        }
    }
}
