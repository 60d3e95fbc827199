/*
 * Stand-in for the app's server (Constants.BASEURL) and for the developer's apps feed
 * (AppConstantLibs.API_URL_LIBS), which can't be had here: an HTTP server on 127.0.0.1 at a free
 * port. It pages the items of its data files (stubs/data, one .tsv a call: a header line of field
 * names, then an item a line, "{base}" standing for the server's own address) ten to a page, and
 * serves the placeholder files that they name (stubs/files) under /files/.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.AppConstantLibs;
import util.Constants;

/**
 * Serves paged JSON and files over HTTP on the loopback address at a port the system picks, so
 * pointAppHere can only give the app its base URL once the constructor has started the server.
 * Both call contexts go through answerPage, which answers 404 unless the call has a list field, a
 * .tsv file and a pagecode of one to six digits, then slices ten items a page: with 25 items,
 * pagecode 2 gives items 20 to 24 under status "0", and pagecode 3 gives status "1" with no list.
 */
public class StandInServer {

    static final int PAGE_SIZE = 10;
    /** The list field that each call's answer holds its page in. */
    private static final Map<String, String> LIST_FIELDS = new HashMap<>();

    static {
        LIST_FIELDS.put("january_images", "image_list");
        LIST_FIELDS.put("january_gif", "gif_list");
        LIST_FIELDS.put("january_message", "msg_list");
        LIST_FIELDS.put("january_songs", "songs_list");
        LIST_FIELDS.put("apps", "apps_list");
    }

    private final HttpServer server;
    private final File dataDir;
    private final File filesDir;

    public StandInServer(File stubsDir) throws IOException {
        dataDir = new File(stubsDir, "data");
        filesDir = new File(stubsDir, "files");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/January26/", exchange -> {
            String call = new File(exchange.getRequestURI().getPath()).getName().replace(".php", "");
            answerPage(exchange, call, "status");
        });
        server.createContext("/mapp/index.php", exchange ->
                answerPage(exchange, query(exchange.getRequestURI()).get("view"), "msgcode"));
        server.createContext("/files/", exchange -> {
            File file = new File(filesDir, new File(exchange.getRequestURI().getPath()).getName());
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's two server settings at this server. */
    public void pointAppHere() {
        Constants.BASEURL = getBaseUrl() + "/January26";
        AppConstantLibs.API_URL_LIBS = getBaseUrl() + "/mapp";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerPage(HttpExchange exchange, String call, String statusField) throws IOException {
        File data = new File(dataDir, call + ".tsv");
        String page = query(exchange.getRequestURI()).get("pagecode");
        if (!LIST_FIELDS.containsKey(call) || !data.isFile() || page == null || !page.matches("\\d{1,6}")) {
            send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<Map<String, String>> items = readItems(data);
        int from = Integer.parseInt(page) * PAGE_SIZE;
        Map<String, Object> answer = new LinkedHashMap<>();
        if (from < items.size()) {
            answer.put(statusField, "0");
            answer.put("message", "Success");
            answer.put(LIST_FIELDS.get(call), items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
        } else {
            answer.put(statusField, "1");
            answer.put("message", "No more data found");
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private List<Map<String, String>> readItems(File data) throws IOException {
        List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t");
        List<Map<String, String>> items = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] values = line.replace("{base}", getBaseUrl()).split("\t", -1);
            Map<String, String> item = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                item.put(fields[i], i < values.length ? values[i] : "");
            }
            items.add(item);
        }
        return items;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
