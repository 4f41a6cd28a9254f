/*
 * Runs the online menu: it builds an MPClient, registers itself as the handler for its four
 * completion callbacks, and fills the shared static MPContext with device id, app version and OS
 * text. The wait panel shows while Login runs, and LoginCompleted then opens either the player
 * panel or the register panel. A successful registration calls initView again to log in, and that
 * login shows the new passcode once. After a successful login the info messages are fetched once,
 * and a rename goes through UpdatePlayer. initMp must run before initView, because Login and the
 * other requests use mp.
 */
package com.lanleria.xquestbase.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanleria.common.common.DeviceUDIDFactory;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.online.Entity.BaseResult;
import com.lanleria.xquestbase.online.Entity.InfoMessage;
import com.lanleria.xquestbase.online.Entity.InfoMessagesResult;
import com.lanleria.xquestbase.online.Entity.InfoMessagesStorage;
import com.lanleria.xquestbase.online.Entity.LoginResult;
import com.lanleria.xquestbase.online.Entity.RegisterResult;
import com.lanleria.xquestbase.online.Entity.UpdatePlayerResult;
import com.lanleria.xquestbase.online.MPClient;
import com.lanleria.xquestbase.online.MPContext;

import java.util.Random;

import unnamed._u6e8u6e6u6e4;

/**
 * Each MPClient callback lands in one of the four *Completed methods below, which switch the
 * visible panel from the result flags.
 */
