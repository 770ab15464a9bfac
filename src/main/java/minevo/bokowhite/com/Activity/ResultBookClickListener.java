/*
 * Checks the ride choice before leaving the results screen. A missing forward ride, or a missing
 * return ride on a round trip, each gets its own long toast. Only when both are in place and the
 * device is online does it start a new ResultLoader; offline it shows "Internet Error".
 */
package minevo.bokowhite.com.Activity;

import android.view.View;
import android.widget.Toast;

import com.minevo.bokowhite.R;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.HttpHelper;

class ResultBookClickListener implements View.OnClickListener {
    final ResultActivity activity;

    ResultBookClickListener(ResultActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        if (!ResultActivity.hasForwardRide) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.select_forward_ride), Toast.LENGTH_LONG).show();
        } else if (AppState.isRoundTrip() && !ResultActivity.hasBackwardRide) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.select_backward_ride), Toast.LENGTH_LONG).show();
        } else {
            if (HttpHelper.isOnline(activity.getApplicationContext())) {
                ResultLoader resultLoader = new ResultLoader(activity);
                resultLoader.execute();
            }
            else
            {
                Toast.makeText(activity, "Internet Error", Toast.LENGTH_LONG).show();
            }
        }
    }
}
