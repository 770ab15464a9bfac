/*
 * Gates the destination dropdown on touch. With no departure id stored it shows a short toast
 * asking for a departure station; otherwise it opens the destination dropdown.
 */
package minevo.bokowhite.com.Activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.minevo.bokowhite.R;

// Opens destination dropdown only after user has selected departure city.
class ToDropdownTouchListener implements View.OnTouchListener {
    final SearchActivity searchActivity;

    ToDropdownTouchListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Prevent opening destination dropdown before departure selection.
        if (SearchActivity.fromStationId.equals("")) {
            Toast.makeText(searchActivity.getApplicationContext(),
                    searchActivity.getString(R.string.select_station_from),
                    Toast.LENGTH_SHORT).show();
        } else {
            SearchActivity.toAutoComplete.showDropDown();
        }

        // Returning false leaves the event unconsumed, so the field keeps its normal touch
        // handling.
        return false;
    }
}
