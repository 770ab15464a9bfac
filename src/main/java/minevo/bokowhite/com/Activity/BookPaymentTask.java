/*
 * Sends the payment request for the booking and opens the payment page on success. onPreExecute
 * runs on the UI thread: it clears AppState's pay flag, shows a non-cancelable progress dialog
 * stored on the activity, builds a form-encoded body and checks the name fields. doInBackground
 * passes the body to JsonParser.requestPayment only when that check passed. onPostExecute
 * dismisses the dialog and starts PaymentWebViewActivity when AppState reports success.
 */
package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.JsonParser;

class BookPaymentTask extends AsyncTask<Void, Void, Void> {
    final BookActivity activity;
    /**
     * Starts false and becomes true only when name, surname and email are all non-empty.
     */
    boolean fieldsValid=false;
    /**
     * Built in onPreExecute and read in doInBackground, which AsyncTask runs after onPreExecute
     * has finished.
     */
    String requestBody;

    BookPaymentTask(BookActivity context) {
        activity = context;
    }

    /**
     * Runs on the background thread; the request is sent only when fieldsValid is true.
     */
    protected Void sendBookingRequest(Void... voids) {
        if (fieldsValid) {
            JsonParser.requestPayment(requestBody, activity);
        }
        return null;
    }

    /**
     * When the request failed or was skipped, this only dismisses the dialog; no error toast is
     * shown here.
     */
    protected void onBookingResult(Void v) {
        super.onPostExecute(v);

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (AppState.isPaySuccess()) {
            Log.d("SUCCESSPAY", "OK");
            Log.d("URL",AppState.getPayUrl());
            Log.d("form",AppState.getPayForm());
            // The intent carries no extras, so the payment screen has to get the URL and form
            // logged above from AppState.
            Intent intent = new Intent(activity, PaymentWebViewActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onPreExecute() {
        // Clearing the flag first means a success left from an earlier tap cannot reopen the
        // payment page when this request is skipped or fails.
        AppState.setPaySuccess(false);
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle(activity.getString(R.string.go_to_pay_dialog_title));
        activity.progressDialog.setMessage(activity.getString(R.string.please_wait));
        activity.progressDialog.setCancelable(false);
        // The dialog is shown even when the fields turn out empty; onBookingResult still dismisses
        // it after the skipped background step.
        activity.progressDialog.show();

        TextView name = (TextView) activity.findViewById(R.id.name);
        TextView surname = (TextView) activity.findViewById(R.id.surname);
        TextView email = (TextView) activity.findViewById(R.id.email);

        // Form-encoded body built from the field text; the values are escaped.
        requestBody = ("customer_first_name=" + Uri.encode(name.getText().toString()));
        requestBody = requestBody + "&customer_last_name=" + Uri.encode(surname.getText().toString());
        requestBody = requestBody + "&customer_email=" + Uri.encode(email.getText().toString());
        // Picking the Sofort label, for example, appends "&payment_method=sofort".
        requestBody = requestBody + "&payment_method=" + activity.paymentName(activity.paySpinner.getSelectedItem().toString()).toLowerCase();
        requestBody = requestBody + "&booking_hashcode=" + AppState.getBookingHashcode();

        // Empty fields show a toast here; the outcome is recorded in fieldsValid, which gates the
        // request.
        if (surname.getText().toString().equals("") || email.getText().toString().equals("") || name.getText().toString().equals("")) {
            Toast.makeText(activity, activity.getString(R.string.fields_required), Toast.LENGTH_LONG).show();
        }
        else {
            fieldsValid=true;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return sendBookingRequest(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onBookingResult(aVoid);
    }

}
