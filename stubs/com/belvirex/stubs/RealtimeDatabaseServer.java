/*
 * Stand-in for the Firebase Realtime Database (a Google service, not reachable here): a small
 * server for its REST API on 127.0.0.1, on the JDK's com.sun.net.httpserver. It keeps a JSON tree
 * in memory and answers GET, PUT, PATCH and DELETE of /path.json (also a POST carrying
 * X-HTTP-Method-Override), with 401 when ?auth= is not the secret it was started with. A GET with
 * Accept: text/event-stream is the event stream: a "put" event with the node at once, and again
 * after each change to it.
 */
package com.belvirex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealtimeDatabaseServer {
    private final String m_secret;
    private final HttpServer m_server;
    private final ExecutorService m_threads = Executors.newCachedThreadPool();
    // The database's root is kept under "root".
    private final JSONObject m_tree = new JSONObject();

    /** Starts a server on a free port that takes only this secret. */
    public static RealtimeDatabaseServer start(String secret) throws IOException {
        return new RealtimeDatabaseServer(secret);
    }

    private RealtimeDatabaseServer(String secret) throws IOException {
        m_secret = secret;
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    RealtimeDatabaseServer.this.handle(exchange);
                } catch (JSONException e) {
                    send(exchange, 400, "{\"error\":\"Invalid data\"}");
                }
            }
        });
        m_server.setExecutor(m_threads);
        m_server.start();
    }

    /** The database url, as initRealtimeMatch takes it. */
    public String getUrl() {
        return "http://127.0.0.1:" + m_server.getAddress().getPort();
    }

    /** Closes every connection, event streams included, and ends the server's threads. */
    public void stop() {
        m_server.stop(0);
        m_threads.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException, JSONException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !Arrays.asList(query.split("&")).contains("auth=" + m_secret)) {
            send(exchange, 401, "{\"error\":\"Permission denied\"}");
            return;
        }
        String uriPath = exchange.getRequestURI().getPath();
        String path = "root/" + uriPath.substring(0, uriPath.length() - ".json".length());
        String method = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method == null) {
            method = exchange.getRequestMethod();
        }
        if (method.equals("GET") && "text/event-stream".equals(exchange.getRequestHeaders().getFirst("Accept"))) {
            stream(exchange, path);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            if (method.equals("PUT")) {
                set(path, new JSONTokener(body).nextValue());
            } else if (method.equals("PATCH")) {
                JSONObject children = new JSONObject(body);
                Iterator<String> keys = children.keys();
                while (keys.hasNext()) {
                    String child = keys.next();
                    set(path + "/" + child, children.get(child));
                }
            } else if (method.equals("DELETE")) {
                set(path, null);
                body = "null";
            } else if (method.equals("GET")) {
                body = json(get(path));
            } else {
                send(exchange, 405, "{\"error\":\"Method not allowed\"}");
                return;
            }
            notifyAll();
        }
        send(exchange, 200, body);
    }

    // Sends the node at once, then again whenever it differs from what was sent last.
    private void stream(HttpExchange exchange, String path) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        String sent = null;
        try {
            while (true) {
                String node;
                synchronized (this) {
                    while ((node = json(get(path))).equals(sent)) {
                        wait();
                    }
                }
                out.write(("event: put\ndata: {\"path\":\"/\",\"data\":" + node + "}\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                sent = node;
            }
        } catch (InterruptedException | IOException e) {
            // Stopped, or the client went away.
        } finally {
            exchange.close();
        }
    }

    private Object get(String path) {
        Object node = m_tree;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
            }
        }
        return node;
    }

    private void set(String path, Object value) throws JSONException {
        JSONObject parent = m_tree;
        String last = null;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (last != null) {
                JSONObject child = parent.optJSONObject(last);
                if (child == null) {
                    child = new JSONObject();
                    parent.put(last, child);
                }
                parent = child;
            }
            last = segment;
        }
        if (value == null || value == JSONObject.NULL) {
            parent.remove(last);
        } else {
            parent.put(last, value);
        }
    }

    private static String json(Object value) {
        if (value == null) {
            return "null";
        }
        return value instanceof String ? JSONObject.quote((String) value) : value.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
