// Stand-in for the lab server, which is not part of this project: signs users in, lists and rents
// devices, runs a device host for each device and a small HTTP server, all from memory.
package stubs.labserver;

import com.syraro.utils.thrift.multiplexer.MultiplexerServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.ClientStatusType;
import tv.solnetor.cloudtestlab.thrift.LatestClientInfoType;
import tv.solnetor.cloudtestlab.thrift.ListChangedType;
import tv.solnetor.cloudtestlab.thrift.ServerStatusType;

/**
 * The lab server's state: users, pending accounts, devices (each with its host), rentals and the
 * open connections. Every change happens under this object's lock, and the pushes to the clients
 * it causes are sent under it too, so each client sees the changes in order.
 */
public final class LabServer {
    static final String KEY_STORE = "stubs/labserver.jks";
    static final String KEY_STORE_PROPERTIES = "stubs/labserver.properties";

    final Properties data;
    final int unitMinutes;
    final LatestClientInfoType latestClient;
    final ClientStatusType clientStatus;
    final ServerStatusType serverStatus;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, DeviceHost> devices = new LinkedHashMap<>();
    /** By device id. */
    final Map<String, Rental> rentals = new HashMap<>();
    final List<LabSession> sessions = new ArrayList<>();
    /** Accounts created but not yet confirmed, by user name. */
    final Map<String, PendingAccount> pendingAccounts = new HashMap<>();
    /** Password reset numbers handed out, with the user each resets. */
    final Map<String, String> resetNumbers = new HashMap<>();
    /** Clients that were offered the update, so they are not offered it again. */
    final Set<String> updatedClientIds = new HashSet<>();
    UpdateServer http;

    private final SecureRandom random = new SecureRandom();

    LabServer(final Properties data) {
        this.data = data;
        unitMinutes = Integer.parseInt(get("rental.unitMinutes", "10"));
        latestClient = LatestClientInfoType.valueOf(get("status.latestClient", "VALID"));
        clientStatus = ClientStatusType.valueOf(get("status.client", "VALID"));
        serverStatus = ServerStatusType.valueOf(get("status.server", "WORKING"));
        for (final String key : new TreeSet<>(data.stringPropertyNames())) {
            final String[] parts = key.split("\\.");
            if (parts[0].equals("user") && !users.containsKey(parts[1])) {
                users.put(parts[1], new User(parts[1], data));
            } else if (parts[0].equals("device") && !devices.containsKey(parts[1])) {
                devices.put(parts[1], new DeviceHost(this, parts[1], data));
            }
        }
    }

    /**
     * Arguments, both optional and in any order: the data file (default
     * stubs/labserver-data.properties) and the port, which replaces server.port.
     */
    public static void main(final String[] args) throws Exception {
        String dataFile = "stubs/labserver-data.properties";
        String port = null;
        for (final String arg : args) {
            if (arg.matches("\\d+")) {
                port = arg;
            } else {
                dataFile = arg;
            }
        }
        final Properties data = load(dataFile);
        if (port != null) {
            data.setProperty("server.port", port);
        }
        new LabServer(data).start();
        // The servers run on daemon threads.
        new CountDownLatch(1).await();
    }

    void start() throws IOException {
        final byte[] keyStore = Files.readAllBytes(Paths.get(KEY_STORE));
        final String password = load(KEY_STORE_PROPERTIES).getProperty("keystore.password");
        final String host = get("server.host", "localhost");
        final int port = Integer.parseInt(get("server.port", "10443"));

        for (final DeviceHost device : devices.values()) {
            device.start(keyStore, password);
        }
        http = new UpdateServer(host, Integer.parseInt(get("http.port", "10480")));
        final MultiplexerServer server = new MultiplexerServer(new InetSocketAddress(host, port));
        server.setTlsEnabled(keyStore, password);
        server.setHeartbeatPeriod(30, TimeUnit.SECONDS);
        server.setSessionFactory(() -> new LabSession(this).session);
        server.start();

        final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(this::expireRentals, 1, 1, TimeUnit.SECONDS);
        log("lab server on " + host + ":" + port + " with users " + users.keySet() + " and devices "
                + devices.keySet());
    }

