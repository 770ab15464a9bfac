package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.minevo.bokowhite.R;

import java.util.ArrayList;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.Endpoints;
import minevo.bokowhite.com.data.JsonParser;
import minevo.bokowhite.com.model.Ride;

// Background worker that validates search fields and requests timetable data.
class SearchTask extends AsyncTask<Void, Void, Void> {
    final SearchActivity searchActivity;

    SearchTask(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    String departureDate;
    String returnDate;
    String passengerCount;
    // Set once the search request has given rides; only then are the results opened.
    boolean ridesFound = false;

    // A toast needs a looper, so the background step shows its toasts on the main thread.
    private void toastOnUiThread(final int message) {
        searchActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(searchActivity, searchActivity.getString(message), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Timetable fetch is expected to run off the main thread.
    protected Void searchTrips(Void... params) {
        // Both ids must be set; if either is empty no request is made, and the results screen is
        // not opened.
        if (SearchActivity.fromStationId.equals("") || SearchActivity.toStationId.equals("")) {
            try {
                if (searchActivity.progressDialog != null && searchActivity.progressDialog.isShowing()) {
                    searchActivity.progressDialog.dismiss();
                }
                // Any failure is only logged.
                toastOnUiThread(R.string.fields_required);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            String searchUrl = Endpoints.getBaseUrl()
                    + "search/?place_from_id=" + SearchActivity.fromStationId
                    + "&place_to_id=" + SearchActivity.toStationId
                    + "&date_from=" + departureDate
                    + "&date_to=" + returnDate
                    + "&passenger_count=" + passengerCount
                    + "&currency=" + AppState.getHomeCurrency();

            boolean roundTrip = false;
            // A non-empty return date marks a round trip and makes the backward rides get parsed.
            if (!returnDate.equals("")) {
                roundTrip = true;
            }
            ArrayList<Ride> forwardRides = JsonParser.parseForwardRides(searchUrl, searchActivity);

            // A null forward list means the request failed; AppState is then left unchanged.
            if (forwardRides != null) {
                ridesFound = true;
                // The forward ride count is stored before the separator is added, so it excludes
                // the leading placeholder Ride.
                AppState.setForwardRideCount(forwardRides.size());
                ArrayList<Ride> timetable = new ArrayList<Ride>();
                // Insert directional separators between forward and backward blocks.
                timetable.add(new Ride());
                timetable.addAll(forwardRides);

                if (roundTrip) {
                    ArrayList<Ride> backwardRides = JsonParser.parseBackwardRides();
                    AppState.setBackwardRideCount(backwardRides.size());
                    timetable.add(new Ride());
                    timetable.addAll(backwardRides);
                }

                AppState.setTimetable(timetable);
                AppState.setRoundTrip(roundTrip);
                // The passenger count, read back as getAdultCount(). Throws NumberFormatException if
                // the first word of the passenger text is not an integer.
                AppState.setAdultCount(Integer.parseInt(passengerCount));
            } else {
                if (searchActivity.progressDialog != null && searchActivity.progressDialog.isShowing()) {
                    searchActivity.progressDialog.dismiss();
                }
                toastOnUiThread(R.string.error);
            }
        }

        return null;
    }

    protected void openResults(Void result) {
        super.onPostExecute(result);
        if (searchActivity.progressDialog != null && searchActivity.progressDialog.isShowing()) {
            searchActivity.progressDialog.dismiss();
        }
        // The results screen's headers read the route and the dates from these.
        AppState.setOriginCity(SearchActivity.fromAutoComplete.getText().toString());
        AppState.setDestinationCity(SearchActivity.toAutoComplete.getText().toString());

        AppState.setDepartureDate(SearchActivity.dateFromField.getText().toString());
        AppState.setReturnDate(SearchActivity.dateToField.getText().toString());
        AppState.setOriginStationId(SearchActivity.fromStationId);
        AppState.setDestinationStationId(SearchActivity.toStationId);

        final Intent resultsIntent = new Intent(searchActivity, ResultActivity.class);
        // Runs only after a search that gave rides, not in the failed and missing-field cases.
        if (ridesFound) {
            searchActivity.startActivity(resultsIntent);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return searchTrips(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        openResults(result);
    }

    // Shows progress UI while search request is executed.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        searchActivity.progressDialog = new ProgressDialog(searchActivity);
        searchActivity.progressDialog.setTitle(searchActivity.getString(R.string.search_result_dialog_title));
        searchActivity.progressDialog.setMessage(searchActivity.getString(R.string.please_wait));
        searchActivity.progressDialog.setCancelable(false);
        searchActivity.progressDialog.show();

        // Ids and fields are read here on the main thread because the background step must not
        // touch views.
        try {
            for (int i = 0; i < SearchActivity.fromStations.size(); i++) {
                if (SearchActivity.fromStations.get(i).getCity().equals(SearchActivity.fromAutoComplete.getText().toString())) {
                    SearchActivity.fromStationId = SearchActivity.fromStations.get(i).getId();
                    break;
                }
            }
            for (int i = 0; i < SearchActivity.toStations.size(); i++) {
                if (SearchActivity.toStations.get(i).getCity().equals(SearchActivity.toAutoComplete.getText().toString())) {
                    SearchActivity.toStationId = SearchActivity.toStations.get(i).getId();
                    break;
                }
            }

            departureDate = SearchActivity.dateFromField.getText().toString();
            returnDate = SearchActivity.dateToField.getText().toString();
            // Keeps only the first space-separated word of the passenger text, for example "2"
            // from "2 adults".
            passengerCount = SearchActivity.passengerCountText.getText().toString().split(" ")[0];
        } catch (Exception e) {
            // On failure the date and count fields stay null, so the search stops here with the
            // error shown.
            Log.d("ERRORE", e.toString());
            searchActivity.progressDialog.dismiss();
            Toast.makeText(searchActivity, searchActivity.getString(R.string.error), Toast.LENGTH_LONG).show();
            cancel(true);
        }
    }
}
