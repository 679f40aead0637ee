package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather web service, which can't be reached here: a small HTTP server on
 * loopback that answers GET ?lat=&lon=&units= with the weather of the station nearest to that
 * place in observations.csv, in the unit asked for (imperial F, metric C, none Kelvin).
 */
public class WeatherServer {
    private static final String PATH = "/data/2.5/weather";

    private final List<String[]> stations = new ArrayList<>();
    private final HttpServer server;

    private WeatherServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("observations.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isBlank()) stations.add(line.split(","));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static WeatherServer start() throws IOException {
        WeatherServer weatherServer = new WeatherServer();
        weatherServer.server.start();
        return weatherServer;
    }

    /** The base URL of the weather request. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * No appid key is checked here. The public service answers 401 when the key is missing.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"lat and lon must be numbers\"}");
            return;
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] station : stations) {
            double distance = distanceKm(lat, lon, Double.parseDouble(station[1]), Double.parseDouble(station[2]));
            if (distance < best) {
                best = distance;
                nearest = station;
            }
        }
        double celsius = Double.parseDouble(nearest[4]);
        String units = query.getOrDefault("units", "");
        double temp = units.equals("imperial") ? celsius * 9 / 5 + 32 : units.equals("metric") ? celsius : celsius + 273.15;
        // Gives only name, weather[0].main and main.temp, a small part of the service's
        // current-weather JSON.
        send(exchange, 200, String.format(Locale.ROOT,
                "{\"name\":\"%s\",\"weather\":[{\"main\":\"%s\"}],\"main\":{\"temp\":%.2f}}", nearest[0], nearest[3], temp));
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
