package com.zallano.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows each item by its toString; the spinner's selected item is the object itself.
 */
public class SpinnerAdapter extends ArrayAdapter<Object> {

    public SpinnerAdapter(Context context, Object[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        // The open list uses the dropdown row layout, while the closed spinner keeps
        // simple_spinner_item.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
