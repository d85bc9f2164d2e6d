// Stand-in for three servers that can't be had here, as one small com.sun.net.httpserver program:
// - LTA DataMall's Traffic-Images service: lists the image files of a folder, each named
//   <CameraID>.<extension>, as {"value":[{"CameraID":"<id>","ImageLink":"http://<Host>/images/<file>"}]}
//   and serves those files; a listing asked for without an AccountKey header gets 401.
// - Google's Directions service, plain (a routing service would outgrow its callers): from an origin
//   "lat,lng" to a destination "lat,lng" one route of one leg and one step, going straight, with
//   distance and duration worked out from the two points; NOT_FOUND for anything it can't read.
// - onemotoring's traffic-camera pages, over HTTPS on port 443: the page of each key lists the image
//   files of <folder>/onemotoring/<key>, named <CameraID>.<extension>, as
//   <div class="col-md-6"><img src="//onemotoring.lta.gov.sg/camera-snapshots/<file>"></div>
//   (the camera id at characters 48 to 51 of "https:" + src), and serves those files. Its key store,
//   stubs/onemotoring.p12, is self-signed for onemotoring.lta.gov.sg; the tests trust it.
// Runs on its own, from the project's folder: java stubs/server/com/galratia/sgtraffic/stubs/StandInServer.java <folder> [port]
package com.galratia.sgtraffic.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves, on the loopback address, JSON camera listings, image files and straight-line routes over
 * plain HTTP, and camera pages and snapshots over HTTPS, all read from the given folder when each
 * request arrives. Start builds and starts both servers, stop ends them, and directionsQueries
 * keeps each Directions query so a caller can check what was asked. The port argument moves only
 * the HTTP server, while the HTTPS one always binds 443.
 */
public class StandInServer {

    public static final String TRAFFIC_IMAGES_PATH = "/ltaodataservice/Traffic-Imagesv2";
    public static final String DIRECTIONS_PATH = "/maps/api/directions/json";
    static final String CAMERA_PAGES_PATH = "/content/onemotoring/home/driving/traffic_information/traffic-cameras/";
    static final String SNAPSHOTS_PATH = "/camera-snapshots/";
    static final String KEY_STORE = "stubs/onemotoring.p12";
    static final char[] KEY_STORE_PASSWORD = "standin".toCharArray();
    // Straight-line routes are driven at this speed.
    static final double KM_PER_HOUR = 50;

    private final HttpServer server;
    private final HttpsServer onemotoring;
    private final File folder;
    /** The query of every Directions request, in order. */
    public final List<String> directionsQueries = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(TRAFFIC_IMAGES_PATH, this::trafficImages);
        server.createContext("/images/", this::image);
        server.createContext(DIRECTIONS_PATH, this::directions);
        server.start();
        onemotoring = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        onemotoring.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        onemotoring.createContext(CAMERA_PAGES_PATH, this::cameraPage);
        onemotoring.createContext(SNAPSHOTS_PATH, this::snapshot);
        onemotoring.start();
    }

    private static SSLContext sslContext() throws IOException {
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEY_STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static StandInServer start(File folder, int port) throws IOException {
        return new StandInServer(folder, port);
    }

    public String directionsUrl() {
        return "http://localhost:" + server.getAddress().getPort() + DIRECTIONS_PATH + "?";
    }

    public void stop() {
        server.stop(0);
        onemotoring.stop(0);
    }

    private void trafficImages(HttpExchange exchange) throws IOException {
        if (exchange.getRequestHeaders().getFirst("AccountKey") == null) {
            send(exchange, 401, "text/plain", "AccountKey header missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        File[] files = folder.listFiles(File::isFile);
        Arrays.sort(files);
        // Each camera here carries only CameraID and ImageLink, whereas entries from DataMall's
        // Traffic-Images service also give the camera's Latitude, Longitude and image metadata.
        StringBuilder json = new StringBuilder("{\"value\":[");
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"CameraID\":\"").append(dot < 0 ? name : name.substring(0, dot))
                    .append("\",\"ImageLink\":\"http://").append(host).append("/images/").append(name).append("\"}");
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        sendImage(exchange, new File(folder, new File(exchange.getRequestURI().getPath()).getName()));
    }

    private static void sendImage(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.getName().toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void cameraPage(HttpExchange exchange) throws IOException {
        String key = new File(exchange.getRequestURI().getPath()).getName().replace(".html", "");
        File[] files = new File(folder, "onemotoring/" + key).listFiles(File::isFile);
        StringBuilder html = new StringBuilder("<html><body>");
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                html.append("<div class=\"col-md-6\"><img src=\"//onemotoring.lta.gov.sg")
                        .append(SNAPSHOTS_PATH).append(file.getName()).append("\"></div>");
            }
        }
        send(exchange, 200, "text/html", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void snapshot(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File onemotoring = new File(folder, "onemotoring");
        File file = new File(onemotoring, name);
        File[] keys = onemotoring.listFiles(File::isDirectory);
        for (File key : keys == null ? new File[0] : keys) {
            file = new File(key, name).isFile() ? new File(key, name) : file;
        }
        sendImage(exchange, file);
    }

    private void directions(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        directionsQueries.add(query);
        Map<String, String> params = new HashMap<>();
        // Any key parameter is ignored here, whereas Google's Directions service answers
        // REQUEST_DENIED when no key is given.
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        double[] from = point(params.get("origin"));
        double[] to = point(params.get("destination"));
        String json = from == null || to == null ? "{\"status\":\"NOT_FOUND\",\"routes\":[]}" : route(from, to);
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** "lat,lng" as two numbers, or null. */
    static double[] point(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            double[] point = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            return Math.abs(point[0]) <= 90 && Math.abs(point[1]) <= 180 ? point : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String route(double[] from, double[] to) {
        double metres = distanceMetres(from, to);
        long seconds = Math.round(metres / (KM_PER_HOUR * 1000 / 3600));
        String start = from[0] + "," + from[1];
        String end = to[0] + "," + to[1];
        // Unlike Google's Directions service, the addresses are the raw "lat,lng" text, the
        // distance text is always in km and the duration text always says "mins", even for one
        // minute, where Google gives formatted addresses, metres for short routes and "1 min".
        return "{\"status\":\"OK\",\"routes\":[{\"overview_polyline\":{\"points\":\""
                + encode(from, to).replace("\\", "\\\\") + "\"},\"legs\":[{"
                + "\"distance\":{\"text\":\"" + String.format(Locale.ROOT, "%.1f km", metres / 1000) + "\",\"value\":" + Math.round(metres) + "},"
                + "\"duration\":{\"text\":\"" + Math.max(1, Math.round(seconds / 60.0)) + " mins\",\"value\":" + seconds + "},"
                + "\"start_address\":\"" + start + "\",\"end_address\":\"" + end + "\","
                + "\"start_location\":{\"lat\":" + from[0] + ",\"lng\":" + from[1] + "},"
                + "\"end_location\":{\"lat\":" + to[0] + ",\"lng\":" + to[1] + "},"
                + "\"steps\":[{\"html_instructions\":\"Head straight to <b>" + end + "</b>\"}]}]}]}";
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    static double distanceMetres(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The encoded polyline format: 1e-5 degree deltas, zig-zag signed, in 5-bit chunks from '?' up. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("DataMall stand-in: http://localhost:" + server.server.getAddress().getPort() + TRAFFIC_IMAGES_PATH);
        System.out.println("Directions stand-in: " + server.directionsUrl());
        System.out.println("onemotoring stand-in: https://localhost:443" + CAMERA_PAGES_PATH + "<key>.html");
    }
}
