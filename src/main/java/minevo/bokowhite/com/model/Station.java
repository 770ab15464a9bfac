/*
 * A station id and display city, with a lookup by id.
 */
package minevo.bokowhite.com.model;

import java.util.ArrayList;

public class Station {

    String id;
    String city;

    public static int findIndexById(ArrayList stations, String id) {

        for (Station station : (ArrayList<Station>) stations) {

            // Returns the first match's index, or -1 below. A listed station with a null id
            // throws, and indexOf finds this same object because Station keeps identity equality.
            if (station.getId().equals(id))
                return stations.indexOf(station);

        }

        return -1;

    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
