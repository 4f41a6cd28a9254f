/*
 * Base activity that gives each screen shared behavior: a banner and an optional interstitial ad
 * outside the paid version, a blocking progress spinner driven through a Handler, fullscreen
 * display, font and view helpers, and links out to share, rate and web pages. Background music
 * keeps playing across screen changes through continueMusic. startActivity, startActivityForResult
 * and a non-main finish or back press set it, onResume clears it, and onPause pauses MusicManager
 * with rewind only when it is still false. onCreate also loads GameSettings into
 * XQContext.settings once, and MusicManager.start reads them.
 */
package com.lanleria.xquestbase.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanleria.common.ui.ActivityHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.controls.OkDialog;
import com.lanleria.xquestbase.domain.GameSettings;

import unnamed._u6e8u6e6u6e4;

public class BaseActivity extends Activity {

    /**
     * Banner created by initAds when the layout has a viewAdContainer; onPause, onResume and
     * onDestroy forward the lifecycle to it once it is set.
     */
    protected AdView adView;
    /**
     * Last interstitial delivered by the load callback in createAndShowInterstitial; stays null
     * until one loads.
     */
    protected InterstitialAd interstitialView;
    /**
     * Spinner opened by openProgress; the handler sets it back to null after dismissing it.
     */
    protected ProgressDialog progressDlg;
    /**
     * Built on the first openProgress call and bound to that thread's Looper, so closeProgress and
     * updateProgress can post to it from other threads; while it is null both do nothing.
     */
    protected Handler progressHandler;
    /**
     * When true, the next onResume leaves continueMusic unchanged and clears this flag instead.
     */
    protected boolean skipResetContinueMusic;

    /**
     * A main activity never sets continueMusic on finish or back press, so leaving it lets onPause
     * pause the music.
     */
    protected boolean isMainActivity = false;
    /**
     * True while this screen hands over to another one, so onPause leaves the music playing;
     * onResume resets it to false.
     */
    protected boolean continueMusic = false;

    public BaseActivity()
    {}

    public BaseActivity(boolean isMainActivity)
    {
    	this.isMainActivity = isMainActivity;
    }

	/**
	 * Shows a long toast with the localized unlocked-achievement text and value on the next line.
	 */
	protected void ShowAchievementMessage(String value) {
		Toast.makeText(this, getString(R.string.gmUnlockedAchievement)
				+ "\n" + value, Toast.LENGTH_LONG).show();
	}

