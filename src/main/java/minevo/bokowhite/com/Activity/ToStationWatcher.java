/*
 * Watches the destination text and, when it exactly equals the city of a loaded destination
 * station, stores that station's id in the shared static field. It also persists that id as the
 * saved destination. Text that matches no loaded city leaves the stored id as it was.
 */
package minevo.bokowhite.com.Activity;

import android.text.Editable;
import android.text.TextWatcher;

// Reacts to a valid destination selection and stores selected station id.
class ToStationWatcher implements TextWatcher {
    final SearchActivity searchActivity;

    ToStationWatcher(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Match selected city label and propagate selected destination id.
        for (int i = 0; i < SearchActivity.toStations.size(); i++) {
            if (SearchActivity.toStations.get(i).getCity().equals(SearchActivity.toAutoComplete.getText().toString())) {
                SearchActivity.toStationId = SearchActivity.toStations.get(i).getId();
                searchActivity.saveStationId(SearchActivity.toStationId, false);
                // The first matching city wins, so later duplicates never set the id.
                break;
            }
        }
    }
}
