/*
 * Writes the promotion chosen in a row's spinner into that row's Booking, shifting the spinner
 * index to match AppState's promotion list.
 */
package minevo.bokowhite.com.adapter;

import android.view.View;
import android.widget.AdapterView;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.model.Booking;
import minevo.bokowhite.com.model.Promotion;

class PromotionSelectedListener implements AdapterView.OnItemSelectedListener {
    final PassengerAdapter adapter;
    final int position;

    PromotionSelectedListener(PassengerAdapter passengerAdapter, int position) {
        this.adapter = passengerAdapter;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        Booking booking = (Booking) this.adapter.getItem(this.position);
        // Spinner index 0 is the "No Promotion" entry, which clears the promotion, so the list is
        // shifted by one
        if (i > 0) {
            // Example: index 2 picks element 1 of AppState.getPromotions(), the second promotion.
            booking.setPromotion((Promotion) AppState.getPromotions().get(i - 1));
        } else {
            booking.setPromotion(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
