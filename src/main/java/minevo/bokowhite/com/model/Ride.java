/*
 * Carries one ride from a search reply as parseRides builds it: departure and arrival dates as
 * strings, price and currency, start and end stations, and the stop count. Fields whose keys are
 * absent stay null; price is a boxed Float, so a ride without a price returns null from getPrice.
 * The stations carry only a city text taken from the name key, with no id.
 */
package minevo.bokowhite.com.model;

public class Ride {

    String departureDate;
    String arrivalDate;
    Float price;
    String currency;
    Station stationFrom;
    Station stationTo;
    /**
     * Kept as text exactly as the reply gives it, so any numeric comparison needs parsing first.
     */
    String stopCount;
    String hashcode;

    public String getStopCount() {
        return stopCount;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setStationFrom(Station stationFrom) {
        this.stationFrom = stationFrom;
    }

    public void setStopCount(String stopCount) {
        this.stopCount = stopCount;
    }

    public String getHashcode() {
        return hashcode;
    }

    public void setStationTo(Station stationTo) {
        this.stationTo = stationTo;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }



    public Station getStationFrom() {
        return stationFrom;

    }

    public Station getStationTo() {
        return stationTo;
    }

    public Float getPrice() {
        return price;
    }
}
