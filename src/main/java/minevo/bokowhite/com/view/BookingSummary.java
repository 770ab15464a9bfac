/*
 * Keeps the texts of a booking summary in static strings and copies them into an activity's views
 * on demand. Setters and the clear methods only change the strings, and nothing reaches the screen
 * until refreshViews runs, so callers set values first and refresh afterwards. Each leg, from and
 * to, is shown or hidden as a unit of date, station and passenger text.
 */
package minevo.bokowhite.com.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minevo.bokowhite.R;

public class BookingSummary {

    /**
     * All fields start as empty strings, and an empty datetime is what marks a leg as absent.
     */
    static String totalPrice = "";
    static String fromDatetime = "";
    static String fromStation = "";
    static String fromPassenger = "";
    static String toDatetime = "";
    static String toStation = "";
    static String toPassenger = "";


    /**
     * Clears both legs and the total; refreshViews must still be called for the screen to change.
     */
    public static void clear() {
        totalPrice = "";

        clearFrom();

        clearTo();

    }

    /**
     * The context must be an Activity whose layout holds all seven view ids; any other context
     * fails the cast, and a missing view makes setText or setVisibility throw.
     */
    public static void refreshViews(Context context) {

        TextView tv_totalPrice = (TextView) ((Activity) context).findViewById(R.id.total_price);
        TextView tv_fromDatetime = (TextView) ((Activity) context).findViewById(R.id.from_datetime);
        TextView tv_fromStation = (TextView) ((Activity) context).findViewById(R.id.from_station);
        TextView tv_fromPassenger = (TextView) ((Activity) context).findViewById(R.id.from_passenger);
        TextView tv_toDatetime = (TextView) ((Activity) context).findViewById(R.id.to_datetime);
        TextView tv_toStation = (TextView) ((Activity) context).findViewById(R.id.to_station);
        TextView tv_toPassenger = (TextView) ((Activity) context).findViewById(R.id.to_passenger);

        tv_totalPrice.setText(totalPrice);

        // Only the datetime decides: a from leg with station text but no datetime stays hidden.
        if (!fromDatetime.equals("")) {
            tv_fromDatetime.setVisibility(View.VISIBLE);
            tv_fromStation.setVisibility(View.VISIBLE);
            tv_fromPassenger.setVisibility(View.VISIBLE);
            tv_fromDatetime.setText(fromDatetime);
            tv_fromStation.setText(fromStation);
            tv_fromPassenger.setText(fromPassenger);
        } else {
            // INVISIBLE keeps the hidden views' space in the layout, and their old text stays in
            // them.
            tv_fromDatetime.setVisibility(View.INVISIBLE);
            tv_fromStation.setVisibility(View.INVISIBLE);
            tv_fromPassenger.setVisibility(View.INVISIBLE);
        }

        if (!toDatetime.equals("")) {
            tv_toDatetime.setVisibility(View.VISIBLE);
            tv_toStation.setVisibility(View.VISIBLE);
            tv_toPassenger.setVisibility(View.VISIBLE);
            tv_toDatetime.setText(toDatetime);
            tv_toStation.setText(toStation);
            tv_toPassenger.setText(toPassenger);
        } else {
            tv_toDatetime.setVisibility(View.INVISIBLE);
            tv_toStation.setVisibility(View.INVISIBLE);
            tv_toPassenger.setVisibility(View.INVISIBLE);
        }
    }

    public static void setToPassenger(String toPassenger) {
        BookingSummary.toPassenger = toPassenger;
    }

    public static void clearFrom() {
        fromDatetime = "";
        fromStation = "";
        fromPassenger = "";
    }

    public static void setTotalPrice(String totalPrice) {
        BookingSummary.totalPrice = totalPrice;
    }

    public static void clearTo() {
        toDatetime = "";
        toStation = "";
        toPassenger = "";
    }

    /**
     * Passing null here makes refreshViews throw on its equals check.
     */
    public static void setFromDatetime(String fromDatetime) {
        BookingSummary.fromDatetime = fromDatetime;
    }

    public static void setFromStation(String fromStation) {
        BookingSummary.fromStation = fromStation;
    }

    public static void setFromPassenger(String fromPassenger) {
        BookingSummary.fromPassenger = fromPassenger;
    }

    public static void setToDatetime(String toDatetime) {
        BookingSummary.toDatetime = toDatetime;
    }

    public static void setToStation(String toStation) {
        BookingSummary.toStation = toStation;
    }


}
