package se.walkercrou.places;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.model.EncodedPolyline;
import com.google.maps.model.LatLng;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.ticket.Point;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Google's web services (travel time, route) as the screens use them. The base URL and the key are the settings
 * google.url and google.key of ~/procaisse.properties (default: Google's own address, no key).
 */
public class GoogleServices {

    private static final int TIMEOUT = 5000;

    /** The travel time from origin to destination as Google writes it ("12 min"), or "error". */
    public String duration(String origin, String destination) {
        try {
            JsonObject element = get("/maps/api/distancematrix/json", "origins", origin, "destinations", destination)
                    .getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject();
            if (!"OK".equals(element.get("status").getAsString())) {
                return "error";
            }
            return element.getAsJsonObject("duration").get("text").getAsString();
        } catch (IOException | RuntimeException e) {
            Logger.getLogger(GoogleServices.class.getName()).log(Level.WARNING, "distancematrix", e);
            return "error";
        }
    }

    /** The points of the route from origin to destination, or null. */
    public List<Point> getDirection(String origin, String destination) {
        try {
            JsonObject route = get("/maps/api/directions/json", "origin", origin, "destination", destination)
                    .getAsJsonArray("routes").get(0).getAsJsonObject();
            List<Point> points = new ArrayList<>();
            for (LatLng latLng : new EncodedPolyline(route.getAsJsonObject("overview_polyline").get("points").getAsString())
                    .decodePath()) {
                points.add(new Point(latLng.lat, latLng.lng));
            }
            return points;
        } catch (IOException | RuntimeException e) {
            Logger.getLogger(GoogleServices.class.getName()).log(Level.WARNING, "directions", e);
            return null;
        }
    }

    /** The answer of the service at this path to these parameters (name, value, name, value...). */
    static JsonObject get(String path, String... params) throws IOException {
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "procaisse.properties"));
        config.load();
        String base = config.getProperty("google.url");
        StringBuilder url = new StringBuilder(base == null || base.isEmpty() ? "https://maps.googleapis.com" : base)
                .append(path).append('?');
        for (int i = 0; i < params.length; i += 2) {
            url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        String key = config.getProperty("google.key");
        url.append("key=").append(key == null ? "" : URLEncoder.encode(key, StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
