/*
 * Search form for choosing the origin and destination stations, a departure date, an optional
 * return date, and between one and five passengers. Most views and station lists are public static
 * fields, shared across instances and reachable without an activity reference. onCreate binds the
 * views, resets AppState and sets the departure date to today. onResume removes the text watchers
 * and, when online, starts StationsLoadTask. setupStationFields fills the origin adapter, restores
 * the last saved station ids from this activity's private preferences and attaches touch and text
 * listeners.
 */
package minevo.bokowhite.com.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevo.bokowhite.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.data.Formatting;
import minevo.bokowhite.com.data.HttpHelper;
import minevo.bokowhite.com.model.Station;

public class SearchActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

     ProgressDialog progressDialog;

     /**
      * These flags tell the shared onDateSet callback which field to fill, since both pickers use
      * this activity as their listener.
      */
     Boolean toDatePickerOpen = false;
     Boolean fromDatePickerOpen = false;

     public static EditText dateFromField;
     public static EditText dateToField;
     public static AutoCompleteTextView fromAutoComplete;
     public static AutoCompleteTextView toAutoComplete;
     public static TextView passengerCountText;
     public static ImageView passengerIcon;
     public static ArrayList<Station> fromStations = new ArrayList<>();
     public static ArrayList<Station> toStations = new ArrayList<>();
     /**
      * An empty id means no station is chosen. setupStationFields overwrites fromStationId with
      * the saved id, which is also "" when nothing was stored.
      */
     public static String fromStationId = "";
     public static String toStationId = "";
     /**
      * Preference keys for the last chosen stations. saveStationId and loadStationId pick between
      * them with the from flag.
      */
     final String fromStationKey = "station_from_id";
     final String toStationKey = "station_to_id";

     /**
      * Kept as fields so that onResume can remove these same instances.
      */
     TextWatcher fromTextWatcher = new FromStationWatcher(this);
     TextWatcher toTextWatcher = new ToStationWatcher(this);

     /**
      * Set once a return date is picked; dateTo then opens on that date instead of the departure
      * date.
      */
     public static boolean toDateChosen = false;

    /**
     * Counts outside 1 to 5 are ignored, so the label never leaves that range. From "5
     * passengers", plus asks for 6 and the text stays as it is. Exactly one passenger gets the
     * singular label and icon.
     */
    private void updatePassengerCount(int count) {
        if (count >= 1 && count <= 5) {

            if (count == 1) {
                passengerCountText.setText("1 " + getString(R.string.passenger));
                passengerIcon.setImageResource(R.drawable.passenger);
            } else {
                passengerCountText.setText(String.valueOf(count) + " " + getString(R.string.passengers));
                passengerIcon.setImageResource(R.drawable.passengers);
            }
        }
    }

    /**
     * Finds the station by id. An index below zero leaves the field untouched; otherwise the field
     * shows that station's city and the dropdown selection moves to the same index.
     */
    void selectStation(AutoCompleteTextView autoComplete, ArrayList stations, String id) {
        int index = Station.findIndexById(stations, id);
        if (index >= 0) {
            Station station = (Station) stations.get(index);
            autoComplete.setListSelection(index);
            autoComplete.setText(station.getCity());
        }
    }

    /**
     * getPreferences uses a file private to this activity. apply updates memory at once and writes
     * to disk in the background.
     */
    void saveStationId(String stationId, boolean from) {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(from ? fromStationKey : toStationKey, stationId);
        editor.apply();
    }

    /**
     * Returns "" when nothing has been saved for that direction.
     */
    String loadStationId(boolean from) {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        return preferences.getString(from ? fromStationKey : toStationKey, "");
    }

     /**
      * Only the origin field gets an adapter here; the destination field gets listeners but no
      * adapter. When fromStations is null nothing is set up and an "Internet Error" toast appears
      * instead.
      */
     final void setupStationFields() {
        //pre-load restored cities
        List<String> items = new ArrayList<>();
        if(fromStations != null) {
            for (int i = 0; i < fromStations.size(); i++) {
                items.add(fromStations.get(i).getCity());
            }


        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        fromAutoComplete.setAdapter(adapter);
        // The saved origin is restored before the text watcher is attached, so its city text does
        // not reach fromTextWatcher.
        fromStationId = loadStationId(true);
        if (!fromStationId.equals("")) {
            selectStation(fromAutoComplete, fromStations, fromStationId);
        }
        fromAutoComplete.setOnTouchListener(new FromDropdownTouchListener(this));
        fromAutoComplete.addTextChangedListener(fromTextWatcher);

        toAutoComplete.setOnTouchListener(new ToDropdownTouchListener(this));
        toAutoComplete.addTextChangedListener(toTextWatcher);}
        else
        {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a new SearchTask only when HttpHelper reports a connection.
     */
    public void Search(View view) {
        if(HttpHelper.isOnline(getApplicationContext())) {
            SearchTask search = new SearchTask(this);
            search.execute();
        }
        else
        {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the count as the number before the first space of the label. For example, "3
     * passengers" gives 3, and this asks for 2.
     */
    public void adultPassengerMinus(View view){

    updatePassengerCount(Integer.valueOf(passengerCountText.getText().toString().split(" ")[0]) - 1);
}

    /**
     * Uses the same parsing. "1 passenger" gives 1 and asks for 2, which switches to the plural
     * label and icon.
     */
    public void adultPassengerPlus(View view){

        updatePassengerCount(Integer.valueOf(passengerCountText.getText().toString().split(" ")[0]) + 1);
    }

    /**
     * Opens the picker on the date currently in the departure field, with today as the earliest
     * allowed day.
     */
    public void dateFrom(View view) {
        Calendar currentDate = Calendar.getInstance();
        Calendar selectedDate = Formatting.parseDate(dateFromField.getText().toString());

        DatePickerDialog date = DatePickerDialog.newInstance(
                SearchActivity.this,
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)
        );

        // Marks the departure field as the target for onDateSet.
        fromDatePickerOpen = true;
        date.setMinDate(currentDate);
        date.show(getFragmentManager(), "Datepickerdialog");
    }
    /**
     * The return picker opens on the chosen return date if there is one, otherwise on the
     * departure date. It allows no day before the departure date.
     */
    public void dateTo(View view) {
        Calendar minDate = Formatting.parseDate(dateFromField.getText().toString());
        Calendar selectedDate = minDate;
        if (toDateChosen) {
            selectedDate = Formatting.parseDate(dateToField.getText().toString());
        }
        DatePickerDialog date = DatePickerDialog.newInstance(SearchActivity.this,
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH));
        date.setMinDate(minDate);
        date.show(getFragmentManager(), "Datepickerdialog");
        // A departure picker closed without a date must not take this pick.
        fromDatePickerOpen = false;
        toDatePickerOpen = true;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // If both flags are set, the departure field wins. Each branch clears its own flag, so a
        // later callback does not fill that field again.
        if (fromDatePickerOpen) {
            dateFromField.setText(Formatting.formatDate(dayOfMonth, monthOfYear, year));
            fromDatePickerOpen = false;

        } else if (toDatePickerOpen) {
            toDatePickerOpen = false;
            dateToField.setText(Formatting.formatDate(dayOfMonth, monthOfYear, year));
            toDateChosen = true;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        fromAutoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteFrom);
        toAutoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTo);
        passengerCountText = (TextView) findViewById(R.id.passenger);
        passengerIcon = (ImageView)findViewById(R.id.passenger_icon);
        dateFromField = (EditText) findViewById(R.id.dateFrom);
        dateToField = (EditText) findViewById(R.id.dateTo);
        AppState.resetState();

        //set up date to today
        Calendar currentDate = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same form as monthOfYear in onDateSet, so formatDate
        // always gets the month in one convention. The return field is left empty.
        dateFromField.setText(Formatting.formatDate(currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR)));
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed by returning true, with no further action.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
     protected void onResume() {
        super.onResume();
        //clear listeners
        fromAutoComplete.removeTextChangedListener(fromTextWatcher);
        toAutoComplete.removeTextChangedListener(toTextWatcher);
        //load stations
        if (HttpHelper.isOnline(getApplicationContext())) {
            // Stations reload on every resume, including the first one after onCreate.
            StationsLoadTask stationsLoader = new StationsLoadTask(this);
            stationsLoader.execute();
        }
        else
        {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_LONG).show();
        }
    }

}
