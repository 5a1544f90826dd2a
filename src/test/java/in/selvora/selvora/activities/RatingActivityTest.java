/*
 * Drives the Rating screen inside MainActivity through Robolectric by tapping star views and
 * reading back which drawable each star shows. It also checks the email and store buttons, the
 * comment text and the stored "starValue". Two tests register a fake handler with the shadow
 * package manager so that a button's ACTION_VIEW intent can resolve, then read the started intent
 * back from the shadow activity.
 */
package in.selvora.selvora.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.selvora.selvora.MainActivity;
import in.selvora.selvora.R;
import in.selvora.selvora.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class RatingActivityTest {
    /**
     * Star view ids in screen order; stars() walks them left to right, so position i in its string
     * is the (i+1)-th star.
     */
    private static final int[] STARS = {R.id.ratingstar1, R.id.ratingstar2, R.id.ratingstar3, R.id.ratingstar4, R.id.ratingstar5};

    /**
     * Opens Rating through the menu and idles the looper so the fragment transaction has run; it
     * returns the same activity so start() can chain it.
     */
    private MainActivity openRating(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.string.rating);
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private MainActivity start() {
        return openRating(Robolectric.setupActivity(MainActivity.class));
    }

    /**
     * Idling after the click makes any work the click posts to the main looper finish before the
     * caller asserts.
     */
    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Renders the five stars as a string: '*' for the filled drawable, '-' for the border one and
     * '?' for anything else, so two tapped stars should read "**---". The resource id comes from
     * the shadow drawable, because a Drawable does not keep it.
     */
    private String stars(MainActivity activity) {
        StringBuilder shown = new StringBuilder();
        for (int id : STARS) {
            int drawable = shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
            shown.append(drawable == R.drawable.ic_star_black_24dp ? '*' : drawable == R.drawable.ic_star_border_black_24dp ? '-' : '?');
        }
        return shown.toString();
    }

    /**
     * Checks the whole visible state at once: the star string, the visibility (View.VISIBLE or
     * View.GONE) of the email and store buttons, and the exact comment text.
     */
    private void assertScreen(MainActivity activity, String stars, int email, int store, String comment) {
        assertEquals(stars, stars(activity));
        assertEquals(email, activity.findViewById(R.id.sendEmail).getVisibility());
        assertEquals(store, activity.findViewById(R.id.openPlayStore).getVisibility());
        assertEquals(comment, ((TextView) activity.findViewById(R.id.ratingcomment)).getText().toString());
    }

    @Test
    public void tappedStarsAreShownStoredAndRestored() {
        MainActivity activity = start();
        click(activity, R.id.ratingstar2);
        assertScreen(activity, "**---", View.VISIBLE, View.GONE, activity.getString(R.string.rating3star));
        // Raising the rating to four stars flips which button shows and stores 4 under
        // "starValue", so only the last tap counts.
        click(activity, R.id.ratingstar4);
        assertScreen(activity, "****-", View.GONE, View.VISIBLE, activity.getString(R.string.rating5star));
        assertEquals(4, Utils.getIntValue(activity, "starValue", 0));

        // Going to Settings and back builds a new Rating fragment, so the four stars it shows must
        // come from storage.
        shadowOf(activity).clickMenuItem(R.string.settingsHeading);
        openRating(activity);
        assertScreen(activity, "****-", View.GONE, View.VISIBLE, activity.getString(R.string.rating5star));
        activity.finish();
        // A fresh activity from start() must still show four stars, read from the preferences
        // written earlier in this test.
        assertScreen(start(), "****-", View.GONE, View.VISIBLE, activity.getString(R.string.rating5star));
    }

    @Test
    public void storedRatingOutsideOneToFiveKeepsLayoutDefaults() {
        // Storing 6 before launch is expected to leave all stars empty, both buttons gone and an
        // empty comment.
        Utils.storeIntValue(RuntimeEnvironment.getApplication(), "starValue", 6);
        assertScreen(start(), "-----", View.GONE, View.GONE, "");
    }

    /**
     * Makes the shadow package manager resolve an ACTION_VIEW intent for exactly this URI to a
     * made-up activity.
     */
    private void handle(MainActivity activity, String uri) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "handler";
        handler.activityInfo.name = "Handler";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), handler);
    }

    @Test
    public void playStoreOpensMarketElseTheWebPage() {
        MainActivity activity = start();
        click(activity, R.id.ratingstar5);
        // With checkActivities on, Robolectric throws ActivityNotFoundException when asked to
        // start an intent nothing resolves, instead of quietly recording it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the web page is handled at first, so the store button is expected to open that
        // page.
        handle(activity, "https://play.google.com/store/apps/details?id=in.selvora.selvora");
        click(activity, R.id.openPlayStore);
        assertEquals("https://play.google.com/store/apps/details?id=in.selvora.selvora",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the market URI is handled as well, the same button is expected to prefer it over
        // the web page.
        handle(activity, "market://details?id=in.selvora.selvora");
        click(activity, R.id.openPlayStore);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=in.selvora.selvora", market.getDataString());
    }

    @Test
    public void sendEmailOpensFeedbackMailWhenAnAppHandlesIt() {
        MainActivity activity = start();
        click(activity, R.id.ratingstar1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // No app handles the mail URI yet, so the click must start nothing.
        click(activity, R.id.sendEmail);
        assertNull(shadowOf(activity).getNextStartedActivity());

        handle(activity, "mailto:feedback@mail.example?subject=Selvora Review");
        click(activity, R.id.sendEmail);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, email.getAction());
        assertEquals("mailto:feedback@mail.example?subject=Selvora Review", email.getDataString());
    }
}
