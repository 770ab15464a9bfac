/*
 * Locks the booking for the entered passengers before payment. onPreExecute clears AppState's lock
 * flag and shows a non-cancelable progress dialog held by the activity. It then builds a
 * form-encoded body from the booking hashcode, the passenger count, and each passenger's names,
 * type and optional promotion. doInBackground sends the body through JsonParser.requestLock unless
 * a name was missing. onPostExecute dismisses the dialog, then either opens BookActivity and
 * finishes the passenger screen or shows an error toast.
 */
package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.minevo.bokowhite.R;

import java.util.ArrayList;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.JsonParser;
import minevo.bokowhite.com.model.Booking;
import minevo.bokowhite.com.model.PassengerType;

class PassengerLockTask extends AsyncTask<Void, Void, Void> {
    final PassengerActivity activity;
    /**
     * Set in onPreExecute and read in doInBackground. When true, the request is skipped, the lock
     * flag stays false, and onLockResult adds the error toast after the fields toast.
     */
    boolean hasMissingFields = false;
    String requestBody;

    PassengerLockTask(PassengerActivity context) {
        activity = context;
    }

    protected Void sendLockRequest(Void... voids) {
        if (!hasMissingFields) {
            JsonParser.requestLock(requestBody, activity);
        }
        return null;
    }

    /**
     * Finishing the activity on success keeps the passenger screen off the back stack, so back
     * from BookActivity does not return to it.
     */
    protected void onLockResult(Void v) {
        super.onPostExecute(v);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (AppState.isLockSuccess()) {
            Log.d("SUCCESSLOCK", "OK");
            Intent intent = new Intent(activity, BookActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        // Reset before the request so that only this request's result can lead to BookActivity.
        AppState.setLockSuccess(false);
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle(activity.getString(R.string.locking_dialog_title));
        activity.progressDialog.setMessage(activity.getString(R.string.please_wait));
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();

        requestBody = "booking_hashcode=" + AppState.getBookingHashcode();
        // passenger_count is the adult count, which also bounds the loop below, so getBookings
        // must hold at least that many entries.
        requestBody = requestBody + "&passenger_count=" + AppState.getAdultCount();
        // Any entry with an empty name or surname stops building the body and blocks the
        // request.
        for (Booking booking : (ArrayList<Booking>) AppState.getBookings()) {
            if (booking.getSurname().equals("") || booking.getName().equals("")) {
                Toast.makeText(activity, activity.getString(R.string.fields_required), Toast.LENGTH_LONG).show();
                hasMissingFields = true;
                return;
            }
        }

        // With two adults the body gains first_name, last_name and passenger_type_id for indices 0
        // and 1, plus promotion_id only for entries that have one.
        for (int i = 0; i < AppState.getAdultCount(); i++) {
            Booking booking = (Booking) AppState.getBookings().get(i);
            String index = String.valueOf(i);
            // Parameters are indexed from 0, e.g. first_name_0 and last_name_0; the names are
            // escaped.
            requestBody = requestBody + "&first_name_" + index + "=" + Uri.encode(booking.getName());
            requestBody = requestBody + "&last_name_" + index + "=" + Uri.encode(booking.getSurname());
            if (booking.getPassengerType() == null) {
                // With no type chosen, the first entry of getPassengerTypes is used as the default.
                booking.setPassengerType((PassengerType) AppState.getPassengerTypes().get(0));
            }
            // The default type is stored on the Booking itself, so it stays in AppState after this
            // request.
            requestBody = requestBody + "&passenger_type_id_" + index + "=" + booking.getPassengerType().getId();
            // A booking with no promotion leaves out its promotion_id parameter entirely.
            if (booking.getPromotion() != null) {
                requestBody = requestBody + "&promotion_id_" + index + "=" + booking.getPromotion().getId();
            }
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        return sendLockRequest(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onLockResult(aVoid);
    }
}
