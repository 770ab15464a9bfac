/*
 * Drives the booking flow after the results screen. A one-way Zurich to Bern ride is selected and
 * booked, the passenger rows are filled, the passenger screen's book button locks the booking, and
 * the payment screen's book button sends the customer and opens the payment page. Each test starts
 * from the clean process state that AppRun sets up and talks to the local booking service, so
 * totals and refusals come from that service's lock and pay replies. The tests count log lines
 * under the tags PARAMETER LOCK and PARAMETER PAY before and after a tap, which shows whether a
 * request left the app.
 */
package minevo.bokowhite.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.Activity.BookActivity;
import minevo.bokowhite.com.Activity.PassengerActivity;
import minevo.bokowhite.com.Activity.PaymentWebViewActivity;
import minevo.bokowhite.com.Activity.ResultActivity;
import minevo.bokowhite.com.data.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall h1200dp screen matters because rows are looked up with ListView.getChildAt, which only
 * sees rows that are laid out on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BookingScreensTest extends AppRun {

    /**
     * These are spinner positions passed to setSelection in fill, not ids. They depend on the
     * order in which the passenger type and promotion spinners list their entries.
     */
    static final int ADULT = 0;
    static final int SENIOR = 2;
    static final int NO_PROMOTION = 0;
    static final int WEB_SAVER = 1;
    static final int SENIOR_PASS = 2;

    /** Books the first one-way ride from Zurich to Bern and opens the passenger screen. */
    PassengerActivity passengers(int count) {
        // Row 0 of the results is the date header (ResultScreenTest checks its text), so position
        // 1 is the first ride.
        ResultActivity result = results("Zurich", "Bern", count, null);
        tapRide(result, 1);
        click(result, R.id.book);
        return opened(PassengerActivity.class);
    }

    /** Fills the passenger row at this position: name, surname, then the type and promotion picks. */
    void fill(PassengerActivity screen, int position, String name, String surname, int type, int promotion) {
        // The row must be on screen for getChildAt to return it; otherwise the lookups below would
        // fail on null.
        View row = row(screen, R.id.listView_passenger, position);
        // Each field gets its text and then gives up focus to the other field, so both name fields
        // lose focus once after they are set.
        type(row.findViewById(R.id.name), name, row.findViewById(R.id.surname));
        type(row.findViewById(R.id.surname), surname, row.findViewById(R.id.name));
        ((Spinner) row.findViewById(R.id.passenger_type)).setSelection(type);
        ((Spinner) row.findViewById(R.id.promotion)).setSelection(promotion);
        // Spinner selection callbacks are posted to the main looper, so they only run once settle
        // idles it.
        settle();
    }

    /** Types the customer's name, surname and e-mail into the payment screen. */
    void customer(BookActivity book, String email) {
        // The last call hands focus back to name, so the email field also loses focus after its
        // text is set.
        type(book.findViewById(R.id.name), "Ann", book.findViewById(R.id.surname));
        type(book.findViewById(R.id.surname), "Lee", book.findViewById(R.id.email));
        type(book.findViewById(R.id.email), email, book.findViewById(R.id.name));
    }

    /**
     * This is the shortest way to the payment screen: one adult with no promotion, whose locked
     * total is the CHF 25.00 checked below.
     */
    BookActivity payment() {
        PassengerActivity screen = passengers(1);
        fill(screen, 0, "Ann", "Lee", ADULT, NO_PROMOTION);
        click(screen, R.id.book);
        return opened(BookActivity.class);
    }

    @Test
    public void passengersLockTheBookingAndOpenPaymentWithTheLockedTotal() {
        PassengerActivity screen = passengers(2);
        // a promotion picked and then taken back again is not sent
        fill(screen, 0, "Ann", "Lee", ADULT, WEB_SAVER);
        fill(screen, 0, "Ann", "Lee", ADULT, NO_PROMOTION);
        fill(screen, 1, "Bob", "Lee", SENIOR, SENIOR_PASS);
        click(screen, R.id.book);

        BookActivity book = opened(BookActivity.class);
        // 25.00 for the adult, and 80% of 25.00 less the pass's 10.00 for the senior
        assertEquals("CHF 35.00", text(book, R.id.total_price));
        // A successful lock closes the passenger screen as the payment screen opens.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPassengerRowLeftEmptySendsNoLockEvenAfterAnEarlierLock() {
        // The first round locks a full two-passenger booking, so the refusal checked later happens
        // after a lock has already succeeded.
        ResultActivity result = results("Zurich", "Bern", 2, null);
        tapRide(result, 1);
        click(result, R.id.book);
        PassengerActivity first = opened(PassengerActivity.class);
        fill(first, 0, "Ann", "Lee", ADULT, NO_PROMOTION);
        fill(first, 1, "Bob", "Lee", ADULT, NO_PROMOTION);
        click(first, R.id.book);
        opened(BookActivity.class);

        // The results screen is still alive, so booking again opens a fresh passenger screen for
        // the same two passengers.
        click(result, R.id.book);
        PassengerActivity screen = opened(PassengerActivity.class);
        int locks = ShadowLog.getLogsForTag("PARAMETER LOCK").size();
        // Only row 0 is filled and row 1 stays empty, so the app must stop on its own check before
        // sending anything.
        fill(screen, 0, "Ann", "Lee", ADULT, NO_PROMOTION);
        click(screen, R.id.book);

        assertTrue(ShadowToast.showedToast(string(R.string.fields_required)));
        // If the log count is unchanged, no lock request was sent for the half-filled screen.
        assertEquals(locks, ShadowLog.getLogsForTag("PARAMETER LOCK").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRefusedLockShowsTheError() {
        // A senior pass given to an adult makes the lock reply report failure, which the screen
        // shows as the generic error toast.
        PassengerActivity screen = passengers(1);
        fill(screen, 0, "Ann", "Lee", ADULT, SENIOR_PASS);
        click(screen, R.id.book);

        assertEquals(string(R.string.error), latestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void payPostsTheCustomerAndOpensThePaymentPage() {
        BookActivity book = payment();
        assertEquals("CHF 25.00", text(book, R.id.total_price));
        customer(book, "ann+bus@example.org");
        ((Spinner) book.findViewById(R.id.pay_type)).setSelection(2);
        settle();
        click(book, R.id.book);

        PaymentWebViewActivity page = opened(PaymentWebViewActivity.class);
        // The pay reply's URL is the service base URL followed by payment/ and the booking
        // hashcode. AppState holds it for the web view to post to.
        assertEquals(SERVICE.baseUrl() + "payment/" + AppState.getBookingHashcode(), AppState.getPayUrl());
        assertTrue(AppState.getPayForm().contains("payment_method=paypal"));
        // the body is read as a form, so the plus sign of the e-mail arrives as itself
        String sent = ShadowLog.getLogsForTag("PARAMETER PAY").get(0).msg;
        assertTrue(sent, sent.contains("&customer_email=ann%2Bbus%40example.org&"));
        // the web engine reports the page it starts
        WebView web = (WebView) page.findViewById(R.id.webView);
        // Robolectric's web view loads no pages, so the test calls onPageStarted itself on the
        // client the activity installed.
        shadowOf(web).getWebViewClient().onPageStarted(web, AppState.getPayUrl(), null);
        // The client stores the URL of the page it was told about as the payment page URL.
        assertEquals(AppState.getPayUrl(), AppState.getPaymentPageUrl());
    }

    @Test
    public void anEmptyCustomerFieldSendsNoPaymentEvenAfterAnEarlierOne() {
        // A complete payment goes through first, so the empty-field refusal is tested after a pay
        // request has already been sent.
        BookActivity book = payment();
        customer(book, "ann@example.org");
        click(book, R.id.book);
        opened(PaymentWebViewActivity.class);

        int payments = ShadowLog.getLogsForTag("PARAMETER PAY").size();
        // Typing an empty e-mail leaves a field blank, while the names keep their earlier values.
        customer(book, "");
        click(book, R.id.book);

        assertEquals(string(R.string.fields_required), latestToast());
        // An unchanged log count means no pay request was sent.
        assertEquals(payments, ShadowLog.getLogsForTag("PARAMETER PAY").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
