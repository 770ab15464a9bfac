/*
 * Checks the search screen at start and as the user edits it. It covers the initial date, the
 * passenger count and the menu, and the station lists loaded from the service into the two
 * auto-complete fields and saved in the activity's preferences. It also covers the passenger count
 * limits, the two date pickers and their minimum dates, and the search button with a missing field
 * or no network. Stations are chosen with setText, and settle runs the loads those choices start.
 * Preferences survive the newProcess call inside one test, which is how a saved choice is seen
 * coming back.
 */
package minevo.bokowhite.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.minevo.bokowhite.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import minevo.bokowhite.com.Activity.ResultActivity;
import minevo.bokowhite.com.Activity.SearchActivity;
import minevo.bokowhite.com.Application.Bokowhite;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends AppRun {

    /**
     * Copies the field's adapter entries into a list. It gives an empty list while no adapter is
     * set, for example when the stations failed to load.
     */
    static List<Object> items(AutoCompleteTextView field) {
        List<Object> items = new ArrayList<>();
        ListAdapter adapter = field.getAdapter();
        // The adapter != null test is in the loop condition, so a field without an adapter simply
        // yields no items.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    static int icon(SearchActivity search) {
        // The resource id the passenger icon's drawable was created from tells which icon is
        // shown.
        return shadowOf(((ImageView) search.findViewById(R.id.passenger_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsTodayOnePassengerAndTheMenu() {
        SearchActivity search = launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof Bokowhite);
        // Joda-Time's zone data is the resources the application set up
        assertEquals("Europe/Zurich", DateTimeZone.forID("Europe/Zurich").getID());
        // The departure date starts at today, shown as dd/MM/yyyy.
        assertEquals(day(Calendar.getInstance()), text(search, R.id.dateFrom));
        assertEquals("1 passenger", text(search, R.id.passenger));
        assertEquals(R.drawable.passenger, icon(search));
        // clickMenuItem returns true only when the activity handles the settings item.
        assertTrue(shadowOf(search).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void departureStationsLoadAndTheSavedChoiceComesBack() {
        launch();
        // The departure list comes back in the order the service sends. The comparison with
        // strings only holds if the adapter entries are String objects.
        assertEquals(Arrays.asList("Zurich", "Bern", "Geneva", "Milan"), items(SearchActivity.fromAutoComplete));
        SearchActivity.fromAutoComplete.setText("Bern");
        // Choosing Bern starts the load of its destinations, and settle lets it finish before a
        // destination is set.
        settle();
        SearchActivity.toAutoComplete.setText("Geneva");

        // newProcess resets only static fields, so the choices saved in preferences are still
        // there for the second launch.
        newProcess();
        launch();
        assertEquals("Bern", SearchActivity.fromAutoComplete.getText().toString());
        assertEquals("Geneva", SearchActivity.toAutoComplete.getText().toString());
        // Bern's destinations, offered as the restored destination filters them
        assertEquals(2, SearchActivity.toStations.size());
        assertEquals(Arrays.asList("Geneva"), items(SearchActivity.toAutoComplete));
    }

    @Test
    public void choosingADepartureLoadsItsDestinationsAndDropsTheOldOne() {
        SearchActivity search = launch();
        // Touching the destination field before any departure is chosen only shows a prompt.
        SearchActivity.toAutoComplete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(string(R.string.select_station_from), latestToast());

        SearchActivity.fromAutoComplete.setText("Zurich");
        settle();
        SearchActivity.toAutoComplete.setText("Bern");
        // Changing the departure after a destination was chosen must drop that destination, both
        // from the field and from the saved id.
        SearchActivity.fromAutoComplete.setText("Geneva");
        settle();

        SharedPreferences saved = search.getPreferences(Context.MODE_PRIVATE);
        assertEquals("3", saved.getString("station_from_id", null));
        assertEquals("", saved.getString("station_to_id", null));
        // The list now holds the new departure's destinations.
        assertEquals(Arrays.asList("Zurich", "Bern"), items(SearchActivity.toAutoComplete));
        assertEquals("", SearchActivity.toAutoComplete.getText().toString());
    }

    @Test
    public void choosingADestinationSavesIt() {
        SearchActivity search = launch();
        SearchActivity.fromAutoComplete.setText("Zurich");
        settle();
        SearchActivity.toAutoComplete.setText("Milan");

        // Choosing a destination saves its id at once, with no search needed.
        assertEquals("4", search.getPreferences(Context.MODE_PRIVATE).getString("station_to_id", null));
    }

    @Test
    public void passengerCountStaysBetweenOneAndFive() {
        SearchActivity search = launch();
        // Minus at one passenger leaves the count at one.
        click(search, R.id.passenger_minus);
        assertEquals("1 passenger", text(search, R.id.passenger));

        // Five taps from one would reach six, but the count stops at five.
        for (int i = 0; i < 5; i++) {
            click(search, R.id.passenger_plus);
        }
        assertEquals("5 passengers", text(search, R.id.passenger));
        // The plural drawable is shown for more than one passenger.
        assertEquals(R.drawable.passengers, icon(search));

        click(search, R.id.passenger_minus);
        assertEquals("4 passengers", text(search, R.id.passenger));
    }

    @Test
    public void datePickersStartAtTodayAndAtTheDeparture() {
        SearchActivity search = launch();
        // The departure picker cannot go before today.
        DatePickerDialog departure = pickDate(search, R.id.dateFrom, daysFromNow(3));
        assertEquals(day(Calendar.getInstance()), day(departure.getMinDate()));
        assertEquals(day(daysFromNow(3)), text(search, R.id.dateFrom));

        // a departure picker closed without a date leaves the return pick to the return field
        click(search, R.id.dateFrom);
        ((DatePickerDialog) search.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog()
                .findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).performClick();
        settle();
        // The return picker's minimum is the chosen departure date three days ahead, and picking a
        // return date leaves the departure unchanged.
        DatePickerDialog back = pickDate(search, R.id.dateTo, daysFromNow(5));
        assertEquals(day(daysFromNow(3)), day(back.getMinDate()));
        assertEquals(day(daysFromNow(5)), text(search, R.id.dateTo));
        assertEquals(day(daysFromNow(3)), text(search, R.id.dateFrom));
    }

    @Test
    public void searchOpensTheRidesBothWays() {
        ResultActivity result = results("Zurich", "Bern", 1, daysFromNow(2));

        // a header, three outbound rides, a header, three return rides
        assertEquals(8, ((ListView) result.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void searchWithoutADestinationAsksForTheFields() {
        // The destination is left empty, so search must stop at the required-fields toast.
        SearchActivity search = search("Zurich", "", 1, null);

        assertEquals(string(R.string.fields_required), latestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void offlineTheStationsAndTheSearchShowInternetError() {
        // Clearing the active network info makes the app see no connection, both on launch and on
        // search.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SearchActivity search = launch();
        // Loading the departures at launch is refused with the internet error, so the departure
        // list stays empty.
        assertEquals("Internet Error", latestToast());
        assertTrue(items(SearchActivity.fromAutoComplete).isEmpty());

        // The reset clears the launch toast, so the next check sees only the toast from the search
        // tap.
        ShadowToast.reset();
        click(search, R.id.search);
        assertEquals("Internet Error", latestToast());
        // No results screen opens while offline.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
