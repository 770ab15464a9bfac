/*
 * Holds one entry of the select reply's passenger_types array as strings; each field stays null
 * when parseBookings finds no matching key.
 */
package minevo.bokowhite.com.model;

public class PassengerType {
    String name;
    String code;
    String id;
    String shortName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
