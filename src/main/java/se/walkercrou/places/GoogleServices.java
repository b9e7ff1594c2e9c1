/*
 * Calls Google's web APIs for address suggestions, place details, travel time and routes, and
 * builds URLs for the maps script and pin icons. Every request goes through get, which builds a
 * query from name/value pairs, appends the key, reads the JSON answer within a 5-second connect
 * and read timeout, and returns the top object. Settings are reread from the properties file on
 * each call to setting, so a change to the file applies to the next request. The public instance
 * methods catch failures, log them, and return null or "error" instead of throwing.
 */
package se.walkercrou.places;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 * Google's web services (address search, travel time, route, maps page) as the screens use them. The base URL and the
 * key are the settings google.url and google.key of ~/procaisse.properties (default: Google's own address, no key).
 */
public class GoogleServices {

    /**
     * In milliseconds, applied to both the connect and the read.
     */
    private static final int TIMEOUT = 5000;
    private static final String GOOGLE_URL = "https://maps.googleapis.com";
    /**
     * Default host for pin icons, used only when google.url is empty; a set google.url replaces
     * both default hosts.
     */
    private static final String CHART_URL = "http://chart.apis.google.com";

    /**
     * The addresses whose text starts like this input, each with its place read (one request per suggestion, on the
     * caller's thread), or null when the service can't be reached.
     */
    public List<Prediction> getPlacePredictions(String input) {
        try {
            JsonObject answer = get("/maps/api/place/autocomplete/json", "input", input, "language", "fr");
            List<Prediction> predictions = new ArrayList<>();
            JsonArray found = answer.getAsJsonArray("predictions");
            if (found == null) {
                return predictions;
            }
            for (JsonElement prediction : found) {
                // Each suggestion costs one details request, made in turn, so n predictions mean
                // n+1 calls. Suggestions whose details answer has no result are dropped.
                Place place = getPlace(prediction.getAsJsonObject().get("place_id").getAsString());
                if (place != null) {
                    predictions.add(new Prediction(place));
                }
            }
            return predictions;
        } catch (IOException | RuntimeException e) {
            Logger.getLogger(GoogleServices.class.getName()).log(Level.WARNING, "autocomplete", e);
            // Null, unlike the empty list returned when the answer has no predictions array, tells
            // the caller that the service failed.
            return null;
        }
    }

    private Place getPlace(String placeId) throws IOException {
        JsonObject result = get("/maps/api/place/details/json", "place_id", placeId, "language", "fr").getAsJsonObject("result");
        if (result == null) {
            return null;
        }
        String street = "";
        String route = "";
        String zipCode = "";
        // city starts as null while the other parts start empty, so a place with neither a
        // vicinity nor a locality gets a null city.
        String city = null;
        for (JsonElement element : result.getAsJsonArray("address_components")) {
            JsonObject component = element.getAsJsonObject();
            String name = component.get("long_name").getAsString();
            // A component can carry several types, and each matching type assigns the name. A
            // later component of the same type overwrites an earlier one.
            for (JsonElement type : component.getAsJsonArray("types")) {
                switch (type.getAsString()) {
                    case "street_number":
                        street = name;
                        break;
                    case "route":
                        route = name;
                        break;
                    case "postal_code":
                        zipCode = name;
                        break;
                    case "locality":
                        city = name;
                        break;
                    default:
                        break;
                }
            }
        }
        JsonElement vicinity = result.get("vicinity");
        JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
        // When present, vicinity takes precedence over the locality as the place's city.
        return new Place(result.get("formatted_address").getAsString(), vicinity == null ? city : vicinity.getAsString(), street, route,
                zipCode, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
    }

    /** The travel time from origin to destination as Google writes it ("12 min"), or "error". */
    public String duration(String origin, String destination) {
        try {
            JsonObject element = get("/maps/api/distancematrix/json", "origins", origin, "destinations", destination, "language", "fr")
                    .getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject();
            // An element status other than OK is reported as "error", the same as a failure.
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
            // Decodes the overview polyline, Google's compact string encoding of the route, into
            // latitude/longitude pairs.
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

    /** The Maps JavaScript API that calls back this function of the page once loaded. */
    public static String mapsScriptUrl(String callback) {
        // The key is URL-encoded, and an unset key gives an empty key parameter.
        return baseUrl(GOOGLE_URL) + "/maps/api/js?key=" + URLEncoder.encode(setting("google.key"), StandardCharsets.UTF_8)
                + "&callback=" + callback;
    }

    /** A 21x34 map pin of this colour (RRGGBB). */
    public static String pinIconUrl(String color) {
        // The colour is appended as it stands, for example FF0000.
        return baseUrl(CHART_URL) + "/chart?chst=d_map_pin_letter&chld=%E2%80%A2|" + color;
    }

    private static String setting(String key) {
        // A new AppConfig is built and loaded from disk on every call, and get calls this twice
        // per request.
        AppConfig config = new AppConfig(new File(System.getProperty("user.home"), "procaisse.properties"));
        config.load();
        String value = config.getProperty(key);
        // A missing setting comes back as the empty string, never null, with surrounding spaces
        // dropped.
        return value == null ? "" : value.trim();
    }

    private static String baseUrl(String google) {
        String base = setting("google.url");
        // An empty or unset google.url falls back to the given default host.
        return base.isEmpty() ? google : base;
    }

    /** The answer of the service at this path to these parameters (name, value, name, value...). */
    static JsonObject get(String path, String... params) throws IOException {
        StringBuilder url = new StringBuilder(baseUrl(GOOGLE_URL)).append(path).append('?');
        // params alternate name and value, and only the values are encoded: ("input", "pizza rue")
        // gives input=pizza+rue&. An odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            url.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        // Each parameter already ends with '&', so the key always closes the query:
        // path?input=x&key=K.
        url.append("key=").append(URLEncoder.encode(setting("google.key"), StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // getInputStream throws an IOException on HTTP error statuses, which the callers catch.
        // The stream is closed once it has been read.
        try (InputStream in = connection.getInputStream()) {
            // JSON that is not an object makes getAsJsonObject throw IllegalStateException, a
            // RuntimeException that the public methods also catch.
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
