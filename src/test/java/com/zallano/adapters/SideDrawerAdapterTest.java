/*
 * Builds two drawer rows with SideDrawerAdapter.getView, with no recycled view, and checks each
 * row's name, points as a percentage rounded to two decimals, and singular or plural post count.
 */
package com.zallano.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zallano.R;
import com.zallano.model.Tipster;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SideDrawerAdapterTest {

    @Test
    public void pointsAndPluralOfPosts() {
        // Points 12.5 show as 12.50% and 66.666 rounds to 66.67%; post counts 1 and 3 test the
        // singular and plural forms.
        SideDrawerAdapter adapter = new SideDrawerAdapter(new ArrayList<>(Arrays.asList(
                new Tipster(1, "Alice", "alice@example.com", 12.5, 1),
                new Tipster(2, "Bruno", "bruno@example.com", 66.666, 3))));
        // A real ListView parent lets getView inflate rows with list layout parameters.
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        // With a null convertView the adapter inflates a new row.
        View one = adapter.getView(0, null, parent);
        assertEquals("Alice", text(one, R.id.drawer_element_tipster_name));
        assertEquals("12.50%", text(one, R.id.drawer_element_tipster_points));
        assertEquals("1 validated post", text(one, R.id.drawer_element_tipster_posts));

        View many = adapter.getView(1, null, parent);
        assertEquals("66.67%", text(many, R.id.drawer_element_tipster_points));
        assertEquals("3 validated posts", text(many, R.id.drawer_element_tipster_posts));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
