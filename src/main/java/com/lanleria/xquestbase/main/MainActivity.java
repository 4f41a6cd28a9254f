/*
 * Runs the main menu. onCreate loads settings into XQContext.settings (turning music and sound off
 * when other audio is already playing), wires the buttons, starts ads only in the free version,
 * clears the single-player context and may show a review prompt. Each onResume restarts menu
 * music, disposes the game and single-player contexts and reloads achievements, so returning from
 * a game begins from an empty state. Handlers named in the layout open the other screens, and back
 * asks for confirmation before finishing. The review and exit dialogs share dialogCancelled, and
 * each resets it before showing.
 */
package com.lanleria.xquestbase.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.AndHelper;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.controls.ReviewAppDialog;
import com.lanleria.xquestbase.domain.GameSettings;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

import unnamed._u6e8u6e6u6e4;

public class MainActivity extends BaseActivity {
    private Handler mHandler;
    private boolean progressClosed;
    private boolean dialogCancelled;

    public MainActivity() {
        super(true);
    }

    /**
     * Shown only when AndHelper.isReviewPrompted returns true. When it closes without a cancel, a
     * No result records a negative answer, an Ok result records a positive one and opens rating,
     * and any other result records nothing.
     */
    private void checkReviewPrompt() {
        try {
            if (AndHelper.isReviewPrompted(this)) {
                dialogCancelled = false;
                final ReviewAppDialog reviewDialog = new ReviewAppDialog(this);
                reviewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (!dialogCancelled) {
                            if (reviewDialog != null) {
                                if (reviewDialog.getMenuResult() == ReviewAppDialog.ReviewAppResults.No)
                                    reviewAnswered(false);
                                else
                                if (reviewDialog.getMenuResult() == ReviewAppDialog.ReviewAppResults.Ok)
                                    reviewAnswered(true);
                            }
                        }
                    }
                });
                reviewDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogCancelled = true;
                    }
                });
                reviewDialog.show();
            }
        } catch (Exception e) {
            handleError(e, false);
        }
    }

    private void cleanupContext() {
        GameContext.dispose();
        SinglePlayerContext.dispose();
    }

    private void initMobileAds() {
        if (!XQContext.isPaidAppVersion)
            MobileAds.initialize(this);
    }

    private void initSettings() {
        XQContext.settings = GameSettings.load(this);
        // If other audio is already playing, music and sound are switched off in memory only;
        // settings are not saved here, so the stored choice is kept for later starts.
        AudioManager audioManager = (AudioManager) getSystemService(_u6e8u6e6u6e4._۟ۦۥ(161));
        if (audioManager.isMusicActive()) {
            XQContext.settings.isMusicOn = false;
            XQContext.settings.isSoundOn = false;
        }
    }

    /**
     * In the paid version the Get Pro button is hidden and the ultimate logo is used.
     */
    private void initView() {
        initAllFonts();
        hideIfProVersion(R.id.mainBtnGetPro);
        ImageView imgLogo = (ImageView) findViewById(R.id.mainLogoImage);
        if (XQContext.isPaidAppVersion)
            imgLogo.setImageResource(R.drawable.main_logo_ultimate);
        else
            imgLogo.setImageResource(R.drawable.main_logo);
        findViewById(R.id.mainBtnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });
        findViewById(R.id.mainBtnInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCredits();
            }
        });
        findViewById(R.id.mainBtnToggleSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusicAndSound();
            }
        });
        findViewById(R.id.mainBtnRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRate();
            }
        });
        findViewById(R.id.mainBtnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchShare();
            }
        });
        Button btnFacebook = (Button) findViewById(R.id.mainBtnFacebook);
        // Facebook
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFacebook();
            }
        });

        setTextViewValue(R.id.mainLabelVersion, XQContext.appVersion);

        // Must run after initSettings, because the icon reads XQContext.settings.
        updateButtonIcons();
    }

    /**
     * A failure is only logged, so the menu still opens without achievements.
     */
    private void loadAchievements() {
        try {
            AchievementContext.load(this);
        } catch (Exception e) {
            Log.e(_u6e8u6e6u6e4._۟ۦۥ(6961), _u6e8u6e6u6e4._۟ۦۥ(6962), e);
        }
    }

    /**
     * The answer is stored before the rating screen opens, whichever answer was given.
     */
    private void reviewAnswered(boolean isPositive) {
        AndHelper.setReviewAnswer(this, isPositive);
        if (isPositive)
            launchRate();
    }

    /**
     * The icon follows isMusicOn only; toggleMusicAndSound keeps isSoundOn equal to it. Any error
     * here is ignored.
     */
    private void updateButtonIcons() {
        try {
            ImageView imgToggleSound = (ImageView) findViewById(R.id.mainBtnToggleSound);
            imgToggleSound.setImageResource(XQContext.settings.isMusicOn ? R.drawable.soundmusic_on : R.drawable.soundmusic_off);
        } catch (Exception e) {

        }
	}

    /**
     * Runs on mHandler's thread; dialog id 1 is shown when gpFail is true and id 0 otherwise,
     * after the progress dialog is closed.
     */
    public void displayDialog(final boolean gpFail) {
        mHandler.post(new Runnable() {
            public void run() {
                progressClosed = true;
                // dismiss the progress dialog
                closeProgress();
                showDialog(gpFail ? 1 : 0);
            }
        });
    }

    public void displayResult(final String data) {
        mHandler.post(new Runnable() {
            public void run() {
                progressClosed = true;
                // dismiss the progress dialog
                closeProgress();
            }
        });
    }

	/**
	 * The app screen finishes only when the dialog is dismissed without being cancelled.
	 */
	protected void exitGame() {
        dialogCancelled = false;
		OkCancelDialog dialog = new OkCancelDialog(this, null, true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (!dialogCancelled)
                    finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCancelled = true;
            }
        });
        dialog.show();
	}

	public void mainLoadGame(final View view) {
		try {
			final Intent intent = new Intent(this, LoadGameActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			handleError(ex, true);
		}
	}

	public void mainNewGame(final View view) {
		try {
			// The first new game opens help with the tutorial extra. The flag is set first so later
			// new games go straight to quest selection. If saving the flag throws, the error is
			// ignored and the tutorial may show again.
			if (XQContext.settings.isTutorialShown) {
				final Intent intent = new Intent(this, QuestSelectionActivity.class);
				startActivity(intent);
			} else {
				try {
					XQContext.settings.setTutorialShown(this);
				} catch (Exception ex) {
				}
				final Intent intent = new Intent(this, HelpActivity.class);
				intent.putExtra(_u6e8u6e6u6e4._۟ۦۥ(6956), true);
				startActivity(intent);
			}
		} catch (Exception ex) {
			handleError(ex, true);
		}
	}

    public void mainOnline(final View view) {
        try {
            final Intent intent = new Intent(this, OnlineMainActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    /**
     * Opens a web page inside an alert dialog. shouldOverrideUrlLoading loads each followed link
     * in the same WebView and returns true, so links stay in the dialog; failures are only logged.
     */
    public void mainOpenNexGames(final View v) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            WebView web = new WebView(MainActivity.this);
            web.loadUrl("https://studio.example/promo/games.php");
            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            alert.setView(web);
            alert.show();
        } catch (Exception ex) {
            Log.e("==NEX==", _u6e8u6e6u6e4._۟ۦۥ(6963), ex);
        }
    }

	public void mainOpenPro(final View view) {
        AndHelper.OpenUltimate(this);
	}

	public void mainOpenSettings(final View view) {
		try {
			final Intent intent = new Intent(this, GameOptionsActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			handleError(ex, true);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the exit confirmation instead of closing the menu at once.
		exitGame();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main);
			initSettings();
			initView();
            initMobileAds();

			// The single-player context is cleared here and again in onResume by cleanupContext.
			SinglePlayerContext.dispose();

            checkReviewPrompt();
		} catch (Exception ex) {
			handleError(ex, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The menu releases the music player when it is destroyed.
		MusicManager.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicManager.start(this, MusicManager.MUSIC_MENU);
        // Runs on every return to the menu, after menu music is started.
        cleanupContext();

        loadAchievements();

    }

	public void setLicenseOk() {
        XQContext.settings.setLicenseOk(this);
	}

	protected void showCredits() {
		try {
			final Intent intent = new Intent(this, CreditsActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			handleError(ex, false);
		}
	}

	protected void showHelp() {
		try {
			final Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			handleError(ex, false);
		}
	}

	/**
	 * Sound is set equal to music, so both switch together: with music on, one tap turns both off,
	 * saves them, updates the icon and releases the player. Any error is ignored and the button
	 * stays usable.
	 */
	protected void toggleMusicAndSound() {
		try {
            XQContext.settings.isMusicOn = !XQContext.settings.isMusicOn;
            XQContext.settings.isSoundOn = XQContext.settings.isMusicOn;
            XQContext.settings.save(this);
			updateButtonIcons();
			if (XQContext.settings.isMusicOn)
				MusicManager.start(this, MusicManager.MUSIC_MENU);
			else
				MusicManager.release();
		} catch (Exception ex) {
		}
	}
}
