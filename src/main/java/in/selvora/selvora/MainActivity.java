package in.selvora.selvora;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.selvora.selvora.activities.RatingActivity;
import in.selvora.selvora.activities.SettingsActivity;
import in.selvora.selvora.utils.Utils;

/**
 * The start: hosts one screen at a time, Settings first, and switches between Settings and
 * Rating from the options menu. After recreate() the fragment manager brings the shown screen back.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.getStringValue(this, "allLanguages", "").equals("")) {
            Utils.storeStringValue(this, "allLanguages", getString(R.string.allLanguages));
        }
        if (savedInstanceState == null) {
            show(new SettingsActivity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.string.settingsHeading, Menu.NONE, R.string.settingsHeading);
        menu.add(Menu.NONE, R.string.rating, Menu.NONE, R.string.rating);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        show(item.getItemId() == R.string.rating ? new RatingActivity() : new SettingsActivity());
        return true;
    }

    private void show(Fragment screen) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).commit();
    }
}
