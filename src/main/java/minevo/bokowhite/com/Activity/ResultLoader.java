package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.JsonParser;
import minevo.bokowhite.com.model.Booking;

// Background worker that loads bookings and prepares passenger booking
// slots before advancing to passenger entry.
class ResultLoader extends AsyncTask<Void, Void, Void> {
    final ResultActivity resultActivity;

    ResultLoader(ResultActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    // Runs off the main thread.
    protected Void prepareResults(Void... params) {
        // Replaces the shared booking list with a freshly parsed one, so bookings from an earlier
        // search are dropped.
        AppState.setBookings(JsonParser.parseBookings(resultActivity));
        // A failed select gives no booking: nothing is loaded, and the user stays on this screen.
        if (AppState.getBookings() == null || AppState.getBookings().isEmpty()) {
            AppState.setLoaded(false);
            return null;
        }
        // Adds adultCount minus one empty bookings after the parsed list; with a count of 3 that
        // adds 2, and a count of 1 or less adds none.
        for (int i = 0; i < AppState.getAdultCount() - 1; i++) {
            AppState.getBookings().add(new Booking());
        }
        // Reads the first entry, the parsed booking.
        AppState.setPassengerTypes(((Booking) AppState.getBookings().get(0)).getPassengerTypes());
        AppState.setPromotions(((Booking) AppState.getBookings().get(0)).getPromotions());
        return null;
    }

    protected void finishLoading(Void result) {
        super.onPostExecute(result);
        if (resultActivity.progressDialog != null && resultActivity.progressDialog.isShowing()) {
            resultActivity.progressDialog.dismiss();
        }
        // Opens passenger entry only when AppState reports it is loaded; otherwise the dialog
        // closes and the user stays on this screen.
        if (AppState.isLoaded()) {
            Log.d("SELECT", "OK");

            Intent passengersIntent = new Intent(resultActivity, PassengerActivity.class);
            // NEW_TASK is added on this start, unlike the plain start of the results screen.
            passengersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultActivity.startActivity(passengersIntent);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return prepareResults(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLoading(result);
    }

    // Shows progress UI while results are prepared.
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        resultActivity.progressDialog = new ProgressDialog(resultActivity);
        resultActivity.progressDialog.setTitle(resultActivity.getString(R.string.select_dialog_title));
        resultActivity.progressDialog.setMessage(resultActivity.getString(R.string.please_wait));
        resultActivity.progressDialog.setCancelable(false);
        resultActivity.progressDialog.show();
    }
}
