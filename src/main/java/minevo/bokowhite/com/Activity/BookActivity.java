/*
 * Shows the last booking step: a price summary, a spinner of payment methods and a pay button.
 * onCreate fills the summary from AppState's total and currency, loads the three localized method
 * labels into the spinner, and then wires the button to BookClickListener. BookPaymentTask later
 * reads paySpinner and calls paymentName to turn the chosen label into the method name it sends.
 * It also keeps its progress dialog in progressDialog. Back first collapses an open sliding panel
 * before the screen closes.
 */
package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.minevo.bokowhite.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.ArrayList;
import java.util.List;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.Formatting;
import minevo.bokowhite.com.view.BookingSummary;

public class BookActivity extends AppCompatActivity {

    /**
     * Package visible because BookPaymentTask creates, shows and dismisses this dialog.
     */
    ProgressDialog progressDialog;
    private SlidingUpPanelLayout slidingPanel;
    Spinner paySpinner;

    /**
     * Turns the booking button into the pay button: enabled, relabeled, restyled with white text,
     * and given a listener that holds this activity.
     */
    private void setupPayButton() {
        Button paymentButton = (Button) findViewById(R.id.book);
        //enable button
        paymentButton.setEnabled(true);
        //change text
        paymentButton.setText(getString(R.string.pay));
        //change color
        paymentButton.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.buttonshape_book_enabled));
        //unmute text
        paymentButton.setTextColor(0xFFFFFFFF);
        //set context to listener
        paymentButton.setOnClickListener(new BookClickListener(this));
    }

    /**
     * Maps a localized spinner label back to a fixed method name by comparing it with the same
     * string resources used to fill the spinner. Any other label gives an empty string.
     * BookPaymentTask lower-cases the result, so the PayPal label is sent as "paypal".
     */
    String paymentName(String payment) {
        if (payment.equals(getString(R.string.wirecard))) {
            return "Wirecard";
        } else if (payment.equals(getString(R.string.sofort))) {
            return "Sofort";
        } else if (payment.equals(getString(R.string.paypal))) {
            return "Paypal";
        } else return "";
    }

    @Override
    public void onBackPressed() {
        // A panel that is expanded or anchored is collapsed and the back press is consumed. Only a
        // collapsed, hidden or absent panel lets the activity close.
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
        setContentView(R.layout.activity_book);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        BookingSummary.setTotalPrice(Formatting.formatPrice(AppState.getTotalPrice(), AppState.getCurrency()));
        BookingSummary.refreshViews(this);

        // The order here (Wirecard, Sofort, PayPal) is the order shown, and paymentName recognizes
        // exactly these three labels.
        paySpinner = (Spinner) findViewById(R.id.pay_type);
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.wirecard));
        items.add(getString(R.string.sofort));
        items.add(getString(R.string.paypal));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_layout);
        paySpinner.setAdapter(adapter);
        setupPayButton();
    }


}
