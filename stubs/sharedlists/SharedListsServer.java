/*
 * Stand-in for the shared-lists web server (www.shared-lists.example), not part of the app. It
 * listens on a loopback port; the phone reaches it through Java's proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests carry the absolute URL.
 * - POST /share.php with the form fields title, from, name, to, item0, item1, ..., URL-encoded,
 *   keeps the list for the address in to, and prints who sent which list to whom;
 * - GET /pull.php?toemail=ADDRESS, URL-encoded, answers the oldest list kept for that address as
 *   title@item0@item1@...@ and keeps it no longer; an empty body when none is kept.
 */
package sharedlists;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class SharedListsServer {

    /** The lists kept for each address, oldest first, each as pull.php answers it. */
    private final Map<String, LinkedList<String>> lists = new HashMap<String, LinkedList<String>>();
    private final HttpServer server;

    /** Starts the server on this loopback port; 0 takes a free one. */
    public SharedListsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/share.php", this::share);
        server.createContext("/pull.php", this::pull);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void share(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        StringBuilder list = new StringBuilder(form.get("title")).append('@');
        for (int i = 0; form.containsKey("item" + i); i++) {
            list.append(form.get("item" + i)).append('@');
        }
        synchronized (lists) {
            lists.computeIfAbsent(form.get("to"), to -> new LinkedList<String>()).add(list.toString());
        }
        System.out.println("shared-lists: " + form.get("from") + " sent the list " + form.get("title") + " to " + form.get("to"));
        answer(exchange, "");
    }

    private void pull(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String to = URLDecoder.decode(query.substring(query.indexOf("toemail=") + "toemail=".length()), "UTF-8");
        String list;
        synchronized (lists) {
            LinkedList<String> kept = lists.get(to);
            list = kept == null || kept.isEmpty() ? "" : kept.removeFirst();
        }
        answer(exchange, list);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Starts the server on the port that http.proxyPort names, then the phone window. */
    public static void main(String[] args) throws Exception {
        new SharedListsServer(Integer.getInteger("http.proxyPort"));
        org.microemu.app.Main.main(args);
    }
}
