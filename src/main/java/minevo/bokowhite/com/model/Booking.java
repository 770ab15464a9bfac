package minevo.bokowhite.com.model;

import java.util.ArrayList;

/**
 * Plain holder for one booking returned by the select call; the lists are raw and their element
 * types are set by the parser, not enforced here.
 */
public class Booking {

    ArrayList passengers;
    String title = "";
    String hashcode = "";
    PassengerType passengerType;
    Promotion promotion;
    /**
     * Filled from the "promotions" array, which is left empty rather than null when the response
     * has none.
     */
    ArrayList promotions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPassengers(ArrayList passengers) {
        this.passengers = passengers;
    }

    public void setPassengerType(PassengerType passengerType) {
        this.passengerType = passengerType;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public ArrayList getPassengers() {
        return passengers;
    }

    public void setPromotions(ArrayList promotions) {
        this.promotions = promotions;
    }

    public void setHashcode(String hashcode) {
        this.hashcode = hashcode;
    }

    public String getHashcode() {
        return hashcode;
    }

    public PassengerType getPassengerType() {
        return passengerType;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public ArrayList getPromotions() {
        return promotions;
    }
}
