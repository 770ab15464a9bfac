/*
 * Refetches destinations for the current departure id. Before the fetch it clears the destination
 * id and text, and in the background it replaces the static destination list. Afterwards it fills
 * the destination field's adapter with city names, restores a persisted destination if there is
 * one, and dismisses the dialog.
 */
package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.minevo.bokowhite.R;

import java.util.ArrayList;
import java.util.List;

import minevo.bokowhite.com.data.JsonParser;

// Background worker that loads destination stations based on selected departure.
class ToStationsLoadTask extends AsyncTask<Void, Void, Void> {
    final SearchActivity searchActivity;

    ToStationsLoadTask(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    // Runs off the main thread.
    protected Void loadDestinations(Void... params) {
        // The list is rebuilt from the departure id as it stands when the background step runs,
        // and it replaces the previous list wholesale.
        SearchActivity.toStations = JsonParser.parseDestinations(SearchActivity.fromStationId, null);
        return null;
    }

    protected void showDestinations(Void result) {
        super.onPostExecute(result);

        List<String> destinationLabels = new ArrayList<>();
        // Labels keep list order, so adapter position i shows the city of toStations entry i.
        for (int i = 0; i < SearchActivity.toStations.size(); i++) {
            destinationLabels.add(SearchActivity.toStations.get(i).getCity());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(searchActivity,
                android.R.layout.simple_spinner_dropdown_item, destinationLabels);
        SearchActivity.toAutoComplete.setAdapter(adapter);

        // After a departure change the watcher has saved an empty destination, so a restore
        // happens only when a destination id is still persisted.
        String savedToId = searchActivity.loadStationId(false);
        if (!savedToId.equals("")) {
            searchActivity.selectStation(SearchActivity.toAutoComplete, SearchActivity.toStations, savedToId);
        }

        if (searchActivity.progressDialog != null && searchActivity.progressDialog.isShowing()) {
            searchActivity.progressDialog.dismiss();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadDestinations(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showDestinations(result);
    }

    // Shows progress UI while destination stations are fetched.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        searchActivity.progressDialog = new ProgressDialog(searchActivity);
        searchActivity.progressDialog.setTitle(searchActivity.getString(R.string.station_to_loading_title));
        searchActivity.progressDialog.setMessage(searchActivity.getString(R.string.please_wait));
        searchActivity.progressDialog.setCancelable(false);
        searchActivity.progressDialog.show();

        // Clearing the id and the text first drops a destination chosen for the previous
        // departure. A later search then sees an empty id until a new destination is picked.
        SearchActivity.toStationId = "";
        SearchActivity.toAutoComplete.setText("");
    }
}
