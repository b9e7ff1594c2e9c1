package se.walkercrou.places;

/**
 * A place found by the address search (Google Place Details): its full address, city, street number, street, zip code
 * and coordinates. Missing parts are "" (the coordinates 0).
 */
public class Place {

    private String address;
    private String vicinity;
    private String street = "";
    private String route = "";
    private String zipCode = "";
    private double latitude;
    private double longitude;

    public Place() {
    }

    Place(String address, String vicinity, String street, String route, String zipCode, double latitude, double longitude) {
        this.address = address;
        this.vicinity = vicinity;
        this.street = street;
        this.route = route;
        this.zipCode = zipCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The full address ("12 Rue de Rivoli, 75004 Paris, France"), null for a place not found. */
    public String getAddress() {
        return address;
    }

    /** The city. */
    public String getVicinity() {
        return vicinity;
    }

    /** The street number. */
    public String getStreet() {
        return street;
    }

    /** The street name. */
    public String getRoute() {
        return route;
    }

    public String getZipCode() {
        return zipCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return address == null ? "" : address;
    }
}
