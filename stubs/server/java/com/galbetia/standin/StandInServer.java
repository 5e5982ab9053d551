// Stand-in for the app's backend (api.example, service.example, speech.voicecorpus.example,
// laravel.corpusportal.example), which can't be had: a small HTTPS server on this machine that keeps
// its own state (loaded from stubs/server/data.json) and computes each reply from that state and the
// request, in the envelope the app reads: {"code": 200, "msg": "...", "data": ...}.
// The JVM settings in pom.xml (standin.jvm) map the host names to 127.0.0.1 and trust its certificate.
// Run it alone: java -cp <test class path> <standin.jvm settings> com.galbetia.standin.StandInServer
package com.galbetia.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static StandInServer running;

    final Gson gson = new GsonBuilder().serializeNulls().create();
    /** data.json as loaded; each area reads its own section. */
    final JsonObject data;
    /** Accounts (users, tokens, SMS codes); the other areas keep their own state. */
    final State state;
    final File filesDir;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpsServer server;

    /** One endpoint: computes the reply's data from the request, or throws ApiError. */
    interface Endpoint {
        Object handle(Request request) throws ApiError;
    }

    /** A reply with another code than 200, e.g. a wrong password or an expired token. */
    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A parsed request: path below /index.php/, form fields, uploaded parts and headers. */
    static final class Request {
        String path;
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        String raw(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        /** A field the app sends through ParamUtils.encode (UTF-8 Base64). */
        String dec(String name) {
            return decode(raw(name));
        }

        String header(String name) {
            String value = headers.get(name.toLowerCase(Locale.ROOT));
            return value == null ? "" : value;
        }
    }

    static String decode(String value) {
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return value;
        }
    }

    StandInServer(JsonObject data, File filesDir) {
        this.data = data;
        this.state = gson.fromJson(data.get("accounts"), State.class);
        this.filesDir = filesDir;
        Accounts.register(this);
        Projects.register(this);
        Releases.register(this);
        Uploads.register(this);
        Conversation.register(this);
        LongRecording.register(this);
    }

    void route(String path, Endpoint endpoint) {
        routes.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /** Starts the server once per JVM (tests, the device stand-in) from the standin.* system properties. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            File dataFile = new File(System.getProperty("standin.data", "stubs/server/data.json"));
            JsonObject data = com.google.gson.JsonParser.parseString(
                    new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            StandInServer server = new StandInServer(data, filesDir());
            server.listen(Integer.getInteger("standin.port", 443), new File(System.getProperty("standin.keystore", "target/standin/server.p12")));
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in backend listening on " + System.getProperty("standin.ip", "127.0.0.1") + ":" + Integer.getInteger("standin.port", 443));
    }

    private void listen(int port, File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("standin.password", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = sslContext();
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    /** Conscrypt when it is on the class path: Robolectric installs it, and SunJSSE servers break then. */
    private static SSLContext sslContext() throws Exception {
        try {
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            return SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException absent) {
            return SSLContext.getInstance("TLS");
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String uri = exchange.getRequestURI().getPath();
            if (uri.startsWith("/files/")) {
                serveFile(exchange, uri.substring("/files/".length()));
                return;
            }
            if (uri.startsWith("/agreement/")) {
                String title = state.agreements.get(uri.substring("/agreement/".length()));
                send(exchange, title == null ? 404 : 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange);
            Endpoint endpoint = routes.get(request.path.toLowerCase(Locale.ROOT));
            JsonObject reply = new JsonObject();
            if (endpoint == null) {
                reply.addProperty("code", 404);
                reply.addProperty("msg", "接口不存在：" + request.path);
            } else {
                try {
                    Object data;
                    synchronized (this) {
                        data = endpoint.handle(request);
                    }
                    if (data instanceof Page) {
                        log(request.path + " " + request.form + " -> page");
                        send(exchange, 200, "text/html; charset=utf-8", ((Page) data).html.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply.addProperty("code", 200);
                    reply.addProperty("msg", data instanceof Message ? ((Message) data).msg : "success");
                    reply.add("data", gson.toJsonTree(data instanceof Message ? ((Message) data).data : data));
                } catch (ApiError e) {
                    reply.addProperty("code", e.code);
                    reply.addProperty("msg", e.getMessage());
                }
            }
            log(request.path + " " + request.form + " language=" + request.header("language") + " -> " + reply.get("code") + " " + reply.get("msg").getAsString());
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Data with a message other than "success". */
    static final class Message {
        final String msg;
        final Object data;

        Message(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    /** A web page (HTML) instead of the JSON envelope, e.g. a package's instruction page. */
    static final class Page {
        final String html;

        Page(String title, String body) {
            this.html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String path = exchange.getRequestURI().getPath();
        int index = path.indexOf("/index.php/");
        request.path = index >= 0 ? path.substring(index + "/index.php/".length()) : path.substring(1);
        for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
        }
        readForm(exchange.getRequestURI().getRawQuery(), request.form);
        byte[] body = readAll(exchange.getRequestBody());
        String type = request.header("Content-Type");
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, request.form, request.parts);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), request.form);
        }
        return request;
    }

    private static void readForm(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void serveFile(HttpExchange exchange, String key) throws IOException {
        File file = new File(filesDir, key);
        if (!file.getCanonicalPath().startsWith(filesDir.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The stand-in's log: standard output and target/standin/server.log (SMS codes are "sent" here). */
    static synchronized void log(String line) {
        System.out.println("[stand-in] " + line);
        File log = logFile();
        try {
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), ("[stand-in] " + line + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (IOException ignored) {
            // the standard output line stands
        }
    }

    /** Where the stand-in stores the files it is sent (standin.files). */
    public static File filesDir() {
        return new File(System.getProperty("standin.files", "target/standin/files"));
    }

    /** The stand-in's log file (standin.log). */
    public static File logFile() {
        return new File(System.getProperty("standin.log", "target/standin/server.log"));
    }

    /** Public address of a stored file. */
    static String fileUrl(String key) {
        return "https://api.example/files/" + key;
    }
}
