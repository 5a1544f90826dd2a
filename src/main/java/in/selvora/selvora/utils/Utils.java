/*
 * Static helpers for an Android news app: HTML rendering, bitmap building from views, storage
 * permission checks, colour picking, Custom Tabs launching, Firestore counters and analytics
 * events. Most state lives in one SharedPreferences file, "myAppPreferencesFile", read and written
 * only through the store/get methods. The keys "allCategories" (a JSON array) and
 * "selectedJobNewsLanguage" drive the category translation and locale methods.
 * "savedNews"+documentID keys hold bookmarked news: saveRemoveJobNewsToSavedNews writes them,
 * while isJobNewsSavedNews and getAllSavedNews read them back in the same "||"-joined format.
 */
package in.selvora.selvora.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;

import in.selvora.selvora.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Constants for push topics, broadcast actions and notification ids; SHARED_PREF names a
     * preferences file separate from the one the store/get helpers below use.
     */
    public class Config {
        // global topic to receive app wide push notifications
        public static final String TOPIC_GLOBAL = "global";
        public static final String TOPIC_APPVERSION = "app100";
        public static final String TOPIC_TAMIL = "tamil";

        // broadcast receiver intent filters
        public static final String REGISTRATION_COMPLETE = "registrationComplete";
        public static final String PUSH_NOTIFICATION = "pushNotification";

        // id to handle the notification in the notification tray
        public static final int NOTIFICATION_ID = 100;
        public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

        public static final String SHARED_PREF = "ah_firebase";
    }
    /**
     * On Android N and later the legacy-mode flag is passed, and older versions use the
     * single-argument call. A null input yields an empty Spanned instead of reaching Html.
     */
    public static Spanned fromHtml(String html) {
        if (html != null ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(html);
            }
        } else {
            return Html.fromHtml("");
        }
    }

    /**
     * Stacks s directly below c. Example: c at 100x50 and s at 80x30 give a 100x80 bitmap with s
     * drawn from y=50; any part of s wider than c is cut off on the right.
     */
    public static Bitmap combineImages(Bitmap c, Bitmap s) {
        Bitmap cs = null;

        int width, height = 0;

        // the result takes the width of the first image
        width = c.getWidth();

        height = c.getHeight() + s.getHeight();

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(c, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, c.getHeight(), null);

        return cs;
    }
    /**
     * The scale factor is min(3000, totalHeight)/totalHeight, so heights up to 3000 keep a factor
     * of 1. Example: 1000x6000 gives 0.5 and a 500x3000 bitmap.
     */
    public static Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        // scale down so the bitmap height stays within 3000 px
        float widthFactor = Math.min(3000, totalHeight) / (float) totalHeight;

        Bitmap returnedBitmap = Bitmap.createBitmap((int) (totalWidth * widthFactor),
                (int) (totalHeight * widthFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted before the scale is applied, so it fills the whole scaled
        // bitmap. Without a background the bitmap is filled with white rather than left
        // transparent.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        // Bracketing the scale with save/restore limits it to view.draw; the canvas returns to
        // unscaled drawing afterwards.
        canvas.save();
        canvas.scale(widthFactor, widthFactor);

        view.draw(canvas);
        canvas.restore();

        return returnedBitmap;
        }



    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together under request code 1, so the activity's permission
     * result callback must look for that code.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Returns true only when both read and write are already granted. Otherwise it starts the
     * request, which is asynchronous, and returns false at once; the caller must act again after
     * the user answers.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        // Check if we have read and write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }

        // We don't have permission so prompt the user
        ActivityCompat.requestPermissions(
                activity,
                PERMISSIONS_STORAGE,
                REQUEST_EXTERNAL_STORAGE
        );
        return false;
    }

    /**
     * The result runs from "from" inclusive to "to" exclusive; for example, (1, 15) yields 1 to
     * 14. "to" must be greater than "from", or nextInt throws IllegalArgumentException.
     */
    public static int getRandomNumber(int from,int to) {

        return new Random().nextInt(to-from) + from;
    }

    /**
     * Maps the values 1 to 14 to fixed palette colours. Any other value, including 0 or a
     * negative, falls through the switch and keeps the default green, so a range of 0 to 14
     * reaches all fifteen colours.
     */
    public static int getRandomColor(Context context,int random) {

        int green = ContextCompat.getColor(context, R.color.colorGreen);
        int orange900 = ContextCompat.getColor(context, R.color.orange_900);
        int lime900 = ContextCompat.getColor(context, R.color.lime_900);
        int teal400 = ContextCompat.getColor(context, R.color.teal_400);
        int blue800 = ContextCompat.getColor(context, R.color.blue_800);
        int purple700 = ContextCompat.getColor(context, R.color.purple_700);
        int amber900 = ContextCompat.getColor(context, R.color.amber_900);
        int lightgreen700 = ContextCompat.getColor(context, R.color.light_green_700);
        int cyan600 = ContextCompat.getColor(context, R.color.cyan_600);
        int indigo700 = ContextCompat.getColor(context, R.color.indigo_700);
        int pinka400 = ContextCompat.getColor(context, R.color.pink_A400);
        int deeporangea400 = ContextCompat.getColor(context, R.color.deep_orange_A400);
        int green600 = ContextCompat.getColor(context, R.color.green_600);
        int lightblue700 = ContextCompat.getColor(context, R.color.light_blue_700);
        int deeppurple600 = ContextCompat.getColor(context, R.color.deep_purple_600);

        int color = green;

        switch (random) {
            case 1:
                color = orange900;
                break;
            case 2:
                color = lime900;
                break;
            case 3:
                color = teal400;
                break;
            case 4:
                color = blue800;
                break;
            case 5:
                color = purple700;
                break;
            case 6:
                color = amber900;
                break;
            case 7:
                color = lightgreen700;
                break;
            case 8:
                color = cyan600;
                break;
            case 9:
                color = indigo700;
                break;
            case 10:
                color = pinka400;
                break;
            case 11:
                color = deeporangea400;
                break;
            case 12:
                color = green600;
                break;
            case 13:
                color = lightblue700;
                break;
            case 14:
                color = deeppurple600;
                break;
        }

        return color;

    }

    /**
     * An empty string returns null rather than an empty array. Otherwise the string is split on
     * commas and each piece is trimmed in place, so " Bank, Rail " becomes ["Bank", "Rail"].
     */
    public static String[] createStringArray(String commaString) {
        if("".equals(commaString)){
            return null;
        }else{
            String[] jobnewsCategories = commaString.split(",");

            int count = 0;
            for (String category : jobnewsCategories) {
                jobnewsCategories[count] = category.trim();
                count++;
            }
            return jobnewsCategories;
        }

    }

    /**
     * Expects a JSON array of objects keyed by language code and takes each object's text for the
     * given language. The array is sized to the full JSON length, but entries with empty text are
     * skipped without advancing count, so their slots stay null at the end. For example,
     * [{"EN":"Bank"},{"EN":""}] gives ["Bank", null]. A missing language key or malformed JSON
     * throws JSONException, and the method then returns null.
     */
    public static String[] createStringArray(String jsonAllCategories,String language) {
        if (jsonAllCategories == "") {
            return null;
        } else {
            try {
                // Parse the JSON string into a JSONArray
                JSONArray jsonArray = new JSONArray(jsonAllCategories);

                String[] allCategories = new String[jsonArray.length()];

                int count = 0;
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String category = jsonObj.get(language).toString();
                    if (category != null && !category.equalsIgnoreCase("")) {
                        allCategories[count] =category ;
                        count++;
                    }
                    Log.d("MARK", "Count" +count+":i"+i);
                }
                return allCategories;

            } catch (JSONException err) {
                err.printStackTrace();
            }
            return null;

        }
    }

    /**
     * Does nothing on a null uri; otherwise it passes to the Context overload using the view's
     * context.
     */
    public static void openChromeCustomTabs(View view, String uri) {
        if (uri != null) {
            Utils.openChromeCustomTabs(view.getContext(), uri);
        }
    }

    /**
     * Builds a Custom Tab with a fixed toolbar colour and adds a referrer extra made from the
     * app's package name before opening the uri.
     */
    public static void openChromeCustomTabs(Context context, String uri) {
        if (uri != null) {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(Color.parseColor("#3F51B5"));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("http://jobsite.example/" + context.getPackageName()));
            customTabsIntent.launchUrl(context, Uri.parse(uri));
        }
    }

    /**
     * Reads the saved language code (default "EN"), lowercases it into a Locale and writes it into
     * this context's resource configuration. Resources loaded afterwards from this context use
     * that locale.
     */
    public static void setLanguage(Context context) {
        String language = Utils.getStringValue(context,"selectedJobNewsLanguage","EN");
        Locale myLocale = new Locale(language.toLowerCase());//Set Selected Locale
        Configuration config = context.getResources().getConfiguration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());//Update the config

    }

    /**
     * Reverse lookup from localized text to the root "category" value. The entry whose text in the
     * selected language matches category, ignoring case, supplies the result. Example with EN and
     * [{"category":"Bank","EN":"Banking"}]: "banking" returns "Bank". "All" is returned when
     * nothing is stored, nothing matches, or parsing throws, including when an entry lacks the
     * language key.
     */
    public static String getCategoryRoot(Context context, String category) {
        String jsonAllCategories = Utils.getStringValue(context,"allCategories","");
        String language = Utils.getStringValue(context,"selectedJobNewsLanguage","EN");
        if (jsonAllCategories == "") {
            return "All";
        } else {
            try {
                // Parse the JSON string into a JSONArray
                JSONArray jsonArray = new JSONArray(jsonAllCategories);

                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String languageCategory = jsonObject.get(language).toString();
                    if (languageCategory != null && languageCategory.equalsIgnoreCase(category)) {
                        return jsonObject.get("category").toString();
                    }
                }

            } catch (JSONException err) {
                err.printStackTrace();
            }
            return "All";

        }
    }

    /**
     * Inverse of getCategoryRoot: it matches category against each entry's "category" value,
     * ignoring case, and returns that entry's text in the selected language. It falls back to
     * "All" in the same cases.
     */
    public static String getCategoryLocalLanguage(Context context, String category) {
        String jsonAllCategories = Utils.getStringValue(context,"allCategories","");
        String language = Utils.getStringValue(context,"selectedJobNewsLanguage","EN");
        if (jsonAllCategories == "") {
            return "All";
        } else {
            try {
                // Parse the JSON string into a JSONArray
                JSONArray jsonArray = new JSONArray(jsonAllCategories);

                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String categoryEng = jsonObject.get("category").toString();
                    if (categoryEng != null && categoryEng.equalsIgnoreCase(category)) {
                        return jsonObject.get(language).toString();
                    }
                }

            } catch (JSONException err) {
                err.printStackTrace();
            }
            return "All";

        }
    }

    /**
     * apply() writes to disk in the background, but the new value is visible at once to
     * getIntValue on the same preferences file.
     */
    public static void storeIntValue(Context context, String key, int value) {
        // Storing Data using SharedPreferences
        SharedPreferences pref = context.getSharedPreferences("myAppPreferencesFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(key,value);

        editor.apply();
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        // Accessing Data using SharedPreferences
        SharedPreferences pref = context.getSharedPreferences("myAppPreferencesFile", Context.MODE_PRIVATE);

        return pref.getInt(key, defaultValue);
    }

    /**
     * Same file and apply() behaviour as storeIntValue, used for every string key in this class.
     */
    public static void storeStringValue(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("myAppPreferencesFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences("myAppPreferencesFile", Context.MODE_PRIVATE);

        return pref.getString(key, defaultValue);
    }

    /**
     * Sets articleViews to the count held by this News object plus one rather than incrementing on
     * the server. update() only changes an existing document, and its result is not observed here.
     */
    public static void updateNewsViewCount(FirebaseFirestore firebaseFirestore, News news){
        Log.d("MARK", "News View Count" +news.getViews() + " "+news.getDocumentID());

        Map<String, Object> dataToSave = new HashMap<>();
        dataToSave.put("articleViews",news.getViews()+1);
        firebaseFirestore.collection("news").document(news.getDocumentID()).update(dataToSave);
    }

    /**
     * Same pattern as the view count, applied to articleShares.
     */
    public static void updateNewsShareCount(FirebaseFirestore firebaseFirestore, News news){
        Map<String, Object> dataToSave = new HashMap<>();
        dataToSave.put("articleShares",news.getShares()+1);
        firebaseFirestore.collection("news").document(news.getDocumentID()).update(dataToSave);
    }
    /**
     * Only eventName is sent, as the "EventName" parameter of one fixed analytics event,
     * "MAJOEvent".
     */
    public static void logFirebaseEvent(FirebaseAnalytics mFirebaseAnalytics, String eventCatagory, String eventName){
        Bundle params = new Bundle();
        params.putString("EventName", eventName);
        mFirebaseAnalytics.logEvent("MAJOEvent", params);

        Log.d("MARK", "logFirebaseEvent: "+eventName);
    }

    /**
     * Toggles the bookmark for one news item. An empty or "deleted" value means not saved: the
     * method stores "title||morelink||[cat1, cat2]" and returns 1. Otherwise it overwrites the
     * value with "deleted" and returns 2, so the key is never removed. Each branch shows a Toast.
     */
    public static int saveRemoveJobNewsToSavedNews(Context context, News news){
        String jobNewsString = getStringValue(context, "savedNews"+news.getDocumentID(),"");
        if(jobNewsString.equalsIgnoreCase("") || jobNewsString.equalsIgnoreCase("deleted")){
            String categoryString = toStringFromArray(news.getCategory());
            jobNewsString = news.getTitle() + "||" + news.getMorelink()+
                    "||" + categoryString;
            storeStringValue(context,"savedNews"+news.getDocumentID(),jobNewsString);
            Log.d("MARK", "SavedNews: " + jobNewsString);
            Toast bar = Toast.makeText(context,
                    context.getString(R.string.saved)+": "+news.getTitle(), Toast.LENGTH_LONG);
            bar.show();
            return 1;
        }else{
            storeStringValue(context,"savedNews"+news.getDocumentID(),"deleted");
            Log.d("MARK", "DeletedNews: " + news.getDocumentID());
            Toast bar = Toast.makeText(context,
                    context.getString(R.string.removed)+": "+news.getTitle(), Toast.LENGTH_LONG);
            bar.show();
            return 2;
        }
    }

    /**
     * Produces the same format as Arrays.toString: "null" for null, "[]" for empty, otherwise "[a,
     * b]". The loop has no condition and leaves through the return at the last index.
     */
    public static String toStringFromArray(Object[] a) {
        if (a == null)
            return "null";
        int iMax = a.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(String.valueOf(a[i]));
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }

    /**
     * Scans every entry in the preferences file and keeps only keys starting with "savedNews". A
     * "deleted" value has no "||", so reading index 2 throws; the catch skips that entry. The
     * order of the result follows the map returned by getAll.
     */
    public static ArrayList<News> getAllSavedNews(Context context) {
        ArrayList<News> newsList = new ArrayList<News>();
        SharedPreferences mPrefs = context.getSharedPreferences("myAppPreferencesFile", Context.MODE_PRIVATE);
        Map<String, ?> keys = mPrefs.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
            String key = entry.getKey();
            if(key.startsWith("savedNews")){
                try{
                    Log.d("MARK", "SavedNews"+entry.getKey()+"--"+entry.getValue().toString());
                    String value = entry.getValue().toString();
                    String[]  jobnewsArray = value.split("\\|\\|");
                    String categoryString = jobnewsArray[2];
                    // The list was stored as "[Bank, Rail]", so its brackets are dropped before it
                    // is split on ", ".
                    String[] category = categoryString.replaceAll("^\\[|\\]$", "").split(", ");
                    // The document id is recovered by stripping the key prefix. Title and link
                    // come from the first two stored fields, and the remaining constructor
                    // arguments are fixed values.
                    News jobNews = new News(entry.getKey().replace("savedNews",""),"news",jobnewsArray[0],
                            category,null,jobnewsArray[1],0,0,0);
                    newsList.add(jobNews);

                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        return newsList;
    }

    /**
     * Uses the same test as the first branch of saveRemoveJobNewsToSavedNews, so it returns true
     * exactly when a toggle would remove the item.
     */
    public static boolean isJobNewsSavedNews(Context context, News news){
        String jobNewsString = getStringValue(context, "savedNews"+news.getDocumentID(),"");
        if(jobNewsString.equalsIgnoreCase("") || jobNewsString.equalsIgnoreCase("deleted"))
            return false;
        else
            return true;

    }
}
