/*
 * Shows search results as one list of outbound and return rides separated by two header rows, and
 * tracks the chosen outbound and return ride. Selecting or removing a ride is driven by
 * SelectClickListener. It updates the stored hashcodes in AppState, the ride flags in
 * ResultActivity, the running total and leg details in BookingSummary, and the look of the
 * activity's book button. When rows are rebuilt, getView reapplies the chosen look from the
 * remembered positions. The currentJourney field is shared with SelectClickListener and is
 * overwritten as rows are bound.
 */
package minevo.bokowhite.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;

import com.minevo.bokowhite.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import minevo.bokowhite.com.Activity.ResultActivity;
import minevo.bokowhite.com.Activity.SearchActivity;
import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.Formatting;
import minevo.bokowhite.com.model.Ride;
import minevo.bokowhite.com.view.BookingSummary;

/**
 * Result list layout: position 0 is the outbound header, positions 1..getForwardRideCount() are
 * outbound rides, getForwardRideCount()+1 is the return header, and later positions are return
 * rides.
 */
public class ResultAdapter extends ArrayAdapter {
    /**
     * Belongs to the hosting activity's layout, not to a row, and the constructor requires the
     * context to be a ResultActivity.
     */
    Button bookButton;
    Context context;
    /**
     * Holds the last ride read by getView or SelectClickListener. selectReturn takes the return
     * hashcode from it, so it must point at the clicked ride when that method runs.
     */
    Ride currentJourney;
    List journeys;
    /**
     * Price of the chosen outbound ride, or 0 when none is chosen; the displayed total is this
     * plus returnPrice.
     */
    Float outboundPrice;

    Float returnPrice;

    /**
     * List positions of the chosen rides. Position 0 is always the outbound header, so 0 here
     * means no ride is chosen.
     */
    int selectedOutboundPosition;
    int selectedReturnPosition;

    public ResultAdapter(Context context, int layoutResourceId, List journeys) {
        super(context, layoutResourceId, journeys);
        this.currentJourney = null;
        this.selectedOutboundPosition = 0;
        this.selectedReturnPosition = 0;
        this.context = context;
        this.journeys = journeys;
        this.outboundPrice = 0.0F;
        this.returnPrice = 0.0F;
        // A one-way list has one header and a round-trip list has two. If the list holds nothing
        // beyond the headers, there is no ride to read a currency from, so CHF is used. Example: a
        // one-way list of 3 items takes the lowercased currency of item 1, the first outbound
        // ride.
        int headerCount = AppState.isRoundTrip() ? 2 : 1;
        String currency = journeys.size() <= headerCount ? "CHF" : ((Ride) journeys.get(1)).getCurrency().toLowerCase();
        AppState.setCurrency(currency);
        this.bookButton = (Button) ((ResultActivity) this.context).findViewById(R.id.book);
        // Resets the summary so a new result list starts with a zero total and no legs.
        BookingSummary.clear();
        BookingSummary.setTotalPrice(Formatting.formatPrice(0.0F, currency));
        BookingSummary.refreshViews(context);
    }

    /**
     * Uses the singular text only for exactly one adult; 3 adults give "3x " followed by the
     * plural text.
     */
    private String passengerCountLabel() {
        return AppState.getAdultCount() == 1
                ? String.valueOf(AppState.getAdultCount()) + "x " + context.getString(R.string.passenger)
                : String.valueOf(AppState.getAdultCount()) + "x " + context.getString(R.string.passengers);
    }

    /**
     * Parses an ISO-8601 string with Joda-Time, which throws IllegalArgumentException if the
     * string cannot be parsed. A departure at 08:30 prints as its day/month/year followed by " -
     * 08:30".
     */
    private String formatDate(String isoDate) {
        DateTime dateTime = DateTime.parse(isoDate);
        return DateTimeFormat.forPattern("dd/MM/yyyy - HH:mm").print(dateTime);
    }

    /**
     * For the return leg, the return date is used and the cities swap, giving destination →
     * origin.
     */
    private String routeLabel(boolean returnLeg) {
        return (returnLeg ? AppState.getReturnDate() : AppState.getDepartureDate()) + " "
                + (returnLeg ? AppState.getDestinationCity() : AppState.getOriginCity())
                + " → "
                + (returnLeg ? AppState.getOriginCity() : AppState.getDestinationCity());
    }

    /**
     * A new listener on each bind captures this row's position and its button.
     */
    private void setupSelectButton(int position, View row) {
        Button selectButton = (Button) row.findViewById(R.id.set);
        selectButton.setOnClickListener(new SelectClickListener(this, position, selectButton));
    }

