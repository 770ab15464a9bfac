/*
 * Lists the timetable results from AppState and lets the user pick rides before continuing. The
 * list, its adapter, a context and the two chosen-ride flags are static, so they can be reached
 * without an activity reference and refreshAdapter can redraw the list. Each onCreate replaces
 * them and clears both flags. The proceed button goes to ResultBookClickListener, which checks the
 * flags. The sliding panel only logs its movements through ResultPanelListener.
 */
package minevo.bokowhite.com.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.minevo.bokowhite.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import minevo.bokowhite.com.adapter.ResultAdapter;
import minevo.bokowhite.com.data.AppState;

public class ResultActivity extends Activity {

    ProgressDialog progressDialog;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * ResultBookClickListener requires this before proceeding; it is static, so each onCreate
     * clears it, as the new adapter starts with nothing chosen.
     */
    public static boolean hasForwardRide;
    /**
     * Checked by ResultBookClickListener only when AppState reports a round trip.
     */
    public static boolean hasBackwardRide = false;
    public static ListView resultsList;
    public static ResultAdapter resultsAdapter;
    static Context context;

    /**
     * Needs onCreate to have run first, since resultsAdapter stays null until then.
     */
    public static void refreshAdapter() {
        resultsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back collapses an expanded or anchored panel; otherwise the screen closes.
        if (slidingPanel != null && (slidingPanel.getPanelState() == PanelState.EXPANDED || slidingPanel
                .getPanelState() == PanelState.ANCHORED)) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        hasForwardRide = hasBackwardRide = false;


        resultsList = (ListView) findViewById(R.id.listView1);
        resultsAdapter = new ResultAdapter(this, R.id.listView1, AppState.getTimetable());
        resultsList.setAdapter(resultsAdapter);
        // Static, so the most recently created ResultActivity stays reachable as a Context.
        context = this;
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingPanel.setPanelSlideListener(new ResultPanelListener(this));
        Button proceedButton = (Button) findViewById(R.id.book);
        proceedButton.setOnClickListener(new ResultBookClickListener(this));
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
