/*
 * Handles taps on the pay button. When HttpHelper reports the device online it starts a
 * BookPaymentTask for the activity; otherwise it shows a long "Internet Error" toast.
 */
package minevo.bokowhite.com.Activity;

import android.view.View;
import android.widget.Toast;

import minevo.bokowhite.com.data.HttpHelper;

class BookClickListener implements View.OnClickListener {
    final BookActivity activity;

    BookClickListener(BookActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        if (HttpHelper.isOnline(activity.getApplicationContext())) {
            // A new task is made for each tap, since an AsyncTask instance can be executed only
            // once.
            BookPaymentTask loader = new BookPaymentTask(activity);
            loader.execute();
        }
        else
        {
            Toast.makeText(activity, "Internet Error", Toast.LENGTH_LONG).show();
        }
    }
}
