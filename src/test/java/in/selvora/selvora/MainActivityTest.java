/*
 * Robolectric test that the app opens on the Settings screen and that the Rating menu item swaps
 * in the Rating screen. Each screen is recognised by the activity title and by a view that only
 * that screen's layout holds.
 */
package in.selvora.selvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnSettingsAndMenuOpensRating() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Settings", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.jobNewsLanguageRadioGroup));

        shadowOf(activity).clickMenuItem(R.string.rating);
        // The fragment transaction is committed, not run at once; idling the main looper runs it
        // before the title and views are checked.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Rate Us", activity.getTitle().toString());
        assertNotNull(activity.findViewById(R.id.ratingstar1));
    }
}
