/*
 * Shows the player's achievements as a scrolling list and lets them share a summary of it.
 * onCreate sets the layout and loads the list once from AchievementHelper into the achievements
 * field. The inner adapter renders that same list row by row, and achievementsListShare later
 * reads its size. Each row takes one of three styles: trophy, achieved, or not yet achieved. Menu
 * music is started on every resume.
 */
package com.lanleria.xquestbase.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.engine.achievements.AchievementHelper;
import com.lanleria.xquestbase.engine.achievements.AchievementListItem;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class AchievementsListActivity extends BaseActivity {
    /**
     * Set only by loadAchievements and left null if loading throws; achievementsListShare checks
     * for that null before using the size.
     */
    private ArrayList<AchievementListItem> achievements;


    /**
     * Initialize controls.
     */
    private void initView() {
        // Fonts are applied to the layout before the list is filled; list rows get their font
        // separately inside getView.
        initAllFonts();

        loadAchievements();
    }

    private void loadAchievements() {
        try {
            // The adapter below wraps this same list instance, so the field and the displayed rows
            // always share one data set.
            achievements = AchievementHelper.GetAchievementsList(this);


            // The adapter gets the base context for its inflater, while getView loads the font
            // through the outer activity's assets.
            AchievementsListArrayAdapter adapter = new AchievementsListArrayAdapter(getBaseContext(), achievements);
            ListView dataListView = (ListView) findViewById(R.id.acDataList);
            dataListView.setAdapter(adapter);
        } catch (Exception ex) {
            // A load failure goes to handleError with false, unlike the true passed from onCreate.
            handleError(ex, false);
        }
    }


    /**
     * Custom ArrayAdapter class for keeping AchievementItems in view.
     */
    public class AchievementsListArrayAdapter extends ArrayAdapter<AchievementListItem> {
        /**
         * Context used only to get the inflater service when no recycled row view is available.
         */
        private final Context context;
        private final ArrayList<AchievementListItem> items;

        public AchievementsListArrayAdapter(Context c, ArrayList<AchievementListItem> items) {
            super(c, R.layout.achievements_list_item, items);
            this.context = c;
            this.items = items;
        }

        // Here we inflate our custom view for every row in the list.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // The ListView passes back an old row as convertView when it can, so a new layout is
            // inflated only when there is none to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(_u6e8u6e6u6e4._۟ۦۥ(536));
                view = inflater.inflate(R.layout.achievements_list_item, parent, false);
            } else {
                view = convertView;
            }

            // The row's position is stored as the view's tag, boxed as an Integer.
            view.setTag(Integer.valueOf(position));

            // Any failure while filling a row is only logged, and the view is still returned; a
            // recycled view then keeps whatever it showed for its previous row.
            try {
                // get data
                AchievementListItem item = this.items.get(position);

                // Get controls
                TextView aciItemTitle = (TextView) view.findViewById(R.id.aciItemTitle);
                TextView aciItemDesc = (TextView) view.findViewById(R.id.aciItemDescription);
                ImageView aciItemAchieved = (ImageView) view.findViewById(R.id.aciItemAchieved);
                ImageView aciItemTrophy = (ImageView) view.findViewById(R.id.aciItemTrophy);

                // Get typeface
                AssetManager am = AchievementsListActivity.this.getAssets();
                // The font is created from the el.ttf asset on every getView call rather than once
                // for the adapter.
                Typeface typefaceEl = Typeface.createFromAsset(am, "el.ttf");

                // Set typefaces
                aciItemTitle.setTypeface(typefaceEl);
                aciItemDesc.setTypeface(typefaceEl);

                // Load data
                aciItemTitle.setText(item.Title);
                aciItemDesc.setText(item.Description);

                // IsTrophy is checked first, so a trophy row ignores IsAchieved; trophy and
                // achieved titles use gold (239, 219, 33), and the rest use grey (153, 153, 153).
                if (item.IsTrophy) {
                    aciItemTitle.setTextColor(Color.rgb(239, 219, 33));
                    aciItemTrophy.setImageResource(item.TrophyImageResId);
                    aciItemTrophy.setVisibility(View.VISIBLE);
                    // Every branch sets both images' visibility explicitly, because a recycled row
                    // may still show the trophy or the achieved mark from another item.
                    aciItemAchieved.setVisibility(View.GONE);
                } else {
                    if (item.IsAchieved) {
                        aciItemTitle.setTextColor(Color.rgb(239, 219, 33));
                        aciItemTrophy.setVisibility(View.GONE);
                        aciItemAchieved.setVisibility(View.VISIBLE);
                    } else {
                        aciItemTitle.setTextColor(Color.rgb(153, 153, 153));
                        aciItemTrophy.setVisibility(View.GONE);
                        aciItemAchieved.setVisibility(View.GONE);
                    }
                }

            } catch (Exception ex) {
                Log.e("=LOAD=", _u6e8u6e6u6e4._۟ۦۥ(6953), ex);
            }


            // Return updated view
            return view;
        }
    }


    /*************************************************************************
     * Events
     *************************************************************************/

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The layout must be set before initView, which looks views up in it.
            setContentView(R.layout.achievements_list);

            initView();
        } catch (Exception ex) {
            // Errors during creation are passed to handleError with true, unlike the false used
            // for errors in click handlers.
            handleError(ex, true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the share chooser starts the menu track again.
        MusicManager.start(this, MusicManager.MUSIC_MENU);
    }

    /**
     * Share achievements list.
     */
    public void achievementsListShare(View target) {
        // The share count is the loaded list's size, or 1000 if the list never loaded; the chooser
        // gets no title, and any exception here is dropped without a message.
        try {
            // Get message
            int total = 1000;
            if (achievements != null) {
                total = achievements.size();
            }
            String msg = AchievementHelper.GetAchievementShareMessage(this, total);

            // Call Intent for sharing
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ach_share_title));
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(sendIntent, null));
        } catch (Exception ex) {
        }
    }

}
