/*
 * Starts a new PassengerLockTask for the activity when HttpHelper reports a connection; otherwise
 * it shows a long "Internet Error" toast. Each tap gets its own task because an AsyncTask instance
 * runs only once.
 */
package minevo.bokowhite.com.Activity;

import android.view.View;
import android.widget.Toast;

import minevo.bokowhite.com.data.HttpHelper;

class PassengerClickListener implements View.OnClickListener {
    final PassengerActivity activity;

    PassengerClickListener(PassengerActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        if (HttpHelper.isOnline(activity.getApplicationContext())) {
            new PassengerLockTask(activity).execute();
        }
        else
        {
            Toast.makeText(activity, "Internet Error", Toast.LENGTH_LONG).show();
        }
    }
}