    /**
     * Gives the same look as markRemoveButton; getView uses it to restore the chosen state on
     * freshly inflated rows.
     */
    private void markSelected(View row) {
        Button selectButton = (Button) row.findViewById(R.id.set);
        selectButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.buttonshape_search));
        selectButton.setTextColor(Color.WHITE);
        selectButton.setText(this.context.getString(R.string.remove));
    }

    /**
     * The total falls back to the return price alone, so 20 + 15 shown as 35 becomes 15. The book
     * button is disabled whatever the return leg's state.
     */
    void deselectOutbound(Button selectButton) {
        ResultActivity.hasForwardRide = false;
        this.selectedOutboundPosition = 0;
        this.outboundPrice = 0.0F;
        AppState.setForwardHashcode(null);
        BookingSummary.setTotalPrice(Formatting.formatPrice(this.returnPrice.floatValue(), AppState.getCurrency()));
        resetSelectButton(selectButton);
        BookingSummary.clearFrom();
        disableBookButton();
        BookingSummary.refreshViews(this.context);
    }

    /**
     * Replaces any earlier outbound choice's position, hashcode and price, and the total adds the
     * current return price.
     */
    final void selectOutbound(Button selectButton, Ride journey, int position) {
        ResultActivity.hasForwardRide = true;
        this.selectedOutboundPosition = position;
        AppState.setForwardHashcode(journey.getHashcode());
        markRemoveButton(selectButton);
        this.outboundPrice = journey.getPrice();
        BookingSummary.setTotalPrice(Formatting.formatPrice(this.outboundPrice.floatValue() + this.returnPrice.floatValue(), AppState.getCurrency()));
        BookingSummary.setFromDatetime(formatDate(journey.getDepartureDate()));
        BookingSummary.setFromStation(journey.getStationFrom().getCity() + " → " + journey.getStationTo().getCity());
        BookingSummary.setFromPassenger(passengerCountLabel());
        // Book is enabled for a one-way trip, or for a round trip only when a return ride is
        // already chosen.
        if (!AppState.isRoundTrip() || (AppState.isRoundTrip() && ResultActivity.hasBackwardRide)) {
            enableBookButton();
        }
        BookingSummary.refreshViews(this.context);
    }

    /**
     * The stop count is a string: "0" shows the direct text, "1" shows "1 " plus the singular
     * text, and any other value such as "2" shows "2 " plus the plural text. A null count leaves
     * the view as inflated.
     */
    private void setupBusOperator(Ride journey, View row) {
        TextView busOperator = (TextView) row.findViewById(R.id.bus_op);
        if (journey.getStopCount() != null) {
            if (journey.getStopCount().equals("0")) {
                busOperator.setText(this.context.getString(R.string.direct));
            } else if (journey.getStopCount().equals("1")) {
                busOperator.setText(journey.getStopCount() + " " + this.context.getString(R.string.change));
            } else {
                busOperator.setText(journey.getStopCount() + " " + this.context.getString(R.string.changes));
            }
        }
    }

    private void disableBookButton() {
        this.bookButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.buttonshape_book_disabled));
        this.bookButton.setTextColor(Color.parseColor("#f58410"));
    }

    /**
     * Mirrors deselectOutbound, with the total falling back to the outbound price alone.
     */
    final void deselectReturn(Button selectButton) {
        ResultActivity.hasBackwardRide = false;
        this.selectedReturnPosition = 0;
        this.returnPrice = 0.0F;
        AppState.setBackwardHashcode(null);
        resetSelectButton(selectButton);
        BookingSummary.setTotalPrice(Formatting.formatPrice(this.outboundPrice.floatValue(), AppState.getCurrency()));
        BookingSummary.clearTo();
        disableBookButton();
        BookingSummary.refreshViews(this.context);
    }

    final void selectReturn(Button selectButton, Ride journey, int position) {
        ResultActivity.hasBackwardRide = true;
        this.selectedReturnPosition = position;
        // The hashcode comes from currentJourney rather than the journey argument;
        // SelectClickListener sets both to the same ride just before this call.
        AppState.setBackwardHashcode(this.currentJourney.getHashcode());
        markRemoveButton(selectButton);
        this.returnPrice = journey.getPrice();
        BookingSummary.setTotalPrice(Formatting.formatPrice(this.outboundPrice.floatValue() + this.returnPrice.floatValue(), AppState.getCurrency()));
        BookingSummary.setToDatetime(formatDate(journey.getDepartureDate()));
        BookingSummary.setToStation(journey.getStationFrom().getCity() + " → " + journey.getStationTo().getCity());
        BookingSummary.setToPassenger(passengerCountLabel());
        // Book is enabled only when an outbound ride is already chosen, since this path is only
        // reached for return rides.
        if (ResultActivity.hasForwardRide) {
            enableBookButton();
        }
        BookingSummary.refreshViews(this.context);
    }

    /**
     * Takes the five characters after the "T" in each ISO string, so departure "...T08:30:00" and
     * arrival "...T12:05:00" show "08:30 - 12:05". A string without "T" throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setupTravelTimes(Ride journey, View row) {
        TextView travelDetails = (TextView) row.findViewById(R.id.travel_details);
        travelDetails.setText(journey.getDepartureDate().split("T")[1].substring(0, 5) + " - " + journey.getArrivalDate().split("T")[1].substring(0, 5));
    }

    private void enableBookButton() {
        this.bookButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.buttonshape_book_enabled));
        this.bookButton.setTextColor(Color.WHITE);
    }

    private void resetSelectButton(Button selectButton) {
        selectButton.setText(this.context.getString(R.string.select));
        selectButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.buttonshape_prenota));
        selectButton.setTextColor(Color.parseColor("#184EAD"));
    }

    private void setupDuration(Ride journey, View row) {
        TextView durationView = (TextView) row.findViewById(R.id.duration);
        // The pattern has no zone, so both times are read in the device's default time zone.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date departureTime = null;
        Date arrivalTime = null;
        try {
            departureTime = formatter.parse(journey.getDepartureDate());
            arrivalTime = formatter.parse(journey.getArrivalDate());
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Joda's Interval throws IllegalArgumentException if the arrival is earlier than the
        // departure.
        Interval interval = new Interval(departureTime.getTime(), arrivalTime.getTime());
        Period elapsed = interval.toPeriod();
        // Zero-valued parts are skipped. Example: 08:30 to 12:05 gives "3 " plus the hours text
        // and "35 " plus the minutes text; equal times give an empty string.
        String durationText = "";
        if (elapsed.getDays() == 1) {
            durationText = durationText + elapsed.getDays() + " " + this.context.getString(R.string.day) + " ";
        } else if (elapsed.getDays() > 1) {
            durationText = durationText + elapsed.getDays() + " " + this.context.getString(R.string.day) + " ";
        }
        if (elapsed.getHours() == 1) {
            durationText = durationText + elapsed.getHours() + " " + this.context.getString(R.string.hour) + " ";
        } else if (elapsed.getHours() > 1) {
            durationText = durationText + elapsed.getHours() + " " + this.context.getString(R.string.hours) + " ";
        }
        if (elapsed.getMinutes() == 1) {
            durationText = durationText + elapsed.getMinutes() + " " + this.context.getString(R.string.minute);
        } else if (elapsed.getMinutes() > 1) {
            durationText = durationText + elapsed.getMinutes() + " " + this.context.getString(R.string.minutes);
        }
        durationView.setText(durationText);
    }

    private void markRemoveButton(Button selectButton) {
        selectButton.setText(this.context.getString(R.string.remove));
        selectButton.setTextColor(Color.WHITE);
        selectButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.buttonshape_search));
    }

    /**
     * Each row shows its own ride's currency, while the totals use AppState's currency set in the
     * constructor.
     */
    private void setupPrice(Ride journey, View row) {
        TextView priceView = (TextView) row.findViewById(R.id.price);
        priceView.setText(Formatting.formatPrice(journey.getPrice().floatValue(), journey.getCurrency()));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every branch below inflates a new row, so convertView is never reused and each row is
        // rebuilt from scratch.
        View row = convertView;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Position 0 and position getForwardRideCount() + 1 are the outbound and return headers
        if (position == 0) {
            row = inflater.inflate(R.layout.header_from, null);
            row.setEnabled(false);
            row.setOnClickListener(null);
            TextView fromHeader = (TextView) row.findViewById(R.id.from_header);
            // getItem(1) throws when nothing follows the header, and the header then shows the
            // no-forward-rides text.
            try {
                this.currentJourney = (Ride) getItem(1);
            } catch (Exception e) {
                this.currentJourney = null;
            }
            if (this.currentJourney != null && this.currentJourney.getDepartureDate() != null) {
                fromHeader.setText(routeLabel(false));
            } else {
                fromHeader.setText(this.context.getString(R.string.no_forward_rides));
            }
        } else if (position == AppState.getForwardRideCount() + 1) {
            row = inflater.inflate(R.layout.header_to, null);
            row.setEnabled(false);
            row.setOnClickListener(null);
            TextView toHeader = (TextView) row.findViewById(R.id.to_header);
            try {
                // Reading position + 1 throws when no return ride follows. The no-backward-rides
                // text then appears only if a return date was chosen; otherwise the header is
                // blank.
                this.currentJourney = (Ride) getItem(position + 1);
                toHeader.setText(routeLabel(true));
            } catch (Exception e) {
                this.currentJourney = null;
                toHeader.setText(SearchActivity.toDateChosen ? this.context.getString(R.string.no_backward_rides) : "");
            }
        } else if (AppState.getForwardRideCount() + 1 > position) {
            row = inflater.inflate(R.layout.result_row_from, null);
            // The row was just inflated, so the chosen look has to be reapplied from the stored
            // position; stored value 0 never matches.
            if (this.selectedOutboundPosition != 0 && this.selectedOutboundPosition == position) {
                markSelected(row);
            }
        } else if (AppState.getForwardRideCount() + 1 < position) {
            row = inflater.inflate(R.layout.result_row_to, null);
            if (this.selectedReturnPosition != 0 && this.selectedReturnPosition == position) {
                markSelected(row);
            }
        }

        // Headers carry no ride fields. Every other position is filled from its Ride, which also
        // overwrites currentJourney.
        if (!(position == 0 || position == AppState.getForwardRideCount() + 1)) {
            this.currentJourney = (Ride) getItem(position);
            setupTravelTimes(this.currentJourney, row);
            setupBusOperator(this.currentJourney, row);
            setupDuration(this.currentJourney, row);
            setupPrice(this.currentJourney, row);
            setupSelectButton(position, row);
        }
        return row;
    }
}