    static Properties load(final String file) throws IOException {
        final Properties properties = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(in);
        }
        return properties;
    }

    String get(final String key, final String defaultValue) {
        return data.getProperty(key, defaultValue).trim();
    }

    boolean flag(final String key) {
        return Boolean.parseBoolean(get(key, "false"));
    }

    static void log(final String message) {
        System.out.println(LocalTime.now().truncatedTo(ChronoUnit.SECONDS) + " " + message);
    }

    synchronized String newToken() {
        final byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        final StringBuilder token = new StringBuilder();
        for (final byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /** Six decimal digits, as confirmation codes and reset numbers are. */
    synchronized String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    // RENTALS

    /** Why the user cannot rent, or extend, the device for so many minutes; null if it can. */
    synchronized String rentalError(final User user, final DeviceHost device, final int minutes,
            final boolean extending) {
        final Rental rental = rentals.get(device.id);
        if (!extending && rental != null) {
            return "This device is already rented.";
        }
        if (extending && (rental == null || rental.user != user)) {
            return "You have not rented this device.";
        }
        if (minutes <= 0 || minutes % unitMinutes != 0) {
            return "The rental time must be a multiple of " + unitMinutes + " minutes.";
        }
        final int cost = cost(user, device, minutes);
        if (cost > user.points) {
            return "Not enough points: " + cost + " needed, " + user.points + " left.";
        }
        if (!extending && user.plan == AccountRentalType.UNLIMITED_PLAN
                && rentals.values().stream().filter(r -> r.user == user).count() >= user.maxDevices) {
            return "Your plan allows " + user.maxDevices + " devices at once.";
        }
        return null;
    }

    /** Points a rental costs: the device's points per unit; nothing on the unlimited plan. */
    int cost(final User user, final DeviceHost device, final int minutes) {
        return user.plan == AccountRentalType.UNLIMITED_PLAN ? 0 : minutes / unitMinutes * device.points;
    }

    synchronized boolean isLaunchToken(final String deviceId, final String token) {
        final Rental rental = rentals.get(deviceId);
        return rental != null && rental.launchedToken != null && rental.launchedToken.equals(token);
    }

    synchronized void endRental(final Rental rental, final String why) {
        rentals.remove(rental.device.id);
        log(rental.device.id + ": rental of " + rental.user.name + " ended (" + why + ")");
        toUser(rental.user, s -> s.pushRented(ListChangedType.REMOVED, rental));
        toAll(s -> s.pushNotRented(ListChangedType.ADDED, rental.device));
        rental.device.rentalEnded();
    }

    /** Runs every second; a failure is logged so that the next run still comes. */
    private synchronized void expireRentals() {
        try {
            final long now = System.currentTimeMillis();
            for (final Rental rental : new ArrayList<>(rentals.values())) {
                if (rental.end <= now) {
                    endRental(rental, "time is up");
                }
            }
        } catch (final RuntimeException e) {
            log("expiring rentals failed: " + e);
        }
    }

    /** A launch ends with the connection that asked for it. */
    synchronized void sessionClosed(final LabSession session) {
        sessions.remove(session);
        for (final Rental rental : rentals.values()) {
            if (rental.launchSession == session) {
                rental.launchedToken = null;
                rental.launchSession = null;
                rental.device.disconnectAll();
                toUser(rental.user, s -> s.pushRented(ListChangedType.UPDATED, rental));
            }
        }
    }

    synchronized void toAll(final Consumer<LabSession> push) {
        for (final LabSession session : sessions) {
            push.accept(session);
        }
    }

    synchronized void toUser(final User user, final Consumer<LabSession> push) {
        for (final LabSession session : sessions) {
            if (session.user == user) {
                push.accept(session);
            }
        }
    }

    static final class User {
        final String name;
        String password;
        final String mail;
        final AccountStatus status;
        final AccountRentalType plan;
        int points;
        final int maxDevices;
        final boolean locked;
        boolean passwordExpired;

        User(final String name, final Properties data) {
            this(name, data.getProperty("user." + name + ".password", ""),
                    data.getProperty("user." + name + ".mail", ""),
                    AccountStatus.valueOf(data.getProperty("user." + name + ".status", "JOINED").trim()),
                    AccountRentalType.valueOf(data.getProperty("user." + name + ".plan", "POINT").trim()),
                    Integer.parseInt(data.getProperty("user." + name + ".points", "0").trim()),
                    Integer.parseInt(data.getProperty("user." + name + ".maxDevices", "0").trim()),
                    Boolean.parseBoolean(data.getProperty("user." + name + ".locked", "false").trim()),
                    Boolean.parseBoolean(data.getProperty("user." + name + ".passwordExpired", "false").trim()));
        }

        User(final String name, final String password, final String mail, final AccountStatus status,
                final AccountRentalType plan, final int points, final int maxDevices, final boolean locked,
                final boolean passwordExpired) {
            this.name = name;
            this.password = password;
            this.mail = mail;
            this.status = status;
            this.plan = plan;
            this.points = points;
            this.maxDevices = maxDevices;
            this.locked = locked;
            this.passwordExpired = passwordExpired;
        }
    }

    static final class PendingAccount {
        final String name;
        final String mail;
        final String password;
        final String code;

        PendingAccount(final String name, final String mail, final String password, final String code) {
            this.name = name;
            this.mail = mail;
            this.password = password;
            this.code = code;
        }
    }

    static final class Rental {
        final DeviceHost device;
        final User user;
        /** The login token of the connection that rented the device. */
        final String rentedToken;
        final long start;
        long end;
        /** Handed out by prepareForLaunching; the device host lets in only this token. */
        String launchedToken;
        LabSession launchSession;

        Rental(final DeviceHost device, final User user, final String rentedToken, final long start, final long end) {
            this.device = device;
            this.user = user;
            this.rentedToken = rentedToken;
            this.start = start;
            this.end = end;
        }
    }
}
