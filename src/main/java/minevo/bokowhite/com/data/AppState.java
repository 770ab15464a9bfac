/*
 * Holds the state of one booking flow in static fields shared by the whole app. HttpHelper writes
 * each raw HTTP body into response. The JsonParser methods read that body, store what they parse
 * (hashcodes, totals, success flags, payment form and URL) and mostly clear it again. resetState
 * starts a new search and leaves the fields kept across bookings as they are.
 */
package minevo.bokowhite.com.data;

import java.util.ArrayList;

public class AppState {

    /**
     * Count set by setForwardRideCount; resetState puts it back to 0, while backwardRideCount
     * keeps its value.
     */
    static int forwardRideCount;

    /**
     * Hashcode of the outbound ride. parseBookings reads it together with backwardHashcode, and
     * resetState nulls both so a new search starts with neither.
     */
    static String forwardHashcode;

    static String backwardHashcode;

    /**
     * Set from the success flag of the select reply by parseBookings; being public, it can also be
     * written directly rather than through setLoaded.
     */
    public static boolean loaded = false;

    static int adultCount;

    static int backwardRideCount;

    /**
     * A boxed Float that stays null until resetState or a parsed total_price sets it. Both the
     * select reply and the lock reply overwrite it, and the later call wins.
     */
    static Float totalPrice;

    static String currency = "CHF";

    /**
     * Currency reported by the lock reply, kept apart from currency, which only setCurrency and
     * resetState change.
     */
    static String lockCurrency;

    /**
     * Has no initializer, so getHomeCurrency returns null until the first resetState sets it to
     * CHF; nothing else here assigns it.
     */
    static String homeCurrency;

    static boolean lockSuccess;

    /**
     * The payment form and URL come from the pay reply in requestPayment, and paySuccess carries
     * that reply's success flag.
     */
    static String payForm;

    static String payUrl;

    public static String bookingHashcode;

    static boolean paySuccess;

    static boolean roundTrip;

    /**
     * Raw body of the latest HTTP call. fetch sets it only on success and postForm on every call,
     * while the JsonParser methods set it to null after reading it in most paths.
     */
    static String response;

    /**
     * bookings and timetable start as empty lists, while promotions and passengerTypes stay null
     * until their setters run.
     */
    public static ArrayList bookings = new ArrayList();

    public static ArrayList timetable = new ArrayList();

    public static ArrayList promotions;

    public static ArrayList passengerTypes;

    static String paymentPageUrl;

    static String originCity;

    static String destinationCity;

    static String originStationId;

    static String departureDate;

    static String destinationStationId;

    static String returnDate;

    // backwardRideCount, paymentPageUrl, bookingHashcode, loaded, the passenger types and the
    // promotions survive a reset
    public static void resetState() {
        forwardRideCount = 0;
        forwardHashcode = null;
        backwardHashcode = null;
        adultCount = 0;
        // Writing 0.0F here means getTotalPrice returns a value after any reset, even if it was
        // null before.
        totalPrice = 0.0F;
        lockCurrency = null;
        lockSuccess = false;
        payForm = null;
        payUrl = null;
        paySuccess=false;
        // currency goes back to CHF whatever setCurrency stored, and homeCurrency gets its first
        // value here.
        currency = "CHF";
        homeCurrency = "CHF";
        response = null;
        roundTrip=false;
        originCity=null;
        destinationCity=null;
        originStationId=null;
        departureDate=null;
        destinationStationId=null;
        returnDate=null;
        // The lists are replaced with new ones, not cleared, so any old reference still holds the
        // earlier entries.
        bookings = new ArrayList();
        timetable = new ArrayList();
    }

    public static void setAdultCount(int adultCount) {
        AppState.adultCount = adultCount;
    }

    public static void setTotalPrice(Float totalPrice) {
        AppState.totalPrice = totalPrice;
    }

    public static void setResponse(String response) {
        AppState.response = response;
    }

    public static void setPassengerTypes(ArrayList passengerTypes) {
        AppState.passengerTypes = passengerTypes;
    }

    public static void setPaySuccess(boolean paySuccess) {
        AppState.paySuccess = paySuccess;
    }

