/*
 * Starts the app against the booking service stand-in, doing the host's part and no more: it starts
 * BookingService on a free port of 127.0.0.1, points the app at it (the bokowhite.api.url
 * property), brings up the manifest's application and launcher activity in Robolectric, lets the
 * station load finish, prints what the search screen then offers, and stops both.
 */
package bookingservice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import minevo.bokowhite.com.Activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

public class Start {

    public static void main(String[] args) throws Exception {
        BookingService service = new BookingService(0, Paths.get("stubs/booking-data.txt"));
        System.setProperty("bokowhite.api.url", service.baseUrl());
        System.out.println("Booking service stand-in at " + service.baseUrl());
        Result result = JUnitCore.runClasses(Host.class);
        service.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host: Robolectric runs the app's start in its sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws InterruptedException {
            Robolectric.buildActivity(SearchActivity.class).setup();
            long deadline = System.currentTimeMillis() + 20000;
            while (SearchActivity.fromAutoComplete.getAdapter() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ListAdapter adapter = SearchActivity.fromAutoComplete.getAdapter();
            List<Object> cities = new ArrayList<>();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                cities.add(adapter.getItem(i));
            }
            System.out.println("Departure cities: " + cities);
            System.out.println("Departure date:   " + SearchActivity.dateFromField.getText());
            System.out.println("Passengers:       " + SearchActivity.passengerCountText.getText());
        }
    }
}
