/*
 * Copies the name field's text into the Booking at one fixed position of the adapter's passenger
 * list when the field loses focus.
 */
package minevo.bokowhite.com.adapter;

import android.view.View;
import android.widget.EditText;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.model.Booking;

class NameFocusListener implements View.OnFocusChangeListener {
    final PassengerAdapter adapter;
    final int position;

    NameFocusListener(PassengerAdapter passengerAdapter, int position) {
        this.adapter = passengerAdapter;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the loss of focus saves the text, so nothing is written while the field is still
        // being edited.
        if (!hasFocus) {
            ((Booking) this.adapter.passengers.get(this.position)).setName(((EditText) v.findViewById(R.id.name)).getText().toString());
        }
    }
}
