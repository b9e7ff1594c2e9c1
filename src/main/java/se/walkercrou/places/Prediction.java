package se.walkercrou.places;

/** A suggestion of the address search, with its place already read (GoogleServices.getPlacePredictions). */
public class Prediction {

    private final Place place;

    Prediction(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
