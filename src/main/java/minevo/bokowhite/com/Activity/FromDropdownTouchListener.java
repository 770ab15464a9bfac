package minevo.bokowhite.com.Activity;

import android.view.MotionEvent;
import android.view.View;

// Opens the departure dropdown directly on touch for quick city selection.
class FromDropdownTouchListener implements View.OnTouchListener {
    final SearchActivity searchActivity;

    FromDropdownTouchListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Expose all matching departure cities when field is tapped.
        SearchActivity.fromAutoComplete.showDropDown();
        // Returning false leaves the touch unconsumed, so the field still takes focus and normal
        // text input.
        return false;
    }
}
