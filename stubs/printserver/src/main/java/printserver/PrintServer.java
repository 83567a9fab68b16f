// Stand-in for the print server the app sends images to (see the class comment).
package printserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the print server the app sends images to (ImageTransfer.uploadPhoto, default address
 * http://192.168.43.1/uploadphoto.php): an HTTP server on 127.0.0.1 that takes the PUT to
 * /uploadphoto.php, keeps the body under the "filename" header and answers 201 Created.
 * Tests start it and point the setting pref_print_server_url at url().
 */
public final class PrintServer implements AutoCloseable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PrintServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uploadphoto.php", exchange -> {
            if (!"PUT".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            files.put(exchange.getRequestHeaders().getFirst("filename"), body.toByteArray());
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/uploadphoto.php";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
