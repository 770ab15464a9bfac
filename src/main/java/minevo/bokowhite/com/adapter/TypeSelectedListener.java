package minevo.bokowhite.com.adapter;

import android.view.View;
import android.widget.AdapterView;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.model.Booking;
import minevo.bokowhite.com.model.PassengerType;

/**
 * Maps the spinner index straight to AppState.getPassengerTypes(), so the spinner list and that
 * list must stay in the same order.
 */
class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final PassengerAdapter adapter;
    final int position;

    TypeSelectedListener(PassengerAdapter passengerAdapter, int position) {
        this.adapter = passengerAdapter;
        this.position = position;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        ((Booking) this.adapter.getItem(this.position)).setPassengerType((PassengerType) AppState.getPassengerTypes().get(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
