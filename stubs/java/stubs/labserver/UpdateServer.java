// Stand-in for the lab's web side: serves, over plain HTTP on this machine, the client update
// archive, the client download page and the billing page (which adds no points).
package stubs.labserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpdateServer {
    private final String baseUrl;
    private byte[] archive;

    UpdateServer(final String host, final int port) throws IOException {
        baseUrl = "http://" + host + ":" + port;
        final HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/update.zip", exchange -> send(exchange, "application/zip", archive()));
        server.createContext("/download", exchange -> send(exchange, "text/plain; charset=UTF-8",
                "Lab server stand-in: the client's installer would be downloaded here.\n"));
        server.createContext("/charge", exchange -> send(exchange, "text/plain; charset=UTF-8",
                "Lab server stand-in: billing is not available, nothing was bought and no points were added.\n"));
        server.start();
        LabServer.log("HTTP on " + baseUrl + ": /update.zip /download /charge");
    }

    private static void send(final HttpExchange exchange, final String type, final String text) throws IOException {
        send(exchange, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(final HttpExchange exchange, final String type, final byte[] body) throws IOException {
        LabServer.log("HTTP " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String archiveUrl() {
        return baseUrl + "/update.zip";
    }

    String archiveChecksum() throws IOException {
        try {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : MessageDigest.getInstance("MD5").digest(archive())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * A zip holding lib/rdt-client.jar: the compiled classes this stand-in runs from, which are
     * the client's own (the jar itself when it runs from one). Made on first use.
     */
    private synchronized byte[] archive() throws IOException {
        if (archive == null) {
            final Path classes;
            try {
                classes = Paths.get(UpdateServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            } catch (final URISyntaxException e) {
                throw new IOException(e);
            }
            final ByteArrayOutputStream jar = new ByteArrayOutputStream();
            if (Files.isDirectory(classes)) {
                try (JarOutputStream out = new JarOutputStream(jar); Stream<Path> files = Files.walk(classes)) {
                    for (final Iterator<Path> it = files.filter(Files::isRegularFile).iterator(); it.hasNext();) {
                        final Path file = it.next();
                        out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                        Files.copy(file, out);
                        out.closeEntry();
                    }
                }
            } else {
                jar.write(Files.readAllBytes(classes));
            }
            final ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("lib/rdt-client.jar"));
                out.write(jar.toByteArray());
                out.closeEntry();
            }
            archive = zip.toByteArray();
            LabServer.log("update archive made from " + classes + ": " + archive.length + " bytes");
        }
        return archive;
    }
}
