/*
 * Robolectric tests for the Utils helpers and TimeAgo: the saved-news toggle, category lookups in
 * stored JSON, comma splitting, and Firestore counters and analytics events seen through the
 * stubs' log lines. They also cover Custom Tabs intents, bitmap sizes, storage permissions, random
 * values, HTML, preferences, locale and relative times. Many results are read back from
 * Robolectric shadows (toasts, logs, started intents, permission requests) rather than from return
 * values.
 */
package in.selvora.selvora.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import in.selvora.selvora.R;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Each object holds the root "category" key plus one display name per language code; note that
     * Rail is shown as "Railway" in EN.
     */
    private static final String CATEGORIES =
            "[{\"category\":\"Bank\",\"EN\":\"Bank\",\"TA\":\"வங்கி\"},{\"category\":\"Rail\",\"EN\":\"Railway\",\"TA\":\"ரயில்\"}]";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a News with categories Bank and Rail, 5 views and 2 shares; News does not keep the
     * type, image and timestamp arguments.
     */
    private static News news(String id, String title) {
        return new News(id, "news", title, new String[]{"Bank", "Rail"}, null, "https://jobs.example/" + id, 5, 2, 0);
    }

    /**
     * Newest message logged under the tag; it fails with an index error if nothing was logged
     * there.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void savedNewsToggleAndList() {
        News clerk = news("n1", "Clerk");
        // 1 means the item was saved.
        assertEquals(1, Utils.saveRemoveJobNewsToSavedNews(context, clerk));
        assertEquals("Saved: Clerk", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.isJobNewsSavedNews(context, clerk));
        Utils.saveRemoveJobNewsToSavedNews(context, news("n2", "Driver"));

        // 2 means the item was removed; it is not a count, since only Driver remains afterwards.
        assertEquals(2, Utils.saveRemoveJobNewsToSavedNews(context, clerk));
        assertEquals("Removed: Clerk", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isJobNewsSavedNews(context, clerk));

        ArrayList<News> saved = Utils.getAllSavedNews(context);
        assertEquals(1, saved.size());
        assertEquals("n2", saved.get(0).getDocumentID());
        assertEquals("Driver", saved.get(0).getTitle());
        assertEquals("https://jobs.example/n2", saved.get(0).getMorelink());
        assertArrayEquals(new String[]{"Bank", "Rail"}, saved.get(0).getCategory());

        // Saving again returns 1 even though two items are then stored, which shows the return
        // names the action taken.
        assertEquals(1, Utils.saveRemoveJobNewsToSavedNews(context, clerk));
        assertTrue(Utils.isJobNewsSavedNews(context, clerk));
    }

    @Test
    public void categoriesMapBetweenRootAndSelectedLanguage() {
        // With no "allCategories" stored, both lookups fall back to "All".
        assertEquals("All", Utils.getCategoryRoot(context, "Bank"));
        assertEquals("All", Utils.getCategoryLocalLanguage(context, "Bank"));

        Utils.storeStringValue(context, "allCategories", CATEGORIES);
        // With no language chosen the EN name is used, and the root is matched without regard to
        // case ("rail" finds Rail).
        assertEquals("Railway", Utils.getCategoryLocalLanguage(context, "rail"));
        Utils.storeStringValue(context, "selectedJobNewsLanguage", "TA");
        // After TA is chosen, local names come from the TA key, and getCategoryRoot maps a local
        // name back to its root.
        assertEquals("ரயில்", Utils.getCategoryLocalLanguage(context, "Rail"));
        assertEquals("Rail", Utils.getCategoryRoot(context, "ரயில்"));
        // An unknown name gives "All" in both directions.
        assertEquals("All", Utils.getCategoryRoot(context, "Post"));
        assertEquals("All", Utils.getCategoryLocalLanguage(context, "Post"));
        // Given a language code, createStringArray takes that key from each object in order.
        assertArrayEquals(new String[]{"வங்கி", "ரயில்"}, Utils.createStringArray(CATEGORIES, "TA"));

        // With truncated JSON the lookups fall back to "All", and the array builder returns null
        // instead of throwing.
        Utils.storeStringValue(context, "allCategories", "[{\"category\":");
        assertEquals("All", Utils.getCategoryRoot(context, "ரயில்"));
        assertEquals("All", Utils.getCategoryLocalLanguage(context, "Rail"));
        assertNull(Utils.createStringArray("[{\"category\":", "TA"));
    }

    @Test
    public void commaStringsSplitAndArraysFormat() {
        // The split trims the spaces around each item.
        assertArrayEquals(new String[]{"IT", "Bank", "Rail"}, Utils.createStringArray("IT, Bank ,Rail"));
        // The expected text is shaped like Arrays.toString: brackets, comma-space separators, and
        // "null" for a null array.
        assertEquals("[IT, Bank]", Utils.toStringFromArray(new String[]{"IT", "Bank"}));
        assertEquals("[]", Utils.toStringFromArray(new String[0]));
        assertEquals("null", Utils.toStringFromArray(null));
    }

    @Test
    public void newsCountersWriteToTheDocument() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // The stub logs the whole document; views go from the News's 5 to 6.
        Utils.updateNewsViewCount(firestore, news("n3", "Typist"));
        assertEquals("updated news/n3 {articleViews=6}", lastLog("FirebaseFirestore"));
        // A fresh News again has 2 shares, so 3 is written. articleViews stays from the earlier
        // call because the stub merges fields into one document, and its TreeMap sorts the keys.
        Utils.updateNewsShareCount(firestore, news("n3", "Typist"));
        assertEquals("updated news/n3 {articleShares=3, articleViews=6}", lastLog("FirebaseFirestore"));
    }

    @Test
    public void firebaseEventCarriesItsName() {
        // The expected log is the event MAJOEvent with a single bundle entry, EventName, set to
        // the third argument.
        Utils.logFirebaseEvent(FirebaseAnalytics.getInstance(context), "Share", "ShareNews");
        assertEquals("MAJOEvent EventName=ShareNews", lastLog("FirebaseAnalytics"));
    }

    @Test
    public void customTabsOpenTheUri() {
        // The helper is given a View built on this activity, and the intent it starts is read from
        // that activity's shadow.
        Activity activity = Robolectric.setupActivity(Activity.class);
        Utils.openChromeCustomTabs(new View(activity), "https://jobs.example/n1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://jobs.example/n1", intent.getDataString());
        // The VIEW intent must carry toolbar colour 0xFF3F51B5 and a referrer built from the
        // package name.
        assertEquals(0xFF3F51B5, intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertEquals("http://jobsite.example/" + activity.getPackageName(),
                intent.getParcelableExtra(Intent.EXTRA_REFERRER).toString());

        // A null URI, whether passed with a context or with a view, must start nothing.
        Utils.openChromeCustomTabs(activity, null);
        Utils.openChromeCustomTabs(new View(activity), null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bitmapsStackAndViewsRenderScaled() {
        // The images are stacked: the width stays 10 and the heights add up, 20 + 30 = 50.
        Bitmap combined = Utils.combineImages(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(5, 30, Bitmap.Config.ARGB_8888));
        assertEquals(10, combined.getWidth());
        assertEquals(50, combined.getHeight());

        View view = new View(context);
        // The second argument is the height and the third the width. 6000 by 1080 comes out halved
        // at 540 x 3000, while 200 by 100 keeps its full size.
        Bitmap scaled = Utils.getBitmapFromView(view, 6000, 1080);
        assertEquals(540, scaled.getWidth());
        assertEquals(3000, scaled.getHeight());
        Bitmap full = Utils.getBitmapFromView(view, 200, 100);
        assertEquals(100, full.getWidth());
        assertEquals(200, full.getHeight());
    }

    @Test
    public void storagePermissionsAreCheckedOrAskedFor() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Before anything is granted it returns false and requests read and then write storage.
        assertFalse(Utils.verifyStoragePermissions(activity));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once both permissions are granted it returns true.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Utils.verifyStoragePermissions(activity));
    }

    @Test
    public void randomNumbersAndColors() {
        // Fifty draws check that the range includes the lower bound and excludes the upper, so
        // only 3, 4 or 5 may appear.
        for (int i = 0; i < 50; i++) {
            int number = Utils.getRandomNumber(3, 6);
            assertTrue(number >= 3 && number < 6);
        }
        // Indices 1 and 14 map to fixed colours, while 0 and 15 are both expected to fall back to
        // colorGreen.
        assertEquals(context.getColor(R.color.orange_900), Utils.getRandomColor(context, 1));
        assertEquals(context.getColor(R.color.deep_purple_600), Utils.getRandomColor(context, 14));
        assertEquals(context.getColor(R.color.colorGreen), Utils.getRandomColor(context, 0));
        assertEquals(context.getColor(R.color.colorGreen), Utils.getRandomColor(context, 15));
    }

    @Test
    public void htmlValuesAndLanguage() {
        // Tags are stripped, and null gives empty text rather than an exception.
        assertEquals("bold", Utils.fromHtml("<b>bold</b>").toString());
        assertEquals("", Utils.fromHtml(null).toString());

        // The default is returned until a value is stored under the key.
        assertEquals(7, Utils.getIntValue(context, "count", 7));
        Utils.storeIntValue(context, "count", 3);
        assertEquals(3, Utils.getIntValue(context, "count", 7));
        Utils.storeStringValue(context, "name", "value");
        assertEquals("value", Utils.getStringValue(context, "name", ""));

        // With no stored language the locale becomes English; after "TA" is stored it becomes
        // "ta".
        Utils.setLanguage(context);
        assertEquals(new Locale("en"), context.getResources().getConfiguration().locale);
        Utils.storeStringValue(context, "selectedJobNewsLanguage", "TA");
        Utils.setLanguage(context);
        assertEquals(new Locale("ta"), context.getResources().getConfiguration().locale);
    }

    @Test
    public void timeAgoNamesTheLargestWholeUnit() {
        // 90,000,000 ms is 25 hours and shows as 1 day, 7,200,000 ms is exactly 2 hours, and 999
        // ms rounds down to 0 sec.
        assertEquals("1 day ago", TimeAgo.toDuration(90_000_000L));
        assertEquals("2 hours ago", TimeAgo.toDuration(7_200_000L));
        assertEquals("0 sec ago", TimeAgo.toDuration(999L));
    }
}
