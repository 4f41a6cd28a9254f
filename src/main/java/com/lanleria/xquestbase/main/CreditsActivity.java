/*
 * Shows the credits screen and restarts menu music on every resume. Its three click handlers each
 * call a BaseActivity launch helper for an outside page, and report any failure through
 * handleError with false so the screen stays open.
 */
package com.lanleria.xquestbase.main;

import android.os.Bundle;
import android.view.View;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;

public class CreditsActivity extends BaseActivity {

    /**
     * Initialize controls.
     */
    private void initView() {
        // Credits has no data to load, so setting up fonts is the only view work.
        initAllFonts();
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
            // The layout must be set before initView, since initAllFonts works on the views it
            // contains.
            setContentView(R.layout.credits);

            initView();
        } catch (Exception ex) {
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

        MusicManager.start(this, MusicManager.MUSIC_MENU);
    }

    /**
     * Click handler bound by name from the layout, so it keeps the public (View) signature the
     * framework expects.
     */
    public void creditsFacebook(View target) {
        try {
            launchFacebook();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    public void creditsTwitter(View target) {
        try {
            launchTwitter();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    public void creditsWebSite(View target) {
        try {
            launchWebSite();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }
}