public class OnlineMainActivity extends BaseActivity implements MPClient.LoginCompletedDelegate,
		MPClient.InfoMessagesCompletedDelegate, MPClient.RegisterCompletedDelegate,
		MPClient.UpdatePlayerCompletedDelegate {
	/**
	 * Name sent with Register or UpdatePlayer; UpdatePlayerCompleted copies it into
	 * MPContext.PlayerName on success, so it must be set before the request.
	 */
	private String editingPlayerName;
	/**
	 * Keeps GetInfoMessages to a single request per activity, even though LoginCompleted can run
	 * again after a registration.
	 */
	private boolean messagesLoaded;
	private MPClient mp;
	/**
	 * Set by RegisterCompleted and cleared by the next successful LoginCompleted, so the passcode
	 * alert appears only once.
	 */
	private boolean showRegisterMessage;

	/**
	 * Rejects a name that is empty or whitespace only, showing a toast and returning false.
	 */
	private boolean checkData() {
		EditText txtEditName = (EditText) findViewById(R.id.omTxtEditName);

		if (txtEditName.getText() == null || txtEditName.getText().toString().trim().length() == 0) {
			Toast.makeText(this, XQRes2.getString(R.string.omWrnSelectNickname), Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	/**
	 * Each flag drives one panel; every caller passes exactly one true, so only one panel is
	 * visible at a time.
	 */
	private void enablePage(boolean showRegisterPanel, boolean showMainPanel, boolean showErrorPanel,
			boolean showWaitPanel) {
		setViewVisibile(R.id.omPanelMain, showMainPanel);
		setViewVisibile(R.id.omPanelError, showErrorPanel);
		setViewVisibile(R.id.omPanelWait, showWaitPanel);
		setViewVisibile(R.id.omPanelRegister, showRegisterPanel);
	}

	/**
	 * Assigns the delegates before any request is sent, so no completion can arrive without a
	 * handler.
	 */
	private void initMp() {
		mp = new MPClient();
		mp.LoginCompleted = this;
		mp.InfoMessagesCompleted = this;
		mp.RegisterCompleted = this;
		mp.UpdatePlayerCompleted = this;

		try {
			DeviceUDIDFactory deviceUIDFactory = new DeviceUDIDFactory(this);
			MPContext.DeviceId = deviceUIDFactory.getDeviceUuid().toString();
		} catch (Exception e) {
			// devo bloccare l'app
			Toast.makeText(this, _u6e8u6e6u6e4._۟ۦۥ(6958), Toast.LENGTH_LONG).show();
			finish();
		}
		MPContext.AppVersion = XQContext.appVersionNumber;
		MPContext.OsVersion = _u6e8u6e6u6e4._۟ۦۥ(6959) + Build.VERSION.RELEASE;
	}

	private void initView() {
		initAllFonts();
		// Keeps the wait panel up until LoginCompleted replaces it.
		enablePage(false, false, false, true);
		mp.Login();
	}

	private void loadInfoMessage(String message) {
		if (message != null && message.length() > 0) {
			setTextViewValue(R.id.omLblServerMessage, message);
		}
	}

	/**
	 * Shows the cached last message at once, then sends its number to the server, or 0 if nothing
	 * is cached.
	 */
	private void loadInfoMessages() {
		InfoMessage msg = InfoMessagesStorage.getLastMessage(this);

		// A MessageNum of 0 counts as no message.
		if (msg != null && msg.MessageNum > 0) {
			loadInfoMessage(msg.MessageText);
		}

		if (!messagesLoaded) {
			messagesLoaded = true;
			if (mp != null) {
				mp.GetInfoMessages(msg != null ? msg.MessageNum : 0);
			}
		}
	}

	@Override
	public void InfoMessagesCompleted(InfoMessagesResult result) {
		// IsCancelled escluso
		try {
			// On a server error the error text goes into the message label and not the error
			// panel, so the player panel stays usable.
			if (!result.HasError) {
				if (result.HasNoData) {
					// nessun messaggio
					return;
				}

				// The stored message is shown at once on the next visit, before the server
				// replies.
				if (result.IsOk) {
					InfoMessage msg = new InfoMessage();
					msg.MessageNum = result.MessageNum;
					msg.MessageText = result.MessageText;

					InfoMessagesStorage.storeMessage(this, msg);

					loadInfoMessage(msg.MessageText);
				}
			} else {
				loadInfoMessage(XQRes2.getString(R.string.omErrorLoadingMessages));
			}
		} catch (Exception e) {
			loadInfoMessage(XQRes2.getString(R.string.omErrorLoadingMessages));
		}
	}

	@Override
	public void LoginCompleted(LoginResult result) {
		try {
			// A cancelled login changes nothing, so the wait panel stays.
			if (!result.IsCancelled) {

				if (!result.HasError) {
					// A result with no error that is not OK counts as an unregistered player and
					// opens the register panel.
					if (result.IsOk) {
						MPContext.PlayerId = result.PlayerId;
						MPContext.Passcode = result.Passcode;
						MPContext.PlayerName = result.PlayerName;

						if (showRegisterMessage) {
							showRegisterMessage = false;
							String txt = XQRes2.getString(R.string.omRegisterComplete) + "\n" + MPContext.Passcode;
							showAlert(txt);
						}

						showPlayer();

						// carico i messaggi in un secondo tempo
						loadInfoMessages();

					} else {
						showRegister();
					}
				} else {
					showError(result);
				}
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	public void RegisterCompleted(RegisterResult result) {
		try {
			if (!result.IsCancelled) {

				if (!result.HasError) {
					// Returns to the register panel and keeps the typed name so the user can pick
					// another.
					if (result.AlreadyExists) {
						enablePage(true, false, false, false);
						Toast.makeText(this, XQRes2.getString(R.string.omErrorAlreadyExist), Toast.LENGTH_LONG).show();
					} else if (result.IsOk) {
						// Logs in again to get PlayerId and Passcode; the flag makes that login
						// show the passcode.
						showRegisterMessage = true;
						initView();
					}
				} else {
					showError(result);
				}
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	@Override
	public void UpdatePlayerCompleted(UpdatePlayerResult result) {
		try {
			if (!result.IsCancelled) {

				if (!result.HasError) {
					if (result.AlreadyExists) {
						Toast.makeText(this, XQRes2.getString(R.string.omErrorAlreadyExist), Toast.LENGTH_LONG).show();
					} else if (result.IsOk) {
						// Only an OK result updates the name; on AlreadyExists the old name stays.
						MPContext.PlayerName = editingPlayerName;
					}
				} else {
					Toast.makeText(this, XQRes2.getString(R.string.std_error_message) + "\n" + result.ErrorMessage,
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			handleError(e, false);
		} finally {
			// Runs for every outcome, including a cancelled one, so the wait panel opened by
			// updatePlayerName is always replaced by the player panel.
			showPlayer();
		}
	}

	protected void editName() {

		try {

			final EditText input = new EditText(this);
			input.setText(MPContext.PlayerName);
			input.setSingleLine(true);
			InputFilter[] FilterArray = new InputFilter[1];
			// Caps the new nickname at 25 characters.
			FilterArray[0] = new InputFilter.LengthFilter(25);
			input.setFilters(FilterArray);

			new AlertDialog.Builder(this).setTitle(XQRes2.getString(R.string.omEditTitle))
					.setMessage(XQRes2.getString(R.string.omEditNickname)).setView(input)
					.setPositiveButton(R.string.std_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The trimmed text may be empty; updatePlayerName ignores it.
							String editText = input.getText().toString().trim();
							updatePlayerName(editText);
						}
					}).setNegativeButton(R.string.std_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Canceled.
						}
					}).show();

		} catch (Exception e) {
			handleError(e, false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.online_main);

			// Assigned before the calls below, whose result and error paths read strings through
			// XQRes2.
			XQRes2.ctx = this;

			initMp();
			// initMp finishes the activity when no device id can be had.
			if (isFinishing())
				return;

			this.setKeepScreenOn();

			// Reset before initView, so the first successful login starts the message fetch.
			messagesLoaded = false;

			initView();

		} catch (Exception e) {
			handleError(e, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starts the menu music on every resume, including returns from the child activities
		// opened below.
		MusicManager.start(this, MusicManager.MUSIC_MENU);

	}
	public void onlineMainAchievements(View view) {
		try {
			// Raised before the child activity starts, as in the help and search handlers.
			continueMusic = true;
			startActivity(new Intent(this, AchievementsListActivity.class));
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	public void onlineMainEditPlayer(View view) {
		editName();
	}

	public void onlineMainHelp(View view) {
		try {
			continueMusic = true;
			startActivity(new Intent(this, OnlineAboutActivity.class));
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	public void onlineMainRegister(View view) {
		registerPlayer();
	}

	public void onlineMainSearchQuests(View view) {

		try {
			continueMusic = true;
			startActivity(new Intent(this, OnlineSearchActivity.class));
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	public void onlineMainShowPasscode(View view) {
		showPasscode();
	}

	protected void registerPlayer() {
		try {

			// If validation fails, the register panel stays as it is.
			if (checkData()) {
				enablePage(false, false, false, true);
				EditText txtEditName = (EditText) findViewById(R.id.omTxtEditName);
				// The trimmed name is kept for the request.
				editingPlayerName = txtEditName.getText().toString().trim();
				mp.Register(editingPlayerName);
			}

		} catch (Exception e) {
			showError(e);
		}
	}

	/**
	 * Prefers the server's error text and falls back to the generic message when it is null or
	 * empty.
	 */
	private void showError(BaseResult result) {
		if (result.ErrorMessage != null && result.ErrorMessage.length() > 0) {
			setTextViewValue(R.id.omLblError, result.ErrorMessage);
		} else {
			setTextViewValue(R.id.omLblError, XQRes2.getString(R.string.omErrorGeneric));
		}
		enablePage(false, false, true, false);
	}

	/**
	 * Passes false to handleError, then shows the generic text on the error panel.
	 */
	private void showError(Exception e) {
		handleError(e, false);
		setTextViewValue(R.id.omLblError, XQRes2.getString(R.string.omErrorGeneric));
		enablePage(false, false, true, false);
	}

	private void showPasscode() {
		try {
			String txt = XQRes2.getString(R.string.omShowPasscode) + "\n" + MPContext.Passcode;
			showAlert(txt);
		} catch (Exception e) {
			handleError(e, false);
		}
	}

	/**
	 * Reads the name from MPContext, so it shows whatever the last login or update stored.
	 */
	private void showPlayer() {
		setTextViewValue(R.id.omLblPlayerName, MPContext.PlayerName);
		enablePage(false, true, false, false);
	}

	private void showRegister() {
		EditText txtEditName = (EditText) findViewById(R.id.omTxtEditName);
		// A suggestion is filled in only when the field is empty, so text the user typed is kept.
		if (txtEditName.getText() == null || txtEditName.getText().toString().trim().length() == 0) {
			Random r = new Random();
			// nextInt(899999) gives 0..899998, so the added number runs from 100000 to 999998 and
			// always has six digits.
			txtEditName.setText(_u6e8u6e6u6e4._۟ۦۥ(6960) + (100000 + r.nextInt(999999 - 100000)));
		}

		enablePage(true, false, false, false);
	}

	private void updatePlayerName(String name) {
		try {
			// An empty name sends nothing, and the panel stays as it was.
			if (name != null && name.length() > 0) {
				enablePage(false, false, false, true);

				editingPlayerName = name;
				mp.UpdatePlayer(MPContext.PlayerId, editingPlayerName);
			}
		} catch (Exception e) {
			// If the request cannot be sent, no callback will hide the wait panel, so the player
			// panel is restored here.
			handleError(e, false);
			showPlayer();
		}
	}
}
