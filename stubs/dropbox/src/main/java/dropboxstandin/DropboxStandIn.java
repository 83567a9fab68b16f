// Stand-in for the Dropbox service, which cannot be had here (see the class comment).
package dropboxstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Dropbox API service (the real one cannot be had): an HTTPS server on 127.0.0.1 that
 * answers the calls dropbox-core-sdk makes for linking and a chunked upload (users/get_current_account,
 * files/upload_session/start, append_v2, finish) and keeps each finished file under its Dropbox path.
 * Its certificate (stubs/dropbox/standin.p12, for IP 127.0.0.1) is the one the tests' copy of the SDK's
 * trusted-certs.raw trusts. The app's Dropbox host settings point at host(); the SDK always speaks https
 * and puts the host into a URI, so the port goes with an IPv4-mapped literal ("[::ffff:127.0.0.1]:port",
 * which connects to 127.0.0.1). It keeps the accounts signed in through signIn (SignIn hands back their
 * tokens), the upload sessions with the bytes they hold and the finished files; requests without the
 * token of a signed-in account get 401.
 */
public final class DropboxStandIn implements AutoCloseable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> sessions = new ConcurrentHashMap<>();
    /** Display name of each signed-in account by its access token. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private int revisions;
    /** When set, upload_session/start waits for it to open (a slow network, for cancelling mid-upload). */
    public volatile java.util.concurrent.CountDownLatch hold;
    /** When set, the next finish is kept but its connection drops before the reply (a lost answer). */
    public volatile boolean dropFinishReply;
    private final HttpsServer server;

    public DropboxStandIn() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/dropbox/standin.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/2/", this::handle);
        server.start();
    }

    /** Host for every Dropbox host setting (api, content, web, notify). */
    public String host() {
        return "[::ffff:127.0.0.1]:" + server.getAddress().getPort();
    }

    /** Signs in an account with this display name and returns its access token. */
    public synchronized String signIn(String displayName) {
        String token = "token-" + (accounts.size() + 1);
        accounts.put(token, displayName);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String arg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
        String path = exchange.getRequestURI().getPath();
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
        String user = accounts.get(token);
        if (user == null) {
            reply(exchange, 401, "{\"error_summary\": \"invalid_access_token/\", \"error\": {\".tag\": \"invalid_access_token\"}}");
        } else if (path.equals("/2/users/get_current_account")) {
            int number = Integer.parseInt(token.substring("token-".length()));
            String given = user.split(" ")[0];
            String surname = user.substring(given.length()).trim();
            reply(exchange, 200, "{\"account_id\": \"" + String.format("dbid:%035d", number)
                    + "\", \"name\": {\"given_name\": \"" + given + "\", \"surname\": \"" + surname + "\", \"familiar_name\": \"" + given
                    + "\", \"display_name\": \"" + user + "\", \"abbreviated_name\": \"" + given.charAt(0) + (surname + given).charAt(0) + "\"},"
                    + " \"email\": \"" + user.toLowerCase().replace(' ', '.') + "@example.com\", \"email_verified\": true, \"disabled\": false, \"locale\": \"en\","
                    + " \"referral_link\": \"https://example.com/r\", \"is_paired\": false, \"account_type\": {\".tag\": \"basic\"},"
                    + " \"root_info\": {\".tag\": \"user\", \"root_namespace_id\": \"" + number + "\", \"home_namespace_id\": \"" + number + "\"}}");
        } else if (path.equals("/2/files/upload_session/start")) {
            try {
                if (hold != null) {
                    hold.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            String id = "session" + sessions.size();
            sessions.put(id, body);
            reply(exchange, 200, "{\"session_id\": \"" + id + "\"}");
        } else if (path.equals("/2/files/upload_session/append_v2") || path.equals("/2/files/upload_session/finish")) {
            ByteArrayOutputStream data = sessions.get(field(arg, "session_id"));
            boolean append = path.endsWith("append_v2");
            if (data == null || Long.parseLong(field(arg, "offset")) != data.size()) {
                // An offset other than the one the session holds is answered with that offset; append_v2
                // sends the lookup error as it is, finish inside lookup_failed.
                String tag = data == null ? "not_found" : "incorrect_offset";
                String lookup = "{\".tag\": \"" + tag + "\"" + (data == null ? "" : ", \"correct_offset\": " + data.size()) + "}";
                reply(exchange, 409, append ? "{\"error_summary\": \"" + tag + "/\", \"error\": " + lookup + "}"
                        : "{\"error_summary\": \"lookup_failed/" + tag + "/\", \"error\": {\".tag\": \"lookup_failed\", \"lookup_failed\": " + lookup + "}}");
                return;
            }
            data.write(body.toByteArray());
            if (append) {
                reply(exchange, 200, "null");
                return;
            }
            String name = field(arg, "path");
            files.put(name, data.toByteArray());
            // The handlers run one at a time on the server's thread: each stored version gets the next rev.
            String rev = String.format("%09x", ++revisions);
            if (dropFinishReply) {
                dropFinishReply = false;
                exchange.close();
                return;
            }
            String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
            String modified = field(arg, "client_modified");
            reply(exchange, 200, "{\".tag\": \"file\", \"name\": \"" + name.substring(name.lastIndexOf('/') + 1) + "\","
                    + " \"id\": \"id:" + Integer.toHexString(name.toLowerCase().hashCode()) + "\", \"client_modified\": \""
                    + (modified != null ? modified : now) + "\", \"server_modified\": \"" + now + "\","
                    + " \"rev\": \"" + rev + "\", \"size\": " + data.size() + ", \"path_lower\": \"" + name.toLowerCase()
                    + "\", \"path_display\": \"" + name + "\"}");
        } else {
            reply(exchange, 404, "{}");
        }
    }

    /** A string or number field of the Dropbox-API-Arg JSON header. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json == null ? "" : json);
        return m.find() ? m.group(1) : null;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
