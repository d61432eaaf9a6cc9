package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app service, which can't be had here: it serves the lists of promoted apps and
 * takes push tokens, with the JDK alone. What it serves comes from a data folder:
 * <ul>
 * <li>GET .../app_link/NAME/APP_ID answers {"status":true,"privacy_link":…,"ac_link":…,"data":…},
 * with the JSON array in DATA/APP_ID/NAME.json as data and the links of DATA/APP_ID/links.properties;
 * without that list it answers {"status":false}.</li>
 * <li>GET .../app_token/APP_ID/TOKEN keeps the token for that app and answers {"status":true}.</li>
 * </ul>
 * Run: java -cp target/classes appservice.AppService PORT DATA
 */
public class AppService {
    private static final Pattern APP_LINK = Pattern.compile(".*/app_link/([^/]+)/([^/]+)");
    private static final Pattern APP_TOKEN = Pattern.compile(".*/app_token/([^/]+)/([^/]+)");

    private final Path data;
    private final HttpServer server;
    private final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();

    public AppService(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AppService service = new AppService(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("App service on " + service.baseUrl());
    }

    /** Where the app's Globals.strURL is to point. */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/app/service/";
    }

    /** The tokens taken for an app. */
    public Set<String> tokens(String appId) {
        return tokens.getOrDefault(appId, Set.of());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher link = APP_LINK.matcher(path);
        Matcher token = APP_TOKEN.matcher(path);
        int code = 200;
        String reply;
        if (link.matches()) {
            reply = appList(link.group(2), link.group(1));
        } else if (token.matches()) {
            tokens.computeIfAbsent(token.group(1), appId -> ConcurrentHashMap.newKeySet()).add(token.group(2));
            reply = "{\"status\":true}";
        } else {
            code = 404;
            reply = "{\"status\":false}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String appList(String appId, String name) throws IOException {
        Path list = data.resolve(appId).resolve(name + ".json");
        if (!Files.isRegularFile(list)) {
            return "{\"status\":false}";
        }
        Properties links = new Properties();
        Path linksFile = data.resolve(appId).resolve("links.properties");
        if (Files.isRegularFile(linksFile)) {
            try (Reader reader = Files.newBufferedReader(linksFile)) {
                links.load(reader);
            }
        }
        return "{\"status\":true,\"privacy_link\":" + quote(links.getProperty("privacy_link", ""))
                + ",\"ac_link\":" + quote(links.getProperty("ac_link", ""))
                + ",\"data\":" + Files.readString(list) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