    /**
     * Posts a message carrying the stop key, and the handler dismisses the dialog on its own
     * thread. The handler only checks for the key, so the value yes does not matter.
     */
    protected void closeProgress() {
		try {
			if (progressHandler != null) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("stop", "yes");
				msg.setData(b);
				progressHandler.sendMessage(msg);
			}
		} catch (Exception ex) {

		}
	}

    /**
     * Loading is asynchronous: when an ad arrives it is stored and shown at once through
     * displayInterstitial, and a load failure is ignored. The paid version does nothing here.
     */
    protected void createAndShowInterstitial() {
    	try
    	{
			if(!XQContext.isPaidAppVersion) {
				AdRequest adRequest = new AdRequest.Builder().build();
				
				InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
					public void onAdLoaded(InterstitialAd ad) {
						interstitialView = ad;
						displayInterstitial();
					}
	
					public void onAdFailedToLoad(LoadAdError adError) {
					}
				});
			}
    	}
		catch(Exception ex)
		{
			Log.e(_u6e8u6e6u6e4._۟ۦۥ(6597), _u6e8u6e6u6e4._۟ۦۥ(6598), ex);
		}
    }

    /**
     * Does nothing when no ad has loaded yet or in the paid version.
     */
    protected void displayInterstitial() {
    	try
    	{
			if(!XQContext.isPaidAppVersion) {
		    	if(this.interstitialView != null) {
		    		this.interstitialView.show(this);
		    	}
			}
    	}
		catch(Exception ex)
		{
			Log.e(_u6e8u6e6u6e4._۟ۦۥ(6597), _u6e8u6e6u6e4._۟ۦۥ(6599), ex);
		}
    }

	/**
	 * A non-main activity sets continueMusic before finishing, so its onPause does not pause music
	 * that the screen below goes on using.
	 */
	@Override
	public void finish() {
		if(!this.isMainActivity)
			this.continueMusic = true;
		
		super.finish();
	}

	/**
	 * BaseDialog.getDefaultFont passes the same lookup argument, 6600, so activities and dialogs
	 * load the same font asset; a missing asset makes this throw.
	 */
	protected Typeface getDefaultFont() {
		return Typeface.createFromAsset(getAssets(),
				_u6e8u6e6u6e4._۟ۦۥ(6600));
	}


	public void handleError(Exception ex, boolean finishApp) {
		handleError(ex, finishApp, R.string.std_error_message);
	}

	/**
	 * Each step is guarded on its own, so a failure in logging, reporting or the toast never stops
	 * the finish that finishApp asks for; errorMessage is a string resource id.
	 */
	public void handleError(Exception ex, boolean finishApp, int errorMessage) {
		try {
			Log.e("===ACTIVITY===", "An error has occurred.", ex);
			LogHelper.sendException(ex);
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		} catch (Exception intEx) {
		}
		if (finishApp) {
			try {
				finish();
			} catch (Exception intEx) {
			}
		}
	}

	/**
	 * In the paid version the view is set to GONE; the free version leaves it unchanged.
	 */
	protected void hideIfProVersion(int view) {
		try {
			if (XQContext.isPaidAppVersion)
				setViewVisibile(view, false);
		} catch (Exception ex) {

		}
	}

    /**
     * Runs from setContentView(int), so a layout with a viewAdContainer gets a BANNER ad and a
     * layout without one gets none. The AdView is added to the container before MobileAds is
     * initialized and the ad is requested; the initialization status is only logged.
     */
    protected void initAds() {
    	try
    	{
			if(!XQContext.isPaidAppVersion) {
				ViewGroup adContainer = (ViewGroup)findViewById(R.id.viewAdContainer);
				if (adContainer == null)
					return;
				
				adView = new AdView(this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
				adContainer.addView(adView);
				
				MobileAds.initialize(this, new OnInitializationCompleteListener() {
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						String statusInfo = "STATUS: " + initializationStatus;
						Log.i(_u6e8u6e6u6e4._۟ۦۥ(6597), statusInfo);
					}
				});
				
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
    	}
		catch(Exception ex)
		{
			Log.e(_u6e8u6e6u6e4._۟ۦۥ(6597), _u6e8u6e6u6e4._۟ۦۥ(6601), ex);
		}
    }

    /**
     * Any failure, such as a missing font asset, is swallowed so that the screen still opens.
     */
    protected void initAllFonts() {
		try {
			Typeface tf = getDefaultFont();
			initAllFonts(findViewById(android.R.id.content), tf);
		} catch (Exception ex) {

		}
	}

	protected void initAllFonts(View parent, Typeface font) {
		ActivityHelper.initAllFonts(parent, font);
	}

	/**
	 * Leaves the view unchanged when it is missing or is not a TextView.
	 */
	protected void initFont(Typeface font, int view) {
		View v = findViewById(view);
		if (v != null) {
			if (v instanceof TextView)
				((TextView) v).setTypeface(font);
			else if (v instanceof RadioButton)
				((RadioButton) v).setTypeface(font);
		}
	}

	/**
	 * All the launch helpers go through the overridden startActivity, so music keeps playing while
	 * the other app opens; a failure such as having no app to handle the intent is ignored.
	 */
	protected void launchFacebook()
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.example/studio-page")));
		}
		catch(Exception ex)
		{
		}
	}

	protected void launchRate()
	{
		try
		{
			Intent browser = new Intent(Intent.ACTION_VIEW);
			browser.setData(Uri.parse(XQContext.rateUrl));
			startActivity(browser);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Sends the share subject from resources and XQContext.shareAppMessage as plain text, through
	 * a chooser with no title.
	 */
	protected void launchShare()
	{
		try
		{
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.std_share_message));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, XQContext.shareAppMessage);
			
			startActivity(Intent.createChooser(sharingIntent, null));
		}
		catch(Exception ex)
		{
		}
	}

	protected void launchTwitter()
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.example/studio")));
		}
		catch(Exception ex)
		{
		}
	}

	protected void launchWebSite()
	{
    	try
    	{
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example")));
    	}
    	catch(Exception ex)
    	{
    	}
	}
	
	protected void logEvent(String eventName, String params)
	{
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// On a non-main screen continueMusic is set, so the back press does not pause the music in
		// onPause.
		if(!this.isMainActivity)
			this.continueMusic = true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The volume keys on this screen adjust the music stream, which is the stream MusicManager
		// plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Settings are loaded only once into the shared XQContext.settings and later activities
        // reuse them.
        if(XQContext.settings == null)
        {
        	XQContext.settings = GameSettings.load(this);
        }
	}

	@Override
	protected void onDestroy() {

		// Removal and destroy are guarded separately, so a failure in one still lets the other run
		// and super.onDestroy is still reached.
		try {
            if (adView != null) {
            	ViewGroup adContainer = (ViewGroup)findViewById(R.id.viewAdContainer);
            	if(adContainer != null) {
            		adContainer.removeView(adView);
            	}
            }
        } catch (Throwable t) {
        }

        try {
            if (adView != null) {
            	adView.destroy();
            }
        } catch (Throwable t) {
        }

        super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unless another screen is taking over, the music is paused and rewound, so a later start
		// plays the track from the beginning.
		if(!this.continueMusic) {
			MusicManager.pause(true);
		}

        try {
            if (adView != null) {
            	adView.pause();
            }
        } catch (Throwable t) {
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Limits continueMusic to a single handover; skipResetContinueMusic lets one resume keep
		// it set.
		if(!this.skipResetContinueMusic)
			this.continueMusic = false;
		else
			this.skipResetContinueMusic = false;

        try {
            if (adView != null) {
            	adView.resume();
            }
        } catch (Throwable t) {
        }
	}

	/**
	 * Creates the handler once and reuses it. Each call replaces any open spinner with a new one
	 * that the user cannot dismiss; only closeProgress dismisses it.
	 */
	protected void openProgress(String message) {
		try {
			if (progressHandler == null) {
				// A message with a stop key dismisses and clears the dialog, and any other message
				// replaces the dialog text with its msg value. A message that arrives when no
				// dialog is open is dropped, and any error closes the dialog.
				progressHandler = new Handler() {
					public void handleMessage(Message msg) {
						try {
							if (progressDlg != null) {
								if (msg.getData().containsKey("stop")) {
									progressDlg.dismiss();
									progressDlg = null;
								} else
									progressDlg.setMessage(msg.getData()
											.getString("msg"));
							}
						} catch (Exception ex) {
							if (progressDlg != null) {
								progressDlg.dismiss();
								progressDlg = null;
							}
						}
					}
				};
			}

			if (progressDlg != null)
				progressDlg.dismiss();
			progressDlg = new ProgressDialog(this);
			progressDlg.setCancelable(false);
			progressDlg.setMessage(message);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.show();
		} catch (Exception ex) {

		}
	}

	protected void setCheckboxChecked(int controlId, boolean value) {
		CheckBox ed = (CheckBox) findViewById(controlId);
		if (ed != null)
			ed.setChecked(value);
	}

    /**
     * Each layout set by resource id gets its ad banner right after it is inflated.
     */
    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        initAds();
    }

	protected void setKeepScreenOn() {
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception ex) {
		}
	}

	protected void setRadioChecked(int radioId, boolean value) {
		RadioButton rd = (RadioButton) findViewById(radioId);
		if (rd != null)
			rd.setChecked(value);
	}

	protected void setTextViewValue(int textViewId, int value) {
		setTextViewValue(textViewId, String.valueOf(value));
	}

	protected void setTextViewValue(int textViewId, String value) {
		TextView txt = (TextView) findViewById(textViewId);
		if (txt != null)
			txt.setText(value);
	}

	protected void setViewEnabled(int viewId, boolean value) {
		View v = findViewById(viewId);
		if (v != null)
			v.setEnabled(value);
	}

	/**
	 * Passing false uses GONE rather than INVISIBLE, so the view also gives up its layout space.
	 */
	protected void setViewVisibile(int viewId, boolean value) {
		View v = findViewById(viewId);
		if (v != null)
			v.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	protected void showAlert(int messageId) {
		showAlert(getString(messageId));
	}

	protected void showAlert(String message) {
		OkDialog okDialog = new OkDialog(this, message);
		okDialog.show();
	}

	/**
	 * Setting continueMusic before the launch keeps the music playing through this screen's
	 * onPause.
	 */
	@Override
	public void startActivity(Intent intent) {
		this.continueMusic = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		this.continueMusic = true;
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Posts new spinner text under the msg key; the handler applies it on its thread if a dialog
	 * is still open.
	 */
	protected void updateProgress(String message) {
		try {
			if (progressHandler != null) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("msg", message);
				msg.setData(b);
				progressHandler.sendMessage(msg);
			}
		} catch (Exception ex) {

		}
	}

}
