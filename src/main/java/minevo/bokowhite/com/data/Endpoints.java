package minevo.bokowhite.com.data;

public class Endpoints {

    /**
     * Every endpoint below is built on this base when the class is loaded, so changing it later
     * affects only getBaseUrl. The system property bokowhite.api.url, when set, gives the base.
     */
    static String baseUrl = System.getProperty("bokowhite.api.url", "https://booking.example/api/");

    static String originsUrl = baseUrl + "origins/";

    static String destinationsUrl = baseUrl + "destinations/";

    /**
     * Takes a form POST of the forward hashcode and, when present, the backward hashcode.
     */
    static String selectUrl = baseUrl + "select/";

    static String lockUrl = baseUrl + "lock/";

    static String payUrl = baseUrl + "pay/";

    /**
     * A path with no host, so it does not start with the base URL.
     */
    static String successPath = "/book/success/";

    public static String getPayUrl() {
        return payUrl;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getOriginsUrl() {
        return originsUrl;
    }

    public static String getDestinationsUrl() {
        return destinationsUrl;
    }

    public static String getSelectUrl() {
        return selectUrl;
    }

    public static String getLockUrl() {
        return lockUrl;
    }

    public static String getSuccessPath() {
        return successPath;
    }
}
