/*
 * Lets the player pick normal mode (0) or hardcore mode (1), stores it in SinglePlayerContext and
 * opens team selection, finishing itself so back skips this screen. Quest music plays while it is
 * shown.
 */
package com.lanleria.xquestbase.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;

public class ModeSelectionActivity extends BaseActivity {

    private void initView() {
        initAllFonts();
    }

    /**
     * The mode is stored before team selection starts; on an error this screen stays open and the
     * error is reported.
     */
    private void selectGameMode(int mode) {
        try {
            SinglePlayerContext.setMode(mode);
            startActivity(new Intent(this, TeamSelectionActivity.class));
            finish();
        } catch (Exception e) {
            handleError(e, false);
        }
    }

    public void modeSelHardcore(View v) {
        selectGameMode(1);
    }

    public void modeSelNormal(View v) {
        selectGameMode(0);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.mode_selection);
            initView();
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(this, MusicManager.MUSIC_QUEST);
    }

}
