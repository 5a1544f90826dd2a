/*
 * Builds a settings screen where the user chooses the job-news language from a list kept in stored
 * preferences. The stored "allLanguages" string is split into entries of the form code|display
 * name, and each entry becomes a radio button whose text is the name and whose tag is the code;
 * the entry matching the stored selection starts checked. Checking a button stores its code and
 * moves the notification topic subscription to that language. The save button recreates the host
 * activity.
 */
package in.selvora.selvora.activities;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import in.selvora.selvora.R;
import in.selvora.selvora.utils.Utils;

public class SettingsActivity extends Fragment {
    public static boolean languageChanged = false;

    public SettingsActivity() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_activity, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Utils.setLanguage(getActivity().getBaseContext());
        getActivity().setTitle(R.string.settingsHeading);
        final RadioGroup radioGrp = getActivity().findViewById(R.id.jobNewsLanguageRadioGroup);

        String allLanguages = Utils.getStringValue(getContext(), "allLanguages", "");
        // When nothing has been stored, the empty default string is passed to createStringArray,
        // and the buttons come only from the array it returns.
        String[] allLanguagesArray = Utils.createStringArray(allLanguages);
        String selectedLanguage = Utils.getStringValue(getContext(), "selectedJobNewsLanguage", "");
        Log.d("APPLOG", "SelectedLanguage:" + selectedLanguage + ":");
        try {

            RadioButton radioButton;
            // each entry is "code|display name"
            for (int i = 0; i < allLanguagesArray.length; i++) {
                // split takes a regular expression, so the pipe is escaped. An entry with no pipe
                // leaves lang with one element, and lang[1] then throws; the outer catch stops the
                // loop, and the later buttons and both listeners are never set.
                String[] lang = allLanguagesArray[i].split("\\|");
                radioButton = new RadioButton(getContext());
                radioButton.setText(lang[1].trim());
                radioButton.setTag(lang[0].trim());
                radioButton.setTextColor(getResources().getColor(R.color.colorBlack));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    radioButton.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.colorAccent)));//set the color tint to a color
                }
                radioButton.setHighlightColor(getResources().getColor(R.color.colorAccent));
                // The loop index becomes the view id, and the listener below finds the checked
                // button again through that id.
                radioButton.setId(i);
                // Compares the stored code with this entry's code, ignoring case, so a stored "EN"
                // checks the entry "en".
                if (selectedLanguage.equalsIgnoreCase(lang[0].trim())) {
                    radioButton.setChecked(true);
                }
                radioGrp.addView(radioButton);
            }


            radioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int selectedId = radioGrp.getCheckedRadioButtonId();
                    // Resolved through the activity using the loop-index id assigned when the
                    // buttons were built.
                    RadioButton radioButton = getActivity().findViewById(selectedId);
                    Toast.makeText(getActivity(), "Language Set: " + radioButton.getText(), Toast.LENGTH_SHORT).show();
                    // Stores the code from the tag, not the display name, because the code is what
                    // the check during creation compares against.
                    Utils.storeStringValue(getContext(), "selectedJobNewsLanguage", radioButton.getTag().toString());
                    Utils.getStringValue(getContext(), "isRemiNotificationMsgShown", "").equalsIgnoreCase("");
                    setNotificationLanguage(radioButton.getTag().toString());


                }
            });


            // Recreating the host activity applies the new language.
            Button button = getActivity().findViewById(R.id.saveLanguageButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().recreate();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unsubscribes from the topic of every listed language, including the chosen one, and then
     * subscribes to the chosen topic. Topic names are "Language" followed by the code, so the code
     * en gives "Languageen".
     */
    private void setNotificationLanguage(String selectedLang) {
        String allLanguages = Utils.getStringValue(getActivity(), "allLanguages", "");
        String[] allLanguagesArray = Utils.createStringArray(allLanguages);
        for (int i = 0; i < allLanguagesArray.length; i++) {
            String[] lang = allLanguagesArray[i].split("\\|");
            Log.d("APPLOG", "UnSubsNotificationLanguage:Language" + lang[0]);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("Language" + lang[0]);
        }
        FirebaseMessaging.getInstance().subscribeToTopic("Language" + selectedLang);
        Log.d("APPLOG", "SubsNotificationLanguage:Language" + selectedLang);
    }

}
