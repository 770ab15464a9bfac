/*
 * Watches the departure text and, when it exactly equals the city of a loaded departure station,
 * stores that station's id in the shared static field and persists it. It then clears the saved
 * destination and starts a destination reload. Text that matches no city leaves the stored id
 * unchanged.
 */
package minevo.bokowhite.com.Activity;

import android.text.Editable;
import android.text.TextWatcher;

// Reacts to a valid departure selection and loads compatible destinations.
class FromStationWatcher implements TextWatcher {
    final SearchActivity searchActivity;

    FromStationWatcher(SearchActivity searchActivity) {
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
        // Match selected city label and propagate selected station id.
        for (int i = 0; i < SearchActivity.fromStations.size(); i++) {
            if (SearchActivity.fromStations.get(i).getCity().equals(SearchActivity.fromAutoComplete.getText().toString())) {
                SearchActivity.fromStationId = SearchActivity.fromStations.get(i).getId();
                // The saved destination is cleared because destinations depend on the departure;
                // ToStationsLoadTask then finds no saved id to restore.
                searchActivity.saveStationId(SearchActivity.fromStationId, true);
                searchActivity.saveStationId("", false);
                new ToStationsLoadTask(searchActivity).execute();
                // The first station with a matching city wins, and any later duplicates are
                // ignored.
                break;
            }
        }
    }
}
