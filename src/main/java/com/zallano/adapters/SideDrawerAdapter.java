/*
 * Supplies the rows of a list of tipsters, one row per list entry. Each row shows the tipster's
 * display name, total points as a percentage, and a plural-aware count of posts validated in the
 * session. A row is inflated once, and its three text views are cached in a holder stored as the
 * view tag. Later calls that reuse the row only rebind the text.
 */
package com.zallano.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallano.R;
import com.zallano.model.Tipster;

import java.util.ArrayList;
import java.util.Locale;

public class SideDrawerAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as given, not copied, so the adapter reads whatever the list holds
     * when it is asked.
     */
    private final ArrayList<Tipster> tipsters;

    public SideDrawerAdapter(ArrayList<Tipster> tipsters) {
        this.tipsters = tipsters;
    }

    @Override
    public int getCount() {
        return this.tipsters.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tipsters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a tipster if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {
        if (layout == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            layout = inflater.inflate(
                    R.layout.layout_drawer_element, parent, false);

            ViewWrapper wrapper = new ViewWrapper();
            wrapper.tipsterName = layout.findViewById(R.id.drawer_element_tipster_name);
            wrapper.tipsterPoints = layout.findViewById(R.id.drawer_element_tipster_points);
            wrapper.tipsterPosts = layout.findViewById(R.id.drawer_element_tipster_posts);
            layout.setTag(wrapper);
        }
        Resources resources = parent.getContext().getResources();
        ViewWrapper wrapper = (ViewWrapper) layout.getTag();
        Tipster currentTipster = this.tipsters.get(position);
        int posts = currentTipster.getSessionValidatedPosts();

        wrapper.tipsterName.setText(currentTipster.getDisplayName());
        // Locale.ENGLISH fixes the decimal point whatever the device locale, and %% prints a
        // literal percent sign, so 12.5 points reads "12.50%".
        wrapper.tipsterPoints.setText(String.format(Locale.ENGLISH, "%.02f%%", currentTipster.getTotalPoints()));
        // posts is passed twice: once to pick the plural form and once as the number that form
        // displays.
        wrapper.tipsterPosts.setText(resources.getQuantityString(R.plurals.tipster_validated_posts, posts, posts));

        return layout;
    }

    private class ViewWrapper {
        private TextView tipsterName;
        private TextView tipsterPoints;
        private TextView tipsterPosts;
    }
}
