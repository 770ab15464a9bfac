/*
 * Copies the surname field's text into the Booking at one fixed position of the adapter's
 * passenger list when the field loses focus.
 */
package minevo.bokowhite.com.adapter;

import android.view.View;
import android.widget.EditText;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.model.Booking;

class SurnameFocusListener implements View.OnFocusChangeListener {
    final PassengerAdapter adapter;
    final int position;

    SurnameFocusListener(PassengerAdapter passengerAdapter, int position) {
        this.adapter = passengerAdapter;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the loss of focus saves the text, so nothing is written while the surname is still
        // being typed.
        if (!hasFocus) {
            ((Booking) this.adapter.passengers.get(this.position)).setSurname(((EditText) v.findViewById(R.id.surname)).getText().toString());
        }
    }
}
