/*
 * Checks the Settings screen inside MainActivity: its language radio buttons are built from the
 * stored "allLanguages" list of CODE|Name entries, and the stored choice is checked. Picking a
 * language must store its code, show a toast and move the notification topic as logged by the
 * messaging stub. Save recreates the activity in the chosen locale. shown() renders the radio
 * group as text, such as "( )English (x)Hindi ( )Tamil".
 */
package in.selvora.selvora.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.selvora.selvora.MainActivity;
import in.selvora.selvora.R;
import in.selvora.selvora.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static RadioGroup languages(MainActivity activity) {
        return activity.findViewById(R.id.jobNewsLanguageRadioGroup);
    }

    /**
     * Joins each child's mark and text in order and trims the trailing space; every child is cast
     * to RadioButton.
     */
    private static String shown(MainActivity activity) {
        StringBuilder text = new StringBuilder();
        RadioGroup group = languages(activity);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            text.append(button.isChecked() ? "(x)" : "( )").append(button.getText()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Clicks the button at that index, then idles so posted work finishes before the caller
     * asserts.
     */
    private static void pick(MainActivity activity, int index) {
        languages(activity).getChildAt(index).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void listsTheAppLanguagesOrTheStoredOnesWithTheSavedOneChecked() {
        // With nothing stored, MainActivity seeds "allLanguages" from the app's string resource,
        // which is expected to give English and Tamil with neither checked.
        assertEquals("( )English ( )Tamil", shown(Robolectric.setupActivity(MainActivity.class)));

        // A three-entry list and "HI" stored before launch must give three buttons with Hindi
        // checked.
        Utils.storeStringValue(RuntimeEnvironment.getApplication(), "allLanguages", "EN|English,HI|Hindi,TA|Tamil");
        Utils.storeStringValue(RuntimeEnvironment.getApplication(), "selectedJobNewsLanguage", "HI");
        assertEquals("( )English (x)Hindi ( )Tamil", shown(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void pickingALanguageStoresItAndMovesTheNotificationTopic() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Picking English and then Tamil tests a switch; the last log line must list only
        // LanguageTA, so the earlier topic was unsubscribed.
        pick(activity, 0);
        pick(activity, 1);
        // The stored value is the code before the pipe, while the toast shows the name after it.
        assertEquals("TA", Utils.getStringValue(activity, "selectedJobNewsLanguage", ""));
        assertEquals("Language Set: Tamil", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> topics = ShadowLog.getLogsForTag("FirebaseMessaging");
        assertEquals("subscribed LanguageTA, topics [LanguageTA]", topics.get(topics.size() - 1).msg);
    }

    @Test
    public void saveRecreatesInThePickedLanguage() {
        // The controller is kept so that controller.get() can be read again after saving, where
        // the test expects the recreated instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pick(controller.get(), 1);
        controller.get().findViewById(R.id.saveLanguageButton).performClick();
        shadowOf(controller.get().getMainLooper()).idle();

        MainActivity recreated = controller.get();
        assertEquals("Settings", recreated.getTitle().toString());
        assertEquals("( )English (x)Tamil", shown(recreated));
        // The picked code "TA" is expected as locale language "ta".
        assertEquals("ta", recreated.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void entryWithoutPipeStopsTheList() {
        // The middle entry has no pipe. Only English is expected, so parsing stops there instead
        // of skipping it, and Hindi is never shown. The save button is then left without a click
        // listener.
        Utils.storeStringValue(RuntimeEnvironment.getApplication(), "allLanguages", "EN|English,Tamil,HI|Hindi");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("( )English", shown(activity));
        assertFalse(activity.findViewById(R.id.saveLanguageButton).hasOnClickListeners());
    }
}
