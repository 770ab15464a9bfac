package minevo.bokowhite.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minevo.bokowhite.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import bookingservice.BookingService;
import minevo.bokowhite.com.Activity.ResultActivity;
import minevo.bokowhite.com.Activity.SearchActivity;
import minevo.bokowhite.com.data.AppState;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as a user does: the launcher activity first, then each screen from the intent the
 * app starts, against the booking service stand-in on 127.0.0.1.
 */
public abstract class AppRun {

    /**
     * One service for the whole test class, started on a free port when the class loads, before
     * any test runs.
     */
    static BookingService SERVICE = startService(0);

    /**
     * AsyncTask work waits here until settle() runs it, so each test decides when background work
     * happens.
     */
    final PausedExecutorService background = new PausedExecutorService();

    static BookingService startService(int port) {
        try {
            BookingService service = new BookingService(port, Paths.get("stubs/booking-data.txt"));
            // The property is set again on each start, so a service restarted on another port
            // moves the app's URL with it.
            System.setProperty("bokowhite.api.url", service.baseUrl());
            return service;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Each test is a new start of the app's process: its static state is as the process begins. */
    @Before
    public void newProcess() {
        SearchActivity.fromStations = new ArrayList<>();
        SearchActivity.toStations = new ArrayList<>();
        SearchActivity.fromStationId = "";
        SearchActivity.toStationId = "";
        SearchActivity.toDateChosen = false;
        ResultActivity.hasForwardRide = false;
        ResultActivity.hasBackwardRide = false;
        AppState.loaded = false;
        // Without this, AsyncTask work would run on real threads and finish at times the test does
        // not control.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the background work and what it posts back, until nothing is left. */
    void settle() {
        // The main looper goes first, since tasks are started from it. Background results post
        // back to it, so the loop ends only when a pass runs no background work.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    SearchActivity launch() {
        // setup() takes the screen through create, start and resume, as a launch does.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The screen the app opened last, created from the app's own intent. */
    <T extends Activity> T opened(Class<T> screen) {
        // Each call takes the next started intent off the queue, so every screen the app opens is
        // checked once, in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the app's own intent, so its extras arrive as the app sent
        // them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Opens the date field's picker, taps the day and confirms it; returns the picker. */
    DatePickerDialog pickDate(SearchActivity search, int field, Calendar day) {
        click(search, field);
        DatePickerDialog picker = (DatePickerDialog) search.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        settle();
        return picker;
    }

    /** The day as the date fields show it. */
    static String day(Calendar day) {
        // Day and month are padded to two digits, as in the app's fields.
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    static Calendar daysFromNow(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    /** Fills the search form and searches; a return date is given for a round trip. */
    SearchActivity search(String from, String to, int passengers, Calendar returnDay) {
        SearchActivity search = launch();
        SearchActivity.fromAutoComplete.setText(from);
        // Setting the departure loads its destinations in the background; they must be in before
        // the destination is typed.
        settle();
        SearchActivity.toAutoComplete.setText(to);
        // The count starts at one, so a count of three takes two taps.
        for (int i = 1; i < passengers; i++) {
            click(search, R.id.passenger_plus);
        }
        // A null return day leaves the search one-way.
        if (returnDay != null) {
            pickDate(search, R.id.dateTo, returnDay);
        }
        click(search, R.id.search);
        return search;
    }

    ResultActivity results(String from, String to, int passengers, Calendar returnDay) {
        search(from, to, passengers, returnDay);
        return opened(ResultActivity.class);
    }

    /** Taps the select (or remove) button of the result row at this position. */
    void tapRide(ResultActivity result, int position) {
        row(result, R.id.listView1, position).findViewById(R.id.set).performClick();
        settle();
    }

    static View row(Activity activity, int list, int position) {
        // getChildAt counts laid-out rows only, so a row must be on screen; the tall qualifier on
        // the tests keeps every row laid out.
        return ((ListView) activity.findViewById(list)).getChildAt(position);
    }

    /** Types into a field and moves the focus on, as a user does. */
    static void type(View field, String text, View next) {
        // The focus moves away after typing, so code that reacts to a field losing focus sees the
        // text.
        field.requestFocus();
        ((EditText) field).setText(text);
        next.requestFocus();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
