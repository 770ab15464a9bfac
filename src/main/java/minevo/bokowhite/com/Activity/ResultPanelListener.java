/*
 * Logs every sliding panel event on the results screen under the "ResultActivity" tag, including
 * each slide offset. It changes no state of the activity or of AppState.
 */
package minevo.bokowhite.com.Activity;

import android.util.Log;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class ResultPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
    final ResultActivity activity;

    ResultPanelListener(ResultActivity context) {
        activity = context;
    }

    @Override
    public void onPanelCollapsed(View panel) {
        Log.i("ResultActivity", "onPanelCollapsed");
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The library calls this repeatedly while the panel is dragged, so a single gesture can
        // write many log lines.
        Log.i("ResultActivity", "onPanelSlide, offset " + slideOffset);
    }

    @Override
    public void onPanelExpanded(View panel) {
        Log.i("ResultActivity", "onPanelExpanded");
    }

    @Override
    public void onPanelAnchored(View panel) {
        Log.i("ResultActivity", "onPanelAnchored");
    }

    @Override
    public void onPanelHidden(View panel) {
        Log.i("ResultActivity", "onPanelHidden");
    }
}
