// Stand-in for the SDK's ad server (the real one cannot be had). The example and the tests start it
// on 127.0.0.1; it serves campaigns from adserver/campaigns.json and records every request it receives.
package com.pelderix.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubAdServer {
    private final JSONObject campaigns;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Set<String> videos = new HashSet<>();
    private final List<Received> received = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public StubAdServer() {
        String text = loadData();
        try {
            campaigns = new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException("bad campaign data", e);
        }
        System.setProperty("java.awt.headless", "true");
        Matcher img = Pattern.compile("/img/([^\"/?]+)\\.png").matcher(text);
        while (img.find()) {
            String name = img.group(1);
            if (!images.containsKey(name)) {
                images.put(name, png(name));
            }
        }
        Matcher video = Pattern.compile("/video/([^\"/?]+)\\.mp4").matcher(text);
        while (video.find()) {
            videos.add(video.group(1));
        }
    }

    private static String loadData() {
        try (InputStream in = StubAdServer.class.getResourceAsStream("/adserver/campaigns.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return Files.readString(Path.of("stubs/adserver/campaigns.json"), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read campaign data", e);
        }
    }

    private static byte[] png(String name) {
        boolean icon = name.endsWith("-icon");
        BufferedImage image = new BufferedImage(icon ? 32 : 64, icon ? 32 : 10, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public StubAdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public Received await(String path, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (Received r : received) {
                    if (path.endsWith("/") ? r.path.startsWith(path) : r.path.equals(path)) {
                        return r;
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public int count(String path) {
        int n = 0;
        for (Received r : received()) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Received r = new Received(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), decode(exchange.getRequestBody().readAllBytes()));
            synchronized (received) {
                received.add(r);
                received.notifyAll();
            }
            if (path.equals("/cl")) {
                JSONObject body = r.json();
                if (body == null) {
                    send(exchange, 400, "text/plain", new byte[0]);
                } else {
                    JSONObject answer = new JSONObject().put("campaigns", campaignsFor(body.optString("pid")));
                    send(exchange, 200, "application/json; charset=utf-8", utf8(answer.toString()));
                }
            } else if (path.equals("/vpc")) {
                JSONObject body = r.json();
                boolean ok = body != null && !body.optString("p").isEmpty() && !body.optString("content").isEmpty();
                send(exchange, ok ? 200 : 400, "text/plain", new byte[0]);
            } else if (path.equals("/lr") || path.equals("/videotr") || path.startsWith("/at/")
                    || path.startsWith("/track/")) {
                send(exchange, 200, "text/plain", new byte[0]);
            } else if (path.equals("/iv")) {
                send(exchange, 200, "text/html; charset=utf-8", utf8(page("Interstitial ad", false)));
            } else if (path.equals("/vl")) {
                send(exchange, 200, "text/html; charset=utf-8", utf8(page("Video ad", true)));
            } else if (path.startsWith("/wall/") && path.length() > 6) {
                String html = "<html><body><h1>Campaign " + path.substring(6) + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", utf8(html));
            } else if (path.startsWith("/img/") && path.endsWith(".png")
                    && images.containsKey(path.substring(5, path.length() - 4))) {
                send(exchange, 200, "image/png", images.get(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/video/") && path.endsWith(".mp4")
                    && videos.contains(path.substring(7, path.length() - 4))) {
                String name = path.substring(7, path.length() - 4);
                send(exchange, 200, "video/mp4", utf8("placeholder video " + name));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private JSONArray campaignsFor(String pid) throws JSONException {
        JSONArray source = campaigns.optJSONArray(pid);
        JSONArray result = new JSONArray();
        for (int i = 0; source != null && i < source.length(); i++) {
            JSONObject c = (JSONObject) withHost(source.opt(i));
            if (c.has("ttl")) {
                long ttl = c.optLong("ttl");
                c.remove("ttl");
                c.put("expire_time", System.currentTimeMillis() + ttl * 1000);
            }
            result.put(c);
        }
        return result;
    }

    private Object withHost(Object value) throws JSONException {
        if (value instanceof String) {
            return ((String) value).replace("{host}", baseUrl);
        } else if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                out.put(withHost(in.opt(i)));
            }
            return out;
        } else if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value;
            JSONObject out = new JSONObject();
            for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, withHost(in.opt(key)));
            }
            return out;
        }
        return value;
    }

    private static String page(String title, boolean video) {
        return "<html><head><script>"
                + (video ? "function sdk_show() { document.getElementById('t').textContent = 'shown'; }" : "")
                + "</script></head><body><h1 id=\"t\">" + title + "</h1>"
                + "<button onclick=\"sdk.click()\">Install</button>"
                + "<button onclick=\"sdk.close()\">Close</button></body></html>";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String decode(byte[] bytes) {
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                // not really gzip: keep the raw bytes
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query);
        }
    }
}
