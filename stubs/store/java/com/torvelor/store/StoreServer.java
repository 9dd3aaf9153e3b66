/*
 * Stand-in for the store's servers (the config server, its icon and page hosts), on this machine:
 * a small HTTP server on 127.0.0.1:8765 that serves the files under stubs/store/data by their
 * path, for GET and HEAD. A path that has no file gets 404. A file's sidecar "<name>.headers"
 * holds response headers for it, one "Name: value" a line. /config.json serves the data file
 * that setConfig names (at start, the system property store.config, else config.json); setFile
 * points any other path at a data file the same way. A .zip path with no file but a folder of
 * that name (without .zip) gets the folder zipped.
 * /suggest?term=t answers the search suggestions: the lists of suggest.json, each cut down to
 * the entries whose text (before "|||") holds the term, in any case. POST /scan (the scan server)
 * and GET /lookup?upc= (the product lookup) answer from products.json, keyed by barcode.
 */
package com.torvelor.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoreServer {

    public static final int PORT = 8765;
    private static HttpServer server;

    /*
     * The served config and the request log live in the JVM's system properties, so that every
     * class loader that loads this class (Robolectric gives each sandbox its own) sees the one
     * server's.
     */

    /** Which data file /config.json serves from now on; null serves none (404). */
    public static void setConfig(String dataFile) {
        System.setProperty("store.config", dataFile == null ? "" : dataFile);
    }

    /** Which data file a path serves from now on; null goes back to the file at that path. */
    public static void setFile(String path, String dataFile) {
        if (dataFile == null) {
            System.clearProperty("store.file." + path);
        } else {
            System.setProperty("store.file." + path, dataFile);
        }
    }

    /** The requests served so far, as "METHOD /path". */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        return (List<String>) System.getProperties().computeIfAbsent("store.requests", key -> Collections.synchronizedList(new ArrayList<String>()));
    }

    /** Starts the server once; when the port is already served (by an earlier start), does nothing. */
    public static synchronized void start(File dataDir) throws IOException {
        if (server != null) {
            return;
        }
        final File root = dataDir.getCanonicalFile();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        server.createContext("/", exchange -> {
            try {
                serve(root, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests().add(exchange.getRequestMethod() + " " + path);
        if (path.equals("/config.json")) {
            path = "/" + System.getProperty("store.config", "config.json");
        }
        path = "/" + System.getProperty("store.file." + path, path.substring(1));
        if (path.equals("/scan") || path.equals("/lookup")) {
            product(root, path, exchange);
            return;
        }
        if (path.equals("/suggest")) {
            suggest(new File(root, "suggest.json"), exchange);
            return;
        }
        File file = new File(root, path).getCanonicalFile();
        File folder = new File(file.getPath().replaceAll("\\.zip$", ""));
        if (!file.exists() && path.endsWith(".zip") && folder.isDirectory()) {
            zip(folder, exchange);
            return;
        }
        if (!file.isFile() || !file.getPath().startsWith(root.getPath())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        File headers = new File(file.getPath() + ".headers");
        if (headers.isFile()) {
            for (String line : Files.readAllLines(headers.toPath())) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void suggest(File words, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String term = query != null && query.startsWith("term=") ? query.substring(5).toLowerCase() : "";
        try {
            org.json.JSONObject lists = new org.json.JSONObject(new String(Files.readAllBytes(words.toPath()), "UTF-8"));
            org.json.JSONObject answer = new org.json.JSONObject();
            for (java.util.Iterator<String> names = lists.keys(); names.hasNext();) {
                String name = names.next();
                org.json.JSONArray entries = lists.getJSONArray(name);
                org.json.JSONArray kept = new org.json.JSONArray();
                for (int i = 0; i < entries.length(); i++) {
                    if (entries.getString(i).split("\\|\\|\\|")[0].toLowerCase().contains(term)) {
                        kept.put(entries.getString(i));
                    }
                }
                answer.put(name, kept);
            }
            send(exchange, answer);
        } catch (org.json.JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        }
    }

    private static void send(HttpExchange exchange, org.json.JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The scan server's and the product lookup's answers for a barcode, from products.json. */
    private static void product(File root, String path, HttpExchange exchange) throws IOException {
        try {
            org.json.JSONObject products = new org.json.JSONObject(new String(Files.readAllBytes(new File(root, "products.json").toPath()), "UTF-8"));
            org.json.JSONObject answer;
            if (path.equals("/scan")) {
                String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
                String code = new org.json.JSONObject(body).getJSONObject("barcode").getString("data");
                org.json.JSONObject product = products.optJSONObject(code);
                answer = product == null
                        ? new org.json.JSONObject().put("responseCode", "1").put("responseMessage", "No product has this barcode.")
                        : new org.json.JSONObject().put("responseCode", "0").put("responseMessage", "Success")
                                .put("url", "renvazo://doAction?actiontype=51&url=" + java.net.URLEncoder.encode(product.getString("page"), "UTF-8"));
            } else {
                // the lookup key is the code padded with zeros, or two such keys joined by "OR"
                String key = exchange.getRequestURI().getQuery().replaceAll(".*upc=([^&]*).*", "$1");
                org.json.JSONArray found = new org.json.JSONArray();
                for (java.util.Iterator<String> codes = products.keys(); codes.hasNext();) {
                    String code = codes.next();
                    for (String part : key.split("OR")) {
                        if (part.endsWith(code) && found.length() == 0) {
                            found.put(products.getJSONObject(code));
                        }
                    }
                }
                answer = new org.json.JSONObject().put("children", new org.json.JSONObject().put("products", found));
            }
            send(exchange, answer);
        } catch (org.json.JSONException e) {
            exchange.sendResponseHeaders(400, -1);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void zip(File folder, HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (File file : (Iterable<File>) Files.walk(folder.toPath()).map(java.nio.file.Path::toFile).sorted()::iterator) {
                if (file.isFile()) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(folder.toPath().relativize(file.toPath()).toString().replace('\\', '/')));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".html")) return "text/html";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/store/data"));
        System.out.println("store stand-in on http://127.0.0.1:" + PORT + "/");
    }
}
