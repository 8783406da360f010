package wallpaperserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in (stubs/) for the wallpaper server that Contrast's URLs name, which can't be reached here.
 * It serves a folder of pictures on 127.0.0.1, one sub-folder a category, sorted by name:
 * GET  .../categoryList           {"data":[{"id":"1","name":"<folder>","url":"<its first picture>"}]}
 * POST .../pictureList?pid=<id>   {"data":[{"url":"<picture>"}]} (an unknown id: an empty list)
 * GET  /images/<folder>/<file>    the picture itself.
 */
public class WallpaperServer {
    private final HttpServer server;
    private final File root;

    public WallpaperServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Where Contrast.TYPE_URL is to point. */
    public String typeUrl() {
        return base() + "/callshow/apis/integral/categoryList";
    }

    /** Where Contrast.WALLPAPER_URL is to point; the category id is appended to it. */
    public String wallpaperUrl() {
        return base() + "/callshow/apis/integral/pictureList?pid=";
    }

    /** The URL of a picture, by its path under the folder ("sky/1.png"). */
    public String pictureUrl(String path) {
        return base() + "/images/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        List<File> categories = list(root, File::isDirectory);
        if (path.endsWith("/categoryList")) {
            List<String> items = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                File category = categories.get(i);
                List<File> pictures = list(category, File::isFile);
                String cover = pictures.isEmpty() ? "" : pictureUrl(category.getName() + "/" + pictures.get(0).getName());
                items.add("{\"id\":\"" + (i + 1) + "\",\"name\":" + quote(category.getName())
                        + ",\"url\":" + quote(cover) + "}");
            }
            send(exchange, 200, "application/json", data(items));
        } else if (path.endsWith("/pictureList")) {
            List<String> items = new ArrayList<>();
            String pid = query != null && query.startsWith("pid=") ? query.substring(4) : "";
            for (int i = 0; i < categories.size(); i++) {
                if (String.valueOf(i + 1).equals(pid)) {
                    for (File picture : list(categories.get(i), File::isFile)) {
                        items.add("{\"url\":" + quote(pictureUrl(categories.get(i).getName() + "/" + picture.getName())) + "}");
                    }
                }
            }
            send(exchange, 200, "application/json", data(items));
        } else if (path.startsWith("/images/")) {
            File file = new File(root, path.substring("/images/".length()));
            boolean found = file.isFile();
            send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file.toPath()) : new byte[0]);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static List<File> list(File folder, FileFilter filter) {
        File[] files = folder.listFiles(filter);
        List<File> sorted = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        sorted.sort(null);
        return sorted;
    }

    private static byte[] data(List<String> items) {
        return ("{\"data\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
