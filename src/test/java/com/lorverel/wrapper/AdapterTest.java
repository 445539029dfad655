/*
 * Robolectric tests that build rows from CustomListAdapter and SpNationalityAdapter with the same
 * three names and read each row's contrytxt text. The name list shows the name at each position.
 * The nationality adapter shows the name in its drop-down rows but the nationality label string in
 * the closed spinner view.
 */
package com.lorverel.wrapper;

import static com.lorverel.wrapper.TestHost.app;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorverel.wrapper.id.adapter.CustomListAdapter;
import com.lorverel.wrapper.id.adapter.SpNationalityAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16 and 17: the name list and the nationality drop-down. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    private static final String[] NAMES = {"Portugal", "Spain", "France"};

    /**
     * Both adapters' row layouts are read through the same contrytxt view id.
     */
    private static String row(android.view.View row) {
        return ((TextView) row.findViewById(R.id.contrytxt)).getText().toString();
    }

    @Test
    public void nameListShowsTheGivenNames() {
        CustomListAdapter adapter = new CustomListAdapter(app(), NAMES);
        FrameLayout parent = new FrameLayout(app());
        assertEquals(3, adapter.getCount());
        assertEquals("Spain", row(adapter.getView(1, null, parent)));
        assertEquals("France", row(adapter.getView(2, null, parent)));
    }

    @Test
    public void nationalityDropDownShowsTheGivenNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpNationalityAdapter adapter = new SpNationalityAdapter(activity, NAMES);
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(3, adapter.getCount());
        assertEquals("Portugal", row(adapter.getDropDownView(0, null, parent)));
        // The row built for position 1 is passed back as convertView, which checks that a reused
        // row is rebound to position 2's name.
        android.view.View reused = adapter.getDropDownView(2, adapter.getDropDownView(1, null, parent), parent);
        assertEquals("France", row(reused));
        // The closed view shows the label string instead of the selected name, even at position 2.
        assertEquals(app().getString(R.string.mb_identity_nationality), row(adapter.getView(2, null, parent)));
    }
}
