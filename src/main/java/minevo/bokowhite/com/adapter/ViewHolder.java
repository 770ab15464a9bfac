/*
 * Caches a passenger row's child views so recycled rows skip repeated findViewById lookups.
 */
package minevo.bokowhite.com.adapter;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

class ViewHolder {
    EditText nameEdit;
    Spinner promotionSpinner;
    EditText surnameEdit;
    Spinner typeSpinner;
    TextView numberView;
}
