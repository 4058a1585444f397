/*
 * Shows a list of Legal entries in the platform's one-line list row, with each entry's name as the
 * row text.
 */
package im.urban.driver.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import im.urban.driver.entities.Legal;

import java.util.List;

/**
 * One row per legal document, showing its name.
 */
public class LegalsAdapter extends ArrayAdapter<Legal> {

    public LegalsAdapter(Context context, List<Legal> legals) {
        super(context, android.R.layout.simple_list_item_1, legals);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The built-in row is a single TextView, so the cast holds, and the text the base class
        // set from toString is replaced by the name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).name);
        return view;
    }
}