    public static String getResponse() {
        return response;
    }

    public static void setBackwardRideCount(int backwardRideCount) {
        AppState.backwardRideCount = backwardRideCount;
    }

    public static void setPayUrl(String payUrl) {
        AppState.payUrl = payUrl;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through getTimetable.
     */
    public static void setTimetable(ArrayList timetable) {
        AppState.timetable = timetable;
    }

    public static void setRoundTrip(boolean roundTrip) {
        AppState.roundTrip = roundTrip;
    }

    public static String getPayUrl() {
        return payUrl;
    }

    public static void setForwardRideCount(int forwardRideCount) {
        AppState.forwardRideCount = forwardRideCount;
    }

    public static void setPayForm(String payForm) {
        AppState.payForm = payForm;
    }

    public static void setBookings(ArrayList bookings) {
        AppState.bookings = bookings;
    }

    public static void setLockSuccess(boolean lockSuccess) {
        AppState.lockSuccess = lockSuccess;
    }

    public static String getPayForm() {
        return payForm;
    }

    public static void setLockCurrency(String lockCurrency) {
        AppState.lockCurrency = lockCurrency;
    }

    public static void setPromotions(ArrayList promotions) {
        AppState.promotions = promotions;
    }

    public static void setLoaded(boolean loaded) {
        AppState.loaded = loaded;
    }

    public static boolean isPaySuccess() {
        return paySuccess;
    }

    public static void setBookingHashcode(String bookingHashcode) {
        AppState.bookingHashcode = bookingHashcode;
    }

    public static void setBackwardHashcode(String backwardHashcode) {
        AppState.backwardHashcode = backwardHashcode;
    }

    public static boolean isRoundTrip() {
        return roundTrip;
    }

    /**
     * May return null before resetState or any parsed total; unboxing that into a float throws.
     */
    public static Float getTotalPrice() {
        return totalPrice;
    }

    public static void setForwardHashcode(String forwardHashcode) {
        AppState.forwardHashcode = forwardHashcode;
    }

    public static void setCurrency(String currency) {
        AppState.currency = currency;
    }

    public static boolean isLockSuccess() {
        return lockSuccess;
    }

    /**
     * Returns the stored list itself, or null until setPassengerTypes runs.
     */
    public static ArrayList getPassengerTypes() {
        return passengerTypes;
    }

    public static void setPaymentPageUrl(String paymentPageUrl) {
        AppState.paymentPageUrl = paymentPageUrl;
    }

    public static int getAdultCount() {
        return adultCount;
    }

    public static void setOriginCity(String originCity) {
        AppState.originCity = originCity;
    }

    public static String getBookingHashcode() {
        return bookingHashcode;
    }

    public static void setDestinationCity(String destinationCity) {
        AppState.destinationCity = destinationCity;
    }

    public static void setDepartureDate(String departureDate) {
        AppState.departureDate = departureDate;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static String getBackwardHashcode() {
        return backwardHashcode;
    }

    public static void setReturnDate(String returnDate) {
        AppState.returnDate = returnDate;
    }

    public static String getForwardHashcode() {
        return forwardHashcode;
    }

    public static void setOriginStationId(String originStationId) {
        AppState.originStationId = originStationId;
    }

    public static ArrayList getTimetable() {
        return timetable;
    }

    public static void setDestinationStationId(String destinationStationId) {
        AppState.destinationStationId = destinationStationId;
    }

    public static int getForwardRideCount() {
        return forwardRideCount;
    }

    public static ArrayList getBookings() {
        return bookings;
    }

    public static String getCurrency() {
        return currency;
    }

    public static ArrayList getPromotions() {
        return promotions;
    }

    public static String getPaymentPageUrl() {
        return paymentPageUrl;
    }

    public static String getOriginCity() {
        return originCity;
    }

    public static String getDestinationCity() {
        return destinationCity;
    }

    public static String getDepartureDate() {
        return departureDate;
    }

    public static String getReturnDate() {
        return returnDate;
    }

    public static String getHomeCurrency() {
        return homeCurrency;
    }
}
