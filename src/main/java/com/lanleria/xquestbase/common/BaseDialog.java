/*
 * Base dialog that gives dialogs the same helpers as BaseActivity: error handling with a toast,
 * default-font setup over the whole window, and view setters that ignore missing views. Views are
 * looked up in the dialog's own layout, and the Activity is recovered from the dialog's context.
 */
package com.lanleria.xquestbase.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleria.common.ui.ActivityHelper;
import com.lanleria.xquestbase.R;

import unnamed._u6e8u6e6u6e4;

public class BaseDialog extends Dialog {
	
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context, boolean cancelable, 
        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
	/**
	 * The cast throws ClassCastException when the chosen context is not an Activity.
	 */
	protected Activity getActivity() {
		Context ctx = getContext();
		
		if (ctx instanceof ContextThemeWrapper) {
			return (Activity)(((ContextThemeWrapper) ctx).getBaseContext());
		} else {
			return (Activity)ctx;
		}
    }
    
	protected String getString(int resId)
	{
		return getContext().getResources().getString(resId);
	}

	protected Typeface getDefaultFont() {
		return Typeface.createFromAsset(getContext().getAssets(), _u6e8u6e6u6e4._۟ۦۥ(6600));
	}
	
	public void handleError(Exception ex, boolean dismiss) {
		handleError(ex, dismiss, R.string.std_error_message);
	}

	/**
	 * When dismiss is true, cancel() is used rather than dismiss(), so any cancel listener given
	 * to the constructor is notified. Each step is guarded, so a reporting failure still lets
	 * cancel() run.
	 */
	public void handleError(Exception ex, boolean dismiss, int errorMessage) {
		try {
			Log.e("===ACTIVITY===", "An error has occurred.", ex);
			LogHelper.sendException(ex);
			Toast.makeText(this.getContext(), errorMessage, Toast.LENGTH_LONG).show();
		} catch (Exception intEx) {
		}
		if (dismiss) {
			try {
				cancel();
			} catch (Exception intEx) {
			}
		}
	}

	/**
	 * Starts from the window's decor view, so it only reaches views once the content has been set;
	 * failures such as a missing font asset are ignored.
	 */
	protected void initAllFonts() {
		try {
			Typeface tf = getDefaultFont();
			View rootView = getWindow().getDecorView();
			initAllFonts(rootView, tf);
		} catch (Exception ex) {
		}
	}

	protected void initAllFonts(View parent, Typeface font) {
		ActivityHelper.initAllFonts(parent, font);
	}

	protected void setTextViewValue(int textViewId, int value) {
		setTextViewValue(textViewId, String.valueOf(value));
	}

	protected void setTextViewValue(int textViewId, String value) {
		TextView txt = (TextView) this.findViewById(textViewId);
		if (txt != null)
			txt.setText(value);
	}

	protected void setViewEnabled(int viewId, boolean value) {
		View v = this.findViewById(viewId);
		if (v != null)
			v.setEnabled(value);
	}

	/**
	 * Passing false hides the view with GONE, so it frees its layout space.
	 */
	protected void setViewVisibile(int viewId, boolean value) {
		View v = this.findViewById(viewId);
		if (v != null)
			v.setVisibility(value ? View.VISIBLE : View.GONE);
	}
}
