// Stand-in of the wallpaper site that the app browses, which can't be reached here: a small HTTP server on
// loopback. It computes every listing page and thumbnail from catalogue.txt beside it and the request.
// Run from the project's root: java stubs/site/Site.java PORT (tests start it in-process with start(0)).
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

public class Site {
    static final int PAGE_SIZE = 20;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Serves the catalogue on 127.0.0.1 at the port (0 takes a free one). */
    public static HttpServer start(int port) throws IOException {
        List<String[]> catalogue = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/site/catalogue.txt"))) {
            if (!line.startsWith("#")) {
                catalogue.add(line.split(" "));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, catalogue));
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, List<String[]> catalogue) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getQuery();
        int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
        if (path.length == 3 && path[1].equals("thumb")) {
            int id = Integer.parseInt(path[2].replace(".png", ""));
            send(exchange, 200, "image/png", thumbnail(id));
            return;
        }
        // Which catalogue column a listing filters on: none for collection 562, 0 for a category, 1 for a
        // sub-category.
        int column = path.length != 3 ? -2 : path[1].equals("by-collection") && path[2].equals("562") ? -1
                : path[1].equals("by-category") ? 0 : path[1].equals("by-sub-category") ? 1 : -2;
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < catalogue.size(); i++) {
            if (column == -1 || column >= 0 && catalogue.get(i)[column].equals(path[2])) {
                ids.add(i + 1);
            }
        }
        if (ids.isEmpty()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String category = catalogue.get(ids.get(0) - 1)[0];
        Set<String> categories = new LinkedHashSet<>();
        Set<String> subCategories = new LinkedHashSet<>();
        for (String[] wallpaper : catalogue) {
            categories.add(wallpaper[0]);
            if (wallpaper[0].equals(category)) {
                subCategories.add(wallpaper[1]);
            }
        }
        String root = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        StringBuilder html = new StringBuilder("<html><body><div class=\"main\" id=\"page_container\"><div class=\"center\">");
        html.append(buttons("by-category/", categories)).append(buttons("by-sub-category/", subCategories));
        html.append("</div><div class=\"thumb-container\"><div class=\"container-masonry\">");
        for (int id : ids.subList(Math.min(ids.size(), (page - 1) * PAGE_SIZE), Math.min(ids.size(), page * PAGE_SIZE))) {
            html.append("<div class=\"item-element\"><a href=\"wallpaper/").append(id).append("\"><img src=\"")
                    .append(root).append("thumb/").append(id).append(".png\"></a><span class=\"resolution-info\">")
                    .append(catalogue.get(id - 1)[2]).append("</span></div>");
        }
        html.append("</div></div></div></body></html>");
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String buttons(String listing, Set<String> names) {
        StringBuilder group = new StringBuilder("<div class=\"btn-group\"><ul>");
        for (String name : names) {
            group.append("<li><a href=\"").append(listing).append(name).append("\">").append(name).append("</a></li>");
        }
        return group.append("</ul></div>").toString();
    }

    /** A 60x90 PNG in one colour of its own: the hue steps on by the golden ratio from one id to the next. */
    static byte[] thumbnail(int id) throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.618034f % 1, 0.7f, 0.9f);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
