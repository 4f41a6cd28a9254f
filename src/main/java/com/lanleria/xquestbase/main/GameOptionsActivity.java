/*
 * Edits the game settings held in XQContext.settings. loadSettings loads them if needed and
 * mirrors them into checkboxes, radio groups and the scroll slider. Music and sound are saved
 * immediately from their click handlers, while the other options are read back and saved by
 * saveSettings in onPause. The FPS labels 20, 25 and 30 set in initView match the values load and
 * save map to.
 */
package com.lanleria.xquestbase.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.GameOptions;
import com.lanleria.xquestbase.domain.GameSettings;

public class GameOptionsActivity extends BaseActivity {

    /**
     * Initialize controls.
     */
    private void initView() {
        initAllFonts();

        RadioButton goRadFpsLow = (RadioButton) findViewById(R.id.goRadFpsLow);
        // Radio labels are set in code to the same frame rates loadSettings and saveSettings
        // compare against.
        goRadFpsLow.setText(String.valueOf(20));

        RadioButton goRadFpsMedium = (RadioButton) findViewById(R.id.goRadFpsMedium);
        goRadFpsMedium.setText(String.valueOf(25));

        RadioButton goRadFpsHigh = (RadioButton) findViewById(R.id.goRadFpsHigh);
        goRadFpsHigh.setText(String.valueOf(30));
    }


    /**
     * Load game settings and set ui.
     */
    private void loadSettings() {
        try {
            // If not already loaded
            if (XQContext.settings == null) {
                XQContext.settings = GameSettings.load(this);
            }

            setCheckboxChecked(R.id.goCheckMusic, XQContext.settings.isMusicOn);
            setCheckboxChecked(R.id.goCheckSfx, XQContext.settings.isSoundOn);
            setCheckboxChecked(R.id.goCheckAutoDice, XQContext.settings.gameOptions.enableAutoDice);
            setCheckboxChecked(R.id.goCheckHideCharStats, XQContext.settings.gameOptions.hideCharStats);

            // Any tile count other than the three listed shows as Normal, and a later save writes
            // TILE_COUNT_NORMAL; so an unknown value becomes Normal once the screen is left.
            if (XQContext.settings.gameOptions.gameTileCount == GameOptions.TILE_COUNT_LOWER) {
                setRadioChecked(R.id.goRadSizeSmaller, true);
            } else if (XQContext.settings.gameOptions.gameTileCount == GameOptions.TILE_COUNT_BIGGER) {
                setRadioChecked(R.id.goRadSizeBigger, true);
            } else if (XQContext.settings.gameOptions.gameTileCount == GameOptions.TILE_COUNT_HUGE) {
                setRadioChecked(R.id.goRadSizeHuge, true);
            } else {
                setRadioChecked(R.id.goRadSizeNormal, true);
            }

            SeekBar sldScrollSpeed = (SeekBar) findViewById(R.id.goSldScrollSpeed);
            // The slider's range is 0 to 15, so a stored speed above 15 shows at the end and is
            // saved back as 15.
            sldScrollSpeed.setMax(15);
            sldScrollSpeed.setProgress(XQContext.settings.gameOptions.mapScrollSpeed);

            // Any rate other than 20 or 30 shows as medium and is saved back as 25.
            if (XQContext.settings.gameOptions.limitFps == 20) {
                setRadioChecked(R.id.goRadFpsLow, true);
            } else if (XQContext.settings.gameOptions.limitFps == 30) {
                setRadioChecked(R.id.goRadFpsHigh, true);
            } else {
                setRadioChecked(R.id.goRadFpsMedium, true);
            }


        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    /**
     * Save game settings when user returns to menu.
     */
    private void saveSettings() {
        // Music and sound are left out here because their click handlers already saved them; these
        // options are stored through gameOptions.save.
        try {
            CheckBox autoDice = (CheckBox) findViewById(R.id.goCheckAutoDice);
            XQContext.settings.gameOptions.enableAutoDice = autoDice.isChecked();

            CheckBox hideCharStats = (CheckBox) findViewById(R.id.goCheckHideCharStats);
            XQContext.settings.gameOptions.hideCharStats = hideCharStats.isChecked();

            RadioButton goRadSizeSmaller = (RadioButton) findViewById(R.id.goRadSizeSmaller);
            RadioButton goRadSizeBigger = (RadioButton) findViewById(R.id.goRadSizeBigger);
            RadioButton goRadSizeHuge = (RadioButton) findViewById(R.id.goRadSizeHuge);
            if (goRadSizeSmaller.isChecked()) {
                XQContext.settings.gameOptions.gameTileCount = GameOptions.TILE_COUNT_LOWER;
            } else if (goRadSizeBigger.isChecked()) {
                XQContext.settings.gameOptions.gameTileCount = GameOptions.TILE_COUNT_BIGGER;
            } else if (goRadSizeHuge.isChecked()) {
                XQContext.settings.gameOptions.gameTileCount = GameOptions.TILE_COUNT_HUGE;
            } else {
                // Normal is the fallback whenever none of the other three size buttons is checked.
                XQContext.settings.gameOptions.gameTileCount = GameOptions.TILE_COUNT_NORMAL;
            }

            SeekBar sldScrollSpeed = (SeekBar) findViewById(R.id.goSldScrollSpeed);
            XQContext.settings.gameOptions.mapScrollSpeed = sldScrollSpeed.getProgress();

            RadioButton goRadFpsLow = (RadioButton) findViewById(R.id.goRadFpsLow);
            RadioButton goRadFpsHigh = (RadioButton) findViewById(R.id.goRadFpsHigh);
            if (goRadFpsLow.isChecked()) {
                XQContext.settings.gameOptions.limitFps = 20;
            } else if (goRadFpsHigh.isChecked()) {
                XQContext.settings.gameOptions.limitFps = 30;
            } else {
                XQContext.settings.gameOptions.limitFps = 25;
            }

            XQContext.settings.gameOptions.save(this);
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

	/*************************************************************************
     * Events
	 *************************************************************************/

    public void gameOptionsCheckMusic(View target) {
        try {
            CheckBox goCheckMusic = (CheckBox) findViewById(R.id.goCheckMusic);
            // The change is saved at once, then music is started or released to match the
            // checkbox.
            XQContext.settings.isMusicOn = goCheckMusic.isChecked();
            XQContext.settings.save(this);

            // Turn on/off music
            if (XQContext.settings.isMusicOn) {
                MusicManager.start(this, MusicManager.MUSIC_MENU);
            } else {
                MusicManager.release();
            }
        } catch (Exception ex) {
        }
    }

    public void gameOptionsCheckSfx(View target) {
        try {
            CheckBox goCheckSfx = (CheckBox) findViewById(R.id.goCheckSfx);
            // Only the flag is saved here; nothing plays or stops when it changes.
            XQContext.settings.isSoundOn = goCheckSfx.isChecked();
            XQContext.settings.save(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.game_options);

            initView();

            // Settings are loaded after initView, so the FPS labels are already set when the
            // matching radio is checked.
            loadSettings();
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Runs every time the activity leaves the foreground, not only on return to the menu, so
        // options are saved each time.
        saveSettings();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // If music is turned off, calling start here still depends on MusicManager to respect the
        // isMusicOn setting.
        MusicManager.start(this, MusicManager.MUSIC_MENU);
    }


}
