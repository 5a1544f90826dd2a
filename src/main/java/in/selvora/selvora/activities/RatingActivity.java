/*
 * Shows a five-star rating screen as a fragment and remembers the last chosen star count in shared
 * preferences. When the view is created, getStarValue reads the stored count, and for values 1 to
 * 5 the matching starClicked method is replayed so the screen reopens in the same state. Each
 * star's click runs its own starClicked method, which redraws all five stars, chooses which of the
 * two action buttons is shown, sets the comment text and saves the new count through
 * storeStarValue. One to three stars offer the email button; four or five offer the store button.
 */
package in.selvora.selvora.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.selvora.selvora.R;
import in.selvora.selvora.utils.Utils;

/**
 * Every view is looked up through getActivity(), so this fragment must be attached to a host whose
 * view tree contains the inflated rating layout.
 */
public class RatingActivity extends Fragment {

    /**
     * Empty public constructor, which the framework needs to re-create the fragment by reflection.
     */
    public RatingActivity() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false so the view is not attached to container here; the framework adds the
        // returned view itself.
        return inflater.inflate(R.layout.rating_activity, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Utils.setLanguage(getActivity().getBaseContext());
        getActivity().setTitle(R.string.rating);
        // The lookups go through the activity rather than v, which works because the layout from
        // onCreateView is already part of the activity's view tree once onViewCreated runs.
        final ImageView ratingStar1 = getActivity().findViewById(R.id.ratingstar1);
        final ImageView ratingStar2 = getActivity().findViewById(R.id.ratingstar2);
        final ImageView ratingStar3 = getActivity().findViewById(R.id.ratingstar3);
        final ImageView ratingStar4 = getActivity().findViewById(R.id.ratingstar4);
        final ImageView ratingStar5 = getActivity().findViewById(R.id.ratingstar5);
        final Button openPlayStoreBtn = getActivity().findViewById(R.id.openPlayStore);
        final Button sendEmailBtn = getActivity().findViewById(R.id.sendEmail);
        sendEmailBtn.setText(getString(R.string.sendEmail));
        final TextView ratingCommentTxt = getActivity().findViewById(R.id.ratingcomment);

        // The value is 0 when nothing has been stored yet, and no branch below matches it, so the
        // stars keep the layout's default images and neither button's visibility is changed. For
        // example, a stored 4 runs starClicked4, which fills four stars and shows the store
        // button. Replaying also writes the same value back, which leaves the stored count
        // unchanged.
        int storedStarValue = getStarValue();
        if (storedStarValue == 1) {
            starClicked1(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
        }
        if (storedStarValue == 2) {
            starClicked2(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
        }
        if (storedStarValue == 3) {
            starClicked3(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
        }
        if (storedStarValue == 4) {
            starClicked4(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
        }
        if (storedStarValue == 5) {
            starClicked5(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
        }
        // All five listeners pass the same captured view references, and each starClicked method
        // sets every star and both buttons, so clicks in any order leave a consistent display.
        ratingStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClicked1(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
            }
        });
        ratingStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClicked2(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
            }
        });
        ratingStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClicked3(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
            }
        });
        ratingStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClicked4(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
            }
        });
        ratingStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starClicked5(ratingCommentTxt, openPlayStoreBtn, sendEmailBtn, ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5);
            }
        });

        // Shown only after a four- or five-star choice, because those are the only methods that
        // make this button visible.
        openPlayStoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Opening Play Store", Toast.LENGTH_SHORT).show();
                Context context = getActivity();
                String appPackageName = context.getPackageName();
                try {
                    // The market scheme opens the store app directly. If no installed app handles
                    // it, startActivity throws ActivityNotFoundException, and the catch opens the
                    // web page for the same package id instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        sendEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Opening Email", Toast.LENGTH_SHORT).show();
                // ACTION_VIEW with mailto data lets whatever app handles mail links take the
                // request.
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                // The subject query parameter is the app_name string followed by " Review".
                emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example" + "?subject=" + getContext().getString(R.string.app_name) + " Review"));
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException anfe) {
                    // No app handles mail links, so the rating screen stays open.
                }
            }
        });
    }


    /**
     * Fills only the first star and outlines the rest, hides the store button, shows the email
     * button, and uses the same rating3star text as two and three stars.
     */
    public void starClicked1(TextView ratingCommentTxt, Button openPlayStoreBtn, Button sendEmailBtn, ImageView ratingStar1, ImageView ratingStar2, ImageView ratingStar3, ImageView ratingStar4, ImageView ratingStar5) {
        ratingStar1.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar2.setImageResource(R.drawable.ic_star_border_black_24dp);
        ratingStar3.setImageResource(R.drawable.ic_star_border_black_24dp);
        ratingStar4.setImageResource(R.drawable.ic_star_border_black_24dp);
        ratingStar5.setImageResource(R.drawable.ic_star_border_black_24dp);
        openPlayStoreBtn.setVisibility(View.GONE);
        sendEmailBtn.setVisibility(View.VISIBLE);
        ratingCommentTxt.setText(R.string.rating3star);
        // Because saving happens here, the restore path in onViewCreated also rewrites the stored
        // value.
        storeStarValue(1);
    }

    /**
     * Same as one star but with two filled stars; the buttons and the text do not change.
     */
    public void starClicked2(TextView ratingCommentTxt, Button openPlayStoreBtn, Button sendEmailBtn, ImageView ratingStar1, ImageView ratingStar2, ImageView ratingStar3, ImageView ratingStar4, ImageView ratingStar5) {
        ratingStar1.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar2.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar3.setImageResource(R.drawable.ic_star_border_black_24dp);
        ratingStar4.setImageResource(R.drawable.ic_star_border_black_24dp);
        ratingStar5.setImageResource(R.drawable.ic_star_border_black_24dp);
        openPlayStoreBtn.setVisibility(View.GONE);
        sendEmailBtn.setVisibility(View.VISIBLE);
        ratingCommentTxt.setText(R.string.rating3star);
        storeStarValue(2);
    }

    /**
     * Three filled stars; this is the highest count that still shows the email button.
     */
    public void starClicked3(TextView ratingCommentTxt, Button openPlayStoreBtn, Button sendEmailBtn, ImageView ratingStar1, ImageView ratingStar2, ImageView ratingStar3, ImageView ratingStar4, ImageView ratingStar5) {
        ratingStar1.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar2.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar3.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar4.setImageResource(R.drawable.ic_star_border_black_24dp);
        ratingStar5.setImageResource(R.drawable.ic_star_border_black_24dp);
        openPlayStoreBtn.setVisibility(View.GONE);
        sendEmailBtn.setVisibility(View.VISIBLE);
        ratingCommentTxt.setText(R.string.rating3star);
        storeStarValue(3);
    }

    /**
     * From four stars up the buttons swap: the store button shows, and the email button becomes
     * GONE, so it also takes no layout space. The comment switches to rating5star.
     */
    public void starClicked4(TextView ratingCommentTxt, Button openPlayStoreBtn, Button sendEmailBtn, ImageView ratingStar1, ImageView ratingStar2, ImageView ratingStar3, ImageView ratingStar4, ImageView ratingStar5) {
        ratingStar1.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar2.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar3.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar4.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar5.setImageResource(R.drawable.ic_star_border_black_24dp);
        openPlayStoreBtn.setVisibility(View.VISIBLE);
        sendEmailBtn.setVisibility(View.GONE);
        ratingCommentTxt.setText(R.string.rating5star);
        storeStarValue(4);
    }

    /**
     * Fills every star; the buttons and the text are the same as for four stars.
     */
    public void starClicked5(TextView ratingCommentTxt, Button openPlayStoreBtn, Button sendEmailBtn, ImageView ratingStar1, ImageView ratingStar2, ImageView ratingStar3, ImageView ratingStar4, ImageView ratingStar5) {
        ratingStar1.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar2.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar3.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar4.setImageResource(R.drawable.ic_star_black_24dp);
        ratingStar5.setImageResource(R.drawable.ic_star_black_24dp);
        openPlayStoreBtn.setVisibility(View.VISIBLE);
        sendEmailBtn.setVisibility(View.GONE);
        ratingCommentTxt.setText(R.string.rating5star);
        storeStarValue(5);
    }

    /**
     * The key and file name must match those read in getStarValue. apply() writes in the background
     * and returns at once.
     */
    public void storeStarValue(int starValue) {
        SharedPreferences settings = getActivity().getSharedPreferences("myAppPreferencesFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("starValue", starValue);
        editor.apply();
    }

    /**
     * Reads what storeStarValue wrote, with a default of 0 meaning that no rating has been chosen;
     * onViewCreated treats 0 as no selection.
     */
    public int getStarValue() {
        SharedPreferences settings = getActivity().getSharedPreferences("myAppPreferencesFile", Context.MODE_PRIVATE);
        int starValue = settings.getInt("starValue", 0);
        Log.d("APPLOG", "Star Rating Retrived" + starValue);
        return starValue;
    }
}
