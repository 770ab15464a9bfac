/*
 * Lists one row per passenger and offers a continue button that locks the booking. onCreate binds
 * a PassengerAdapter to AppState's bookings list, finds the sliding panel, sets up the button and
 * fills the price summary from AppState. The button's PassengerClickListener starts
 * PassengerLockTask. That task reads the same bookings and keeps its progress dialog in
 * progressDialog. On success it opens BookActivity and finishes this screen.
 */
package minevo.bokowhite.com.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.ListView;

import com.minevo.bokowhite.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import minevo.bokowhite.com.adapter.PassengerAdapter;
import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.Formatting;
import minevo.bokowhite.com.view.BookingSummary;

public class PassengerActivity extends Activity {
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Created, shown and dismissed by PassengerLockTask.
     */
    ProgressDialog progressDialog;


    /**
     * Enables and restyles the button with white text, labels it to continue, and attaches a
     * listener that holds this activity.
     */
    private void setupBookButton() {
        Button book = (Button) findViewById(R.id.book);
        //enable button
        book.setEnabled(true);
        //change color
        book.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.buttonshape_book_enabled));
        //unmute text
        book.setTextColor(0xFFFFFFFF);

        book.setText(getString(R.string.continue_book));
        book.setOnClickListener(new PassengerClickListener(this));
    }


    @Override
    public void onBackPressed() {
        // Back collapses an expanded or anchored panel first; otherwise the activity closes.
        if (slidingPanel != null && (slidingPanel.getPanelState() == PanelState.EXPANDED || slidingPanel
                .getPanelState() == PanelState.ANCHORED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger);


        ListView listView = (ListView) findViewById(R.id.listView_passenger);
        // Passenger rows are backed by the AppState.getBookings list, which PassengerLockTask
        // reads as Booking entries.
        PassengerAdapter passengerAdapter = new PassengerAdapter(this, R.id.listView_passenger, AppState.getBookings());
        listView.setAdapter(passengerAdapter);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        setupBookButton();
        // The summary shows AppState's total formatted with its currency, in the same way as
        // BookActivity.
        BookingSummary.setTotalPrice(Formatting.formatPrice(AppState.getTotalPrice(), AppState.getCurrency()));
        BookingSummary.refreshViews(this);
    }


}
