/*
 * Shows the online_about layout with the app fonts and plays menu music while it is resumed.
 */
package com.lanleria.xquestbase.main;

import android.os.Bundle;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;

public class OnlineAboutActivity extends BaseActivity {

    private void initView() {
        initAllFonts();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.online_about);
            initView();
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(this, MusicManager.MUSIC_MENU);
    }

}
