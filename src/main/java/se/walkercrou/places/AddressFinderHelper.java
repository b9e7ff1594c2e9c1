/*
 * Turns an address into coordinates by asking the geocoding service through GoogleServices.get and
 * taking the first result's location.
 */
package se.walkercrou.places;

import com.google.gson.JsonObject;
import com.google.maps.model.LatLng;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Geocoding of an address through the web services of GoogleServices. */
public class AddressFinderHelper {

    private AddressFinderHelper() {
    }

    /** The coordinates of this address, or null. */
    public static LatLng localizationAddressResto(String address) {
        try {
            // Only the first match is used. An empty results list or a missing field throws a
            // RuntimeException, which is caught below like a network error, so the caller gets
            // null.
            JsonObject location = GoogleServices.get("/maps/api/geocode/json", "address", address).getAsJsonArray("results")
                    .get(0).getAsJsonObject().getAsJsonObject("geometry").getAsJsonObject("location");
            return new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
        } catch (IOException | RuntimeException e) {
            Logger.getLogger(AddressFinderHelper.class.getName()).log(Level.WARNING, "geocode", e);
            return null;
        }
    }
}
