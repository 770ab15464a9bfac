/*
 * Checks the results screen that a search opens. It covers the rows of the list, the summary panel
 * that follows the chosen rides, the book button's colour and its prompts for missing rides, back
 * handling with the sliding panel, and a select request that fails. Rows are read by position:
 * each direction starts with a header row and is followed by its rides. Every screen is reached
 * through AppRun's helpers from the app's own intents against the local booking service.
 */
package minevo.bokowhite.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.minevo.bokowhite.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.net.URI;
import java.time.Duration;
import java.util.Calendar;

import minevo.bokowhite.com.Activity.PassengerActivity;
import minevo.bokowhite.com.Activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall h1200dp screen keeps every result row laid out, so getChildAt finds rows up to position
 * 7.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ResultScreenTest extends AppRun {

    /**
     * These ARGB colours are compared with the book button's text colour. Orange shows while a
     * needed ride is still missing, and white shows once every needed ride is chosen.
     */
    static final int LIST = R.id.listView1;
    static final int WHITE = 0xFFFFFFFF;
    static final int ORANGE = 0xFFF58410;

    /**
     * Reads a text view inside the list row at this position.
     */
    static String ride(ResultActivity result, int position, int field) {
        return text(row(result, LIST, position).findViewById(field));
    }

    static int bookTextColor(ResultActivity result) {
        return ((Button) result.findViewById(R.id.book)).getCurrentTextColor();
    }

    /** Draws the window's frames, as the screen does, so the panel's slide moves on. */
    static void drawFrames(ResultActivity result) {
        // The bitmap is sized to the laid-out decor view, which requires the activity to have gone
        // through setup first.
        View root = result.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // The loop draws 50 frames 16 ms apart, about 800 ms. Each idleFor runs posted animation
        // steps, and each draw calls computeScroll, which lets the panel's slide advance.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    @Test
    public void resultsListBothWaysAndTheSummaryFollowsTheChoice() {
        Calendar back = daysFromNow(2);
        // This is a round trip returning in two days with two passengers, so every ride price is
        // for two people.
        ResultActivity result = results("Zurich", "Bern", 2, back);
        String today = day(Calendar.getInstance());

        // Row 0 is the outbound header and row 4 the return header. Rows 1 to 3 are the outbound
        // rides and rows 5 onward the return rides.
        assertEquals(today + " Zurich → Bern", text(row(result, LIST, 0)));
        assertEquals("07:00 - 08:15", ride(result, 1, R.id.travel_details));
        assertEquals("Direct", ride(result, 1, R.id.bus_op));
        assertEquals("1 hour 15 minutes", ride(result, 1, R.id.duration));
        // The service quotes the fare times the passengers, so 25.00 × 2 gives CHF 50.00.
        assertEquals("CHF 50.00", ride(result, 1, R.id.price));
        assertEquals(day(back) + " Bern → Zurich", text(row(result, LIST, 4)));
        assertEquals("08:10 - 09:25", ride(result, 5, R.id.travel_details));

        // Row 2 is the outbound ride leaving at 12:30, the time the summary then shows.
        tapRide(result, 2);
        assertEquals(string(R.string.remove), ride(result, 2, R.id.set));
        assertEquals("CHF 50.00", text(result, R.id.total_price));
        assertEquals(today + " - 12:30", text(result, R.id.from_datetime));
        assertEquals("Zurich → Bern", text(result, R.id.from_station));
        assertEquals("2x passengers", text(result, R.id.from_passenger));
        // No return ride is chosen yet, so the return part of the summary stays hidden and the
        // button stays orange.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.to_datetime).getVisibility());
        assertEquals(ORANGE, bookTextColor(result));

        tapRide(result, 6);
        // Both directions are now chosen: 50.00 + 50.00 gives CHF 100.00.
        assertEquals("CHF 100.00", text(result, R.id.total_price));
        assertEquals("Bern → Zurich", text(result, R.id.to_station));
        assertEquals(WHITE, bookTextColor(result));

        // Tapping the same ride again removes it. The total falls back to the return ride's 50.00
        // and the outbound summary hides.
        tapRide(result, 2);
        assertEquals(string(R.string.select), ride(result, 2, R.id.set));
        assertEquals("CHF 50.00", text(result, R.id.total_price));
        assertEquals(View.INVISIBLE, result.findViewById(R.id.from_datetime).getVisibility());
        assertEquals(ORANGE, bookTextColor(result));
    }

    @Test
    public void ridesWithChangesShowTheirCountAndTheirDurationPastMidnight() {
        ResultActivity milan = results("Zurich", "Milan", 1, null);
        // The duration spans midnight: 22:40 plus 4 hours 45 minutes gives 03:25 on the next day.
        assertEquals("22:40 - 03:25", ride(milan, 2, R.id.travel_details));
        assertEquals("2 changes", ride(milan, 2, R.id.bus_op));
        assertEquals("4 hours 45 minutes", ride(milan, 2, R.id.duration));

        ResultActivity geneva = results("Zurich", "Geneva", 1, null);
        // One stop is shown in the singular form.
        assertEquals("1 change", ride(geneva, 1, R.id.bus_op));
    }

    @Test
    public void backClosesAnOpenSummaryPanelFirst() {
        ResultActivity result = results("Zurich", "Bern", 1, null);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) result.findViewById(R.id.sliding_layout);
        // The panel only reaches EXPANDED once its slide has been drawn through.
        panel.setPanelState(PanelState.EXPANDED);
        drawFrames(result);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());

        // The first back press collapses the open panel and keeps the screen. Only the second
        // press finishes the activity.
        result.onBackPressed();
        drawFrames(result);
        assertFalse(result.isFinishing());
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void bookingAsksForEachMissingRideThenOpensOneRowPerPassenger() {
        // A round trip with three passengers, so booking needs both a forward and a backward ride.
        ResultActivity result = results("Zurich", "Bern", 3, daysFromNow(1));
        // With nothing chosen the screen asks for the forward ride first, and after that for the
        // backward ride.
        click(result, R.id.book);
        assertEquals(string(R.string.select_forward_ride), latestToast());
        tapRide(result, 1);
        click(result, R.id.book);
        assertEquals(string(R.string.select_backward_ride), latestToast());
        tapRide(result, 5);
        click(result, R.id.book);

        PassengerActivity passengers = opened(PassengerActivity.class);
        // One passenger row per passenger: three rows for three.
        assertEquals(3, ((ListView) passengers.findViewById(R.id.listView_passenger)).getChildCount());
    }

    @Test
    public void aNewResultsScreenStartsWithNoRideChosen() {
        // The earlier screen had both rides chosen and booked. That leaves the ride flags set for
        // the next screen, since AppRun only resets them at the start of the test.
        ResultActivity earlier = results("Zurich", "Bern", 2, daysFromNow(1));
        tapRide(earlier, 1);
        tapRide(earlier, 5);
        click(earlier, R.id.book);
        opened(PassengerActivity.class);

        ResultActivity result = results("Zurich", "Milan", 1, null);
        // An unchanged dialog count means the tap sent no select request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(result, R.id.book);
        assertEquals(string(R.string.select_forward_ride), latestToast());
        // each select request shows its progress dialog
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aSelectThatFailsClosesItsDialogAndStaysOnTheResults() {
        ResultActivity result = results("Zurich", "Bern", 1, null);
        tapRide(result, 1);
        // The port is kept so the service can come back on the same address, which is the one the
        // app already uses.
        int port = URI.create(SERVICE.baseUrl()).getPort();
        SERVICE.stop();
        try {
            click(result, R.id.book);
        } finally {
            // The restart sits in finally, so the service is running again even if the click
            // throws.
            SERVICE = startService(port);
        }

        // The failed select must close its progress dialog and start no screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
