/*
 * List adapter that shows one editable row per Booking: a numbered label, name and surname fields,
 * and passenger-type and promotion spinners. The constructor builds the two spinner name lists
 * once from AppState, and every row's spinners share those lists. Edits go back into the
 * passengers list through listeners bound to the row's position: text fields save on focus loss,
 * and spinners save on each selection. A ViewHolder is stored in each row's tag, so a recycled row
 * skips the view lookups and is only rebound.
 */
package minevo.bokowhite.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.minevo.bokowhite.R;

import java.util.ArrayList;
import java.util.Iterator;

import minevo.bokowhite.com.data.AppState;
import minevo.bokowhite.com.model.Booking;
import minevo.bokowhite.com.model.PassengerType;
import minevo.bokowhite.com.model.Promotion;

public class PassengerAdapter extends ArrayAdapter {
    /**
     * Read directly by NameFocusListener and SurnameFocusListener, which index it by row position.
     */
    ArrayList passengers = null;
    Context context = null;
    /**
     * Built by loadPromotionNames with an extra first entry, so its indices are one ahead of
     * AppState.getPromotions().
     */
    ArrayList promotionNames;
    ArrayList typeNames;

    public PassengerAdapter(Context context, int layoutResourceId, ArrayList passengers) {
        super(context, layoutResourceId, passengers);
        this.context = context;
        this.passengers = passengers;
        loadTypeNames();
        loadPromotionNames();
    }

    /**
     * Returns the first exact match, or 0 when there is none or the list is empty. For types, 0
     * falls back to the first type. For promotions, 0 falls back to the "No Promotion" entry.
     */
    private int indexOf(ArrayList arrayList, String name) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (((String) arrayList.get(i)).equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Called only for newly inflated rows; getView stores the result in the row tag for later
     * reuse.
     */
    private ViewHolder createViewHolder(View row) {
        ViewHolder holder = new ViewHolder();
        holder.numberView = (TextView) row.findViewById(R.id.passenger_number);
        holder.nameEdit = (EditText) row.findViewById(R.id.name);
        holder.surnameEdit = (EditText) row.findViewById(R.id.surname);
        setupTypeSpinner(holder, row);
        setupPromotionSpinner(holder, row);
        return holder;
    }

    /**
     * Type names come from AppState.getPassengerTypes(); the spinner index equals the list index,
     * which TypeSelectedListener relies on.
     */
    private void loadTypeNames() {
        this.typeNames = new ArrayList();
        Iterator it = AppState.getPassengerTypes().iterator();
        while (it.hasNext()) {
            this.typeNames.add(((PassengerType) it.next()).getName());
        }
    }

    /**
     * A recycled row may now show a different position, so fresh listeners capturing this position
     * replace the old ones on every bind.
     */
    private void bindPassenger(ViewHolder holder, int position, Booking booking) {
        holder.nameEdit.setText(booking.getName());
        holder.nameEdit.setOnFocusChangeListener(new NameFocusListener(this, position));
        holder.surnameEdit.setText(booking.getSurname());
        holder.surnameEdit.setOnFocusChangeListener(new SurnameFocusListener(this, position));
        // A booking with no type shows the first type in the spinner.
        int typeIndex = 0;
        if (booking.getPassengerType() != null) {
            typeIndex = indexOf(this.typeNames, booking.getPassengerType().getName());
        }
        holder.typeSpinner.setSelection(typeIndex);
        holder.typeSpinner.setOnItemSelectedListener(new TypeSelectedListener(this, position));
        // A booking with no promotion, or with a promotion missing from the list, shows index 0,
        // "No Promotion".
        int promotionIndex = 0;
        if (booking.getPromotion() != null) {
            promotionIndex = indexOf(this.promotionNames, booking.getPromotion().getName());
        }
        holder.promotionSpinner.setSelection(promotionIndex);
        holder.promotionSpinner.setOnItemSelectedListener(new PromotionSelectedListener(this, position));
    }

    /**
     * The spinner adapter is backed by the shared typeNames list, so every row offers the same
     * entries in AppState order.
     */
    private void setupTypeSpinner(ViewHolder holder, View row) {
        holder.typeSpinner = (Spinner) row.findViewById(R.id.passenger_type);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_layout, this.typeNames);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_layout);
        holder.typeSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * The list is one longer than AppState.getPromotions(); entry k+1 names promotion k.
     */
    private void loadPromotionNames() {
        this.promotionNames = new ArrayList();
        // Index 0 stands for "no promotion selected"
        promotionNames.add("No Promotion");
        Iterator it = AppState.getPromotions().iterator();
        while (it.hasNext()) {
            this.promotionNames.add(((Promotion) it.next()).getName());
        }
    }

    private void setupPromotionSpinner(ViewHolder holder, View row) {
        holder.promotionSpinner = (Spinner) row.findViewById(R.id.promotion);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_layout, this.promotionNames);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_layout);
        holder.promotionSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * The number label is 1-based, so position 0 shows the label text followed by " 1".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        ViewHolder holder;

        // A null convertView means no recycled row exists yet, so the row is inflated and its
        // holder is built once.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.passenger_row, parent, false);
            holder = createViewHolder(row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        holder.numberView.setText(context.getString(R.string.passenger_number_label) + " " + (position + 1));
        Booking booking = (Booking) passengers.get(position);
        // For a null entry, binding is skipped and only the number label is updated.
        if (booking != null) {
            bindPassenger(holder, position, booking);
        }
        return row;
    }
}
