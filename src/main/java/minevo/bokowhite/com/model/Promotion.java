/*
 * Holds one entry of the select reply's promotions array; the price stays the raw string from the
 * JSON, and absent keys leave fields null.
 */
package minevo.bokowhite.com.model;

public class Promotion {
    String name;
    String price;
    String code;
    String id;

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

    public void setPrice(String price) {
        this.price = price;
    }
}
