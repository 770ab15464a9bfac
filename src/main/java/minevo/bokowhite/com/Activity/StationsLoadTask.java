/*
 * Fetches departure stations in the background, but only when the static list is still empty, so a
 * filled list is reused. Back on the main thread it has the activity set up its station fields and
 * dismisses the dialog. If a departure id is already set, it then chains ToStationsLoadTask to
 * fill the destinations.
 */
package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.data.JsonParser;

// Background worker that bootstraps station data and then loads destinations.
class StationsLoadTask extends AsyncTask<Void, Void, Void> {
    final SearchActivity searchActivity;

    StationsLoadTask(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    // Runs off the main thread.
    protected Void loadStations(Void... params) {
        // Only an empty list triggers a fetch, and the parsed result replaces the field outright.
        if (SearchActivity.fromStations.size() == 0) {
            SearchActivity.fromStations = JsonParser.parseOrigins(searchActivity);
        }
        return null;
    }

    protected void onStationsLoaded(Void result) {
        super.onPostExecute(result);

        // Setup runs on the main thread after the background step has assigned the list, so it
        // sees the fetched stations.
        searchActivity.setupStationFields();

        if (searchActivity.progressDialog != null && searchActivity.progressDialog.isShowing()) {
            searchActivity.progressDialog.dismiss();
        }

        // A non-empty departure id lets destinations load at once, without waiting for the
        // departure watcher. An empty id leaves the destination list untouched.
        if (!SearchActivity.fromStationId.equals("")) {
            new ToStationsLoadTask(searchActivity).execute();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadStations(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onStationsLoaded(result);
    }

    // Shows progress UI while departure stations are fetched.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This replaces the activity's shared progressDialog reference, which is the one the
        // post-execute step dismisses before any chained task creates its own.
        searchActivity.progressDialog = new ProgressDialog(searchActivity);
        searchActivity.progressDialog.setTitle(searchActivity.getString(R.string.init_dialog_title));
        searchActivity.progressDialog.setMessage(searchActivity.getString(R.string.please_wait));
        searchActivity.progressDialog.setCancelable(false);
        searchActivity.progressDialog.show();
    }
}
