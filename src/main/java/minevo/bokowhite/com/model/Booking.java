/*
 * Holds the data parseBookings gathers from one select reply, the list of passenger types and the
 * list of promotions, next to per-passenger fields. name and surname start as empty strings rather
 * than null, and the single passengerType and promotion are left null by parseBookings.
 */
package minevo.bokowhite.com.model;

import java.util.ArrayList;

public class Booking {

    ArrayList passengerTypes;
    String surname = "";
    String name = "";
    PassengerType passengerType;
    Promotion promotion;
    /**
     * Stays null until setPromotions runs; parseBookings always sets a list, empty when the reply
     * has no promotions.
     */
    ArrayList promotions;

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setPassengerTypes(ArrayList passengerTypes) {
        this.passengerTypes = passengerTypes;
    }

    public void setPassengerType(PassengerType passengerType) {
        this.passengerType = passengerType;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public ArrayList getPassengerTypes() {
        return passengerTypes;
    }

    public void setPromotions(ArrayList promotions) {
        this.promotions = promotions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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
