/*
 * Turns the booking service's JSON replies into model objects and AppState values. Each public
 * method triggers a request through HttpHelper (parseBackwardRides instead reuses the previous
 * one), then reads the body from AppState.getResponse rather than from the call's return value,
 * and clears it when done. parseForwardRides leaves the body in place on success so that
 * parseBackwardRides, which makes no request, can read backward_rides from the same search reply;
 * it has to run right after it. Parse failures are logged and turn into an empty list, null or
 * unchanged state, depending on the method.
 */
package minevo.bokowhite.com.data;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import minevo.bokowhite.com.model.Booking;
import minevo.bokowhite.com.model.PassengerType;
import minevo.bokowhite.com.model.Promotion;
import minevo.bokowhite.com.model.Ride;
import minevo.bokowhite.com.model.Station;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    static String lastResponse = "";


    /**
     * Makes no request. With no stored body it returns an empty list, and a body lacking
     * backward_rides also gives an empty list after logging.
     */
    public static ArrayList parseBackwardRides() {

        ArrayList rides = new ArrayList();
        JSONObject ridesJson;

        if (AppState.getResponse() != null) {
            try {
                ridesJson = new JSONObject(AppState.getResponse());
                rides = parseRides(ridesJson.getJSONArray("backward_rides"));

            } catch (Exception e) {
                Log.d("JSON Ride FROM ", e.toString());
                e.printStackTrace();
                // Returns before the clear below, so a failed parse keeps the body in AppState.
                return rides;
            }
        }

        AppState.setResponse(null);

        return rides;
    }


    /**
     * Fetches every origin station and builds one Station per array element. It returns null when
     * the body is not a JSON array of objects, and an empty list when no body is stored.
     */
    public static ArrayList parseOrigins(Activity activity) {

        ArrayList stations = new ArrayList();
        try {
            HttpHelper.fetch(Endpoints.getOriginsUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fetch result is not used directly; this reads whatever body AppState holds, which
        // after a failed fetch is the body left by an earlier call, or null.
        if (AppState.getResponse() != null) {
            try {

                JSONArray stationsJson = new JSONArray(AppState.getResponse());

                for (int i = 0; i < stationsJson.length(); i++) {
                    Station station;
                    JSONObject entry = stationsJson.getJSONObject(i);
                    station = new Station();
                    if (entry != null) {

                        if (entry.has("id")) {
                            station.setId(entry.getString("id"));
                        }

                        if (entry.has("city")) {
                            station.setCity(entry.getString("city"));
                        }

                        // A localized name overrides city: with a device language of de, the key
                        // city_de replaces the value read from city.
                        if (entry.has("city_" + Locale.getDefault().getLanguage())) {
                            station.setCity(entry.getString("city_" + Locale.getDefault().getLanguage()));
                        }
                    }

                    // Elements are added even when they lack id or city, leaving those fields
                    // null.
                    stations.add(station);
                }
            } catch (Exception e) {

                AppState.setResponse(null);
                Log.d("JSON Station FROM ", e.toString());
                e.printStackTrace();
                return null;
            }
        }

        // Log.d throws when the message is null, so the response is logged as text.
        Log.d("JSONFROM", String.valueOf(AppState.getResponse()));

        // Cleared on this path as well, so the next method does not take this body for its own.
        AppState.setResponse(null);

        return stations;

    }

    /**
     * Same parsing as parseOrigins, for the stations reachable from originId, which is appended to
     * the destinations URL as a path segment, so origin 42 requests destinations/42.
     */
    public static ArrayList parseDestinations(String originId, Activity activity) {

        ArrayList stations = new ArrayList();
        try {
            HttpHelper.fetch(
                    Endpoints.getDestinationsUrl() + originId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppState.getResponse() != null) {
            try {

                JSONArray stationsJson = new JSONArray(AppState.getResponse());

                for (int i = 0; i < stationsJson.length(); i++) {
                    Station station;
                    JSONObject entry = stationsJson.getJSONObject(i);
                    station = new Station();
                    if (entry != null) {

                        if (entry.has("id")) {
                            station.setId(entry.getString("id"));
                        }

                        if (entry.has("city")) {
                            station.setCity(entry.getString("city"));
                        }

                        if (entry.has("city_" + Locale.getDefault().getLanguage())) {
                            station.setCity(entry.getString("city_" + Locale.getDefault().getLanguage()));
                        }
                    }

                    stations.add(station);
                }
            } catch (Exception e) {

                AppState.setResponse(null);
                Log.d("JSON Station FROM ", e.toString());
                e.printStackTrace();
                return null;
            }
        }

        AppState.setResponse(null);

        return stations;
    }

    /**
     * Builds a Ride from each array element; price is read as a double and narrowed to float,
     * while stop_count is kept as text.
     */
    private static ArrayList parseRides(JSONArray ridesJson) {

        ArrayList rides = new ArrayList();

        for (int i = 0; i < ridesJson.length(); i++) {
            try {

                Ride ride;
                JSONObject entry = ridesJson.getJSONObject(i);
                ride = new Ride();
                if (entry != null) {

                    if (entry.has("departure_date")) {
                        ride.setDepartureDate(entry.getString("departure_date"));
                    }

                    if (entry.has("hashcode")) {
                        ride.setHashcode(entry.getString("hashcode"));
                    }

                    if (entry.has("arrival_date")) {
                        ride.setArrivalDate(entry.getString("arrival_date"));
                    }

                    if (entry.has("price")) {
                        ride.setPrice((float) entry.getDouble("price"));
                    }

                    if (entry.has("currency")) {
                        ride.setCurrency(entry.getString("currency"));
                    }

                    if (entry.has("stop_count")) {
                        ride.setStopCount(entry.getString("stop_count"));
                    }

                    Station stationFrom = new Station();
                    Station stationTo = new Station();

                    // station_from and station_to are required: a missing one throws here and ends
                    // the loop. Only each station's name is read, into its city field.
                    JSONObject stationFromJson = entry.getJSONObject("station_from");

                    if (stationFromJson.has("name")) {
                        stationFrom.setCity(stationFromJson.getString("name"));
                    }

                    ride.setStationFrom(stationFrom);

                    JSONObject stationToJson = entry.getJSONObject("station_to");

                    if (stationToJson.has("name")) {
                        stationTo.setCity(stationToJson.getString("name"));
                    }

                    ride.setStationTo(stationTo);
                }

                rides.add(ride);

            } catch (Exception e) {
                Log.e("ReadRideJson", "Exception: " + e.toString());
                e.printStackTrace();
                // Stops at the first bad element but keeps what was built: if the third of five
                // rides lacks station_to, two rides are returned.
                break;
            }
        }


        return rides;
    }

    /**
     * Posts the stored ride hashcodes to the select endpoint and turns the reply into a single
     * Booking, storing booking_hashcode, success (as loaded) and total_price in AppState on the
     * way. The returned list holds at most one element, and it is null when the body cannot be
     * parsed, including the empty body postForm stores after a failed request.
     */
    public static ArrayList parseBookings(Activity activity) {

        ArrayList bookings = new ArrayList();
        JSONObject bookingEntry;
        String forward = AppState.getForwardHashcode();
        String backward = AppState.getBackwardHashcode();

        // Values are concatenated as they are: forward f1 and backward b1 give the body
        // forward_ride_hashcode=f1&backward_ride_hashcode=b1.
        String paramsF = "forward_ride_hashcode=" + forward;
        String paramsB = "backward_ride_hashcode=" + backward;


        try {
            // With no backward hashcode, only the forward parameter is sent.
            if (backward != null) {
                HttpHelper.postForm(Endpoints.getSelectUrl(), paramsF + "&" + paramsB);
            } else {
                HttpHelper.postForm(Endpoints.getSelectUrl(), paramsF);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppState.getResponse() != null) {
            try {
                bookingEntry = new JSONObject(AppState.getResponse());

                // AppState values are written one by one, so a failure further down, such as a
                // missing passenger_types array, still leaves the hashcode, success flag and total
                // already stored.
                if (bookingEntry.has("booking_hashcode")) {
                    AppState.setBookingHashcode(bookingEntry.getString("booking_hashcode"));
                }

                if (bookingEntry.has("success")) {
                    AppState.setLoaded(bookingEntry.getBoolean("success"));
                }

                if (bookingEntry.has("total_price")) {

                    AppState.setTotalPrice((float) bookingEntry.getDouble("total_price"));

                }

                ArrayList passengerTypes = new ArrayList<PassengerType>();

                Booking booking = new Booking();

                // passenger_types is required, and a missing key makes the method return null.
                // promotions below is optional and gives an empty list when absent.
                JSONArray ptArray = bookingEntry.getJSONArray("passenger_types");

                for (int i = 0; i < ptArray.length(); i++) {

                    PassengerType pt = new PassengerType();

                    JSONObject entry = ptArray.getJSONObject(i);

                    if (entry != null) {

                        if (entry.has("name")) {
                            pt.setName(entry.getString("name"));
                        }

                        if (entry.has("id")) {
                            pt.setId(entry.getString("id"));
                        }

                        if (entry.has("code")) {
                            pt.setCode(entry.getString("code"));
                        }

                        if (entry.has("short_name")) {
                            pt.setShortName(entry.getString("short_name"));
                        }
                    }

                    passengerTypes.add(pt);
                }

                booking.setPassengerTypes(passengerTypes);


                ArrayList promotions = new ArrayList<Promotion>();

                if (bookingEntry.has("promotions")) {

                    JSONArray promoArray = bookingEntry.getJSONArray("promotions");

                    for (int i = 0; i < promoArray.length(); i++) {

                        Promotion promotion = new Promotion();

                        JSONObject entry = promoArray.getJSONObject(i);

                        if (entry != null) {

                            if (entry.has("name")) {
                                promotion.setName(entry.getString("name"));
                            }

                            if (entry.has("price")) {
                                // The promotion price is kept as the raw string from the reply.
                                promotion.setPrice(entry.getString("price"));
                            }

                            if (entry.has("id")) {
                                promotion.setId(entry.getString("id"));
                            }

                            if (entry.has("code")) {
                                promotion.setCode(entry.getString("code"));
                            }
                        }

                        promotions.add(promotion);
                    }
                }

                booking.setPromotions(promotions);

                bookings.add(booking);

            } catch (Exception e) {
                AppState.setResponse(null);
                Log.d("JSON Ride FROM ", e.toString());
                e.printStackTrace();
                return null;
            }
        }

        AppState.setResponse(null);

        return bookings;
    }

    /**
     * Fetches searchUrl and parses its forward_rides array. On success the body stays in AppState
     * for parseBackwardRides; when the reply cannot be parsed, the body is cleared and null
     * returned.
     */
    public static ArrayList parseForwardRides(String searchUrl, Activity activity) {

        ArrayList rides = new ArrayList();
        JSONObject ridesJson;

        try {
            HttpHelper.fetch(searchUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppState.getResponse() != null) {
            try {
                ridesJson = new JSONObject(AppState.getResponse());
                rides = parseRides(ridesJson.getJSONArray("forward_rides"));

            } catch (Exception e) {
                Log.d("JSON Ride FROM ", e.toString());
                AppState.setResponse(null);
                e.printStackTrace();
                return null;
            }
        }

        return rides;
    }

    /**
     * Posts the payment parameters and records success, url and form from the reply in AppState;
     * keys missing from the reply leave the earlier values in place.
     */
    public static void requestPayment(String params, Activity activity) {

        JSONObject requestEntry = null;
        Log.d("PARAMETER PAY", params);

        try {

            HttpHelper.postForm(Endpoints.getPayUrl(), params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("RISPOSTA PAY", AppState.getResponse());

        // postForm stores a string even after a failed request, so this check passes and an empty
        // body ends in the catch with nothing changed.
        if (AppState.getResponse() != null) {

            try {

                requestEntry = new JSONObject(AppState.getResponse());

                if (requestEntry != null) {
                    if (requestEntry.has("success")) {
                        AppState.setPaySuccess(requestEntry.getBoolean("success"));
                    }

                    if (requestEntry.has("url")) {
                        AppState.setPayUrl(requestEntry.getString("url"));
                    }

                    if (requestEntry.has("form")) {
                        AppState.setPayForm(requestEntry.getString("form"));
                    }
                }



            } catch (Exception e) {
                AppState.setResponse(null);
                Log.d("JSON pay FROM ", e.toString());
                e.printStackTrace();
            }
        }

        AppState.setResponse(null);

    }

    /**
     * Posts the lock parameters and stores success, currency and total_price from the reply; a
     * reported total replaces the one set by parseBookings.
     */
    public static void requestLock(String params, Activity activity) {

        JSONObject requestEntry = null;

        Log.d("PARAMETER LOCK", params);

        try {

            HttpHelper.postForm(Endpoints.getLockUrl(), params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("RISPOSTA LOCK", AppState.getResponse());

        if (AppState.getResponse() != null) {

            try {

                requestEntry = new JSONObject(AppState.getResponse());

                if (requestEntry != null) {
                    if (requestEntry.has("success")) {
                        AppState.setLockSuccess(requestEntry.getBoolean("success"));
                    }

                    if (requestEntry.has("currency")) {
                        AppState.setLockCurrency(requestEntry.getString("currency"));
                    }

                     if (requestEntry.has("total_price")) {
                        AppState.setTotalPrice((float)requestEntry.getDouble("total_price"));
                    }
                }

            } catch (Exception e) {

                Log.d("JSON Lock FROM ", e.toString());
                e.printStackTrace();
                AppState.setResponse(null);
            }
        }

        // Clearing here means a later parse method finds no leftover body from the lock call.
        AppState.setResponse(null);

    }

}
