/*
 * Handles the select/remove button of one ride row in ResultAdapter. The button's current label
 * decides whether the click removes or selects, and the row position decides whether the outbound
 * or return leg changes. It sets the adapter's currentJourney first, because selectReturn reads
 * the hashcode from it.
 */
package minevo.bokowhite.com.adapter;

import android.view.View;
import android.widget.Button;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.Activity.ResultActivity;
import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.model.Ride;

class SelectClickListener implements View.OnClickListener {
    final ResultAdapter adapter;
    final Button button;
    final int position;

    SelectClickListener(ResultAdapter resultAdapter, int position, Button button) {
        this.adapter = resultAdapter;
        this.position = position;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        this.adapter.currentJourney = (Ride) this.adapter.getItem(this.position);
        // The label is the only selection state read here: markRemoveButton and markSelected set
        // it to the remove text, and resetSelectButton sets it back.
        if (this.button.getText().toString().equals(this.adapter.context.getString(R.string.remove))) {
            // Positions up to getForwardRideCount() are outbound rides; the header at
            // getForwardRideCount()+1 has no button.
            if (AppState.getForwardRideCount() >= this.position) {
                this.adapter.deselectOutbound(this.button);
            } else {
                this.adapter.deselectReturn(this.button);
            }
        } else if (AppState.getForwardRideCount() >= this.position) {
            this.adapter.selectOutbound(this.button, this.adapter.currentJourney, this.position);
            // The list is refreshed only after a selection, not after a removal.
            ResultActivity.refreshAdapter();
        } else {
            this.adapter.selectReturn(this.button, this.adapter.currentJourney, this.position);
            ResultActivity.refreshAdapter();
        }
    }
}
