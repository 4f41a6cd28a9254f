/*
 * Lists quests offered by the server, marks the ones already stored on the device, and lets the
 * user download a quest or open settings for a downloaded one. onCreate wires an MPClient whose
 * list and download completions both call back into this activity, then loadQuests shows the wait
 * panel and asks for the list. ListLevelsCompleted keeps the full result in allLevels, and
 * loadLevelsData syncs download flags and filters it by the radio buttons into levels, which backs
 * the ListView. A tap goes through selectQuest, which uses levels by position, to either
 * showQuestSettings or downloadQuest. GetLevelCompleted saves the quest, updates the entry in
 * place, rebuilds the list, and ends the download state in its finally block.
 */
package com.lanleria.xquestbase.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import net.iharder.Base64;
import com.lanleria.common.ui.ActivityHelper;
import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.common.XQRes2;
import com.lanleria.xquestbase.domain.quest.DownloadedQuest;
import com.lanleria.xquestbase.engine.storage.OnlineStorageHelper;
import com.lanleria.xquestbase.online.Entity.BaseResult;
import com.lanleria.xquestbase.online.Entity.GetLevelResult;
import com.lanleria.xquestbase.online.Entity.ListLevelsResult;
import com.lanleria.xquestbase.online.Entity.ListLevelsSingleResult;
import com.lanleria.xquestbase.online.MPClient;

import java.util.ArrayList;
import java.util.Date;

import unnamed._u6e8u6e6u6e4;

/**
 * Both MPClient callbacks are implemented here so one activity can own the list request and the
 * per-quest download.
 */
public class OnlineSearchActivity extends BaseActivity implements MPClient.ListLevelsCompletedDelegate, MPClient.GetLevelCompletedDelegate {
    private MPClient mp;
    /**
     * Filtered subset actually bound to the list; a list position is an index into this list, not
     * into allLevels.
     */
    private ArrayList<ListLevelsSingleResult> levels;
    /**
     * Complete server result; its entries are shared with levels and their flags are changed in
     * place, so both lists see every update.
     */
    private ArrayList<ListLevelsSingleResult> allLevels;
    private ProgressDialog downloadProgressDialog;
    /**
     * Entry whose GetLevel request is running; GetLevelCompleted builds the stored quest from it
     * and marks it downloaded, and enableDownload(false) clears it.
     */
    private ListLevelsSingleResult downloadingLevel;
    private boolean downloadInProgress;
    /**
     * Cancelling a dialog also dismisses it; this flag, set in onCancel, tells onDismiss whether
     * to skip the reload.
     */
    private boolean dialogCancelled;

    /**
     * Recomputes each server entry's download state from locally stored quests. IsDownloaded and
     * IsNewVersion are cleared first, so a quest deleted or updated since the last check no longer
     * shows as downloaded or as an update.
     */
    private void checkDownloadedLevels() {
        try {
            // With no server list loaded there is nothing to match, so the flags are left alone.
            if (allLevels != null && allLevels.size() > 0) {
                for (ListLevelsSingleResult rl : allLevels) {
                    rl.IsDownloaded = false;
                    rl.IsNewVersion = false;
                }
                // Reads the quests stored on the device; if none are stored, every entry keeps the
                // cleared flags.
                ArrayList<DownloadedQuest> dlist = OnlineStorageHelper.GetDownloadedQuests(this);
                if (dlist != null && dlist.size() > 0) {
                    for (int i = allLevels.size() - 1; i >= 0; i--) {
                        ListLevelsSingleResult rl = allLevels.get(i);
                        for (DownloadedQuest dl : dlist) {
                            if (rl.QuestId != null && rl.QuestId.equals(dl.QuestId)) {
                                // A newer server version means the entry counts as an update and
                                // not as downloaded; for example server version 3 against local
                                // version 2 sets only IsNewVersion, so the "downloaded" filter
                                // hides it and a tap downloads it again.
                                if (rl.QuestVersion > dl.QuestVersion) {
                                    rl.IsNewVersion = true;
                                } else {
                                    rl.IsDownloaded = true;
                                    rl.DownloadDate = dl.DownloadDate;
                                }
                                // The first stored quest with the same id decides the entry; later
                                // matches are ignored.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    /**
     * Refuses paid-only quests in the free build; otherwise it shows the progress dialog,
     * remembers the entry and requests it, and the result returns through GetLevelCompleted.
     */
    private void downloadQuest(ListLevelsSingleResult quest) {
        try {
            if (quest.IsPaidAppOnly && !XQContext.isPaidAppVersion) {
                showAlert(XQRes2.getString(R.string.osDownloadPaidOnly));
            } else {
                // The dialog is shown before the request so the user cannot tap another row while
                // it runs.
                enableDownload(true);
                downloadingLevel = quest;
                mp.GetLevel(quest.QuestId);
            }
        } catch (Exception ex) {
            handleError(ex, false);
            // Undoes the dialog and clears downloadingLevel when the request could not be started.
            enableDownload(false);
        }
    }

    /**
     * True builds and shows a fresh blocking progress dialog; false resets the download fields and
     * closes whichever dialog was last created.
     */
    private void enableDownload(boolean enable) {
        if (enable) {
            try {
                downloadProgressDialog = new ProgressDialog(this);
                downloadProgressDialog.setMessage(XQRes2.getString(R.string.osDownloadProgress));
                downloadProgressDialog.setIndeterminate(true);
                // Neither Back nor an outside touch closes the dialog, so the only way out is
                // enableDownload(false) from the completion or error path.
                downloadProgressDialog.setCancelable(false);
                downloadProgressDialog.setCanceledOnTouchOutside(false);
                downloadProgressDialog.show();
            } catch (Exception ex) {
                handleError(ex, false);
            }
        } else {
            try {
                downloadInProgress = false;
                downloadingLevel = null;
                // The dialog may be null if no download was ever started or building it failed.
                if (downloadProgressDialog != null) downloadProgressDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Callers pass exactly one true flag, so a single panel among list, error, wait and no-data is
     * shown at a time.
     */
    private void enablePage(boolean showNoData, boolean showList, boolean showError, boolean showWait) {
        setViewVisibile(R.id.osDataList, showList);
        setViewVisibile(R.id.osPanelError, showError);
        setViewVisibile(R.id.osPanelWait, showWait);
        setViewVisibile(R.id.osPanelNoData, showNoData);

        if (showNoData) {
            // The empty message depends on the filter, so an empty "downloaded" view reads
            // differently from an empty server list.
            if (isShowDownloaded())
                setTextViewValue(R.id.osLblNoData, XQRes2.getString(R.string.osNoDataDownloaded));
            else
                setTextViewValue(R.id.osLblNoData, XQRes2.getString(R.string.osNoData));
        }
    }

    private void initMp() {
        mp = new MPClient();
        mp.ListLevelsCompleted = this;
        mp.GetLevelCompleted = this;
    }

    private void initView() {
        initAllFonts();

        // The list starts unfiltered; isShowDownloaded reads this radio group on every rebuild.
        RadioButton btn = (RadioButton) findViewById(R.id.osBtnShowAll);
        btn.setChecked(true);
    }

    private boolean isShowDownloaded() {
        RadioButton btn = (RadioButton) findViewById(R.id.osBtnShowDownloaded);
        return btn.isChecked();
    }

    /**
     * Rebuilds levels from allLevels. When checkDownloaded is true the flags are first recomputed
     * from storage; when false the flags already on the entries are used, as after a download that
     * set them in memory or a filter change.
     */
    private void loadLevelsData(boolean checkDownloaded) {
        try {
            // Cleared first so that if rebuilding fails, selectQuest finds no list and ignores
            // taps.
            levels = null;

            if (allLevels != null && allLevels.size() > 0) {
                if (checkDownloaded) checkDownloadedLevels();
                boolean showDownloaded = isShowDownloaded();
                levels = new ArrayList<ListLevelsSingleResult>();
                for (ListLevelsSingleResult rl : allLevels) {
                    if (showDownloaded && !rl.IsDownloaded)
                        continue;

                    levels.add(rl);
                }

                // Filtering can empty the list, for example "downloaded" chosen with nothing
                // stored, which shows the no-data panel instead of an empty list.
                if (levels.size() <= 0) {
                    enablePage(true, false, false, false);
                } else {
                    OnlineSearchArrayAdapter adapter = new OnlineSearchArrayAdapter(this, levels);
                    ListView listView = (ListView) findViewById(R.id.osDataList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                            // Position indexes levels, the same list handed to the adapter, so row
                            // and entry stay aligned.
                            selectQuest(position);
                        }
                    });
                    listView.invalidateViews();

                    enablePage(false, true, false, false);
                }
            } else
                enablePage(true, false, false, false);
        } catch (Exception ex) {
            showError(ex, XQRes2.getString(R.string.osErrorLoadingLevels));
        }
    }

    private void loadQuests() {
        try {
            // The wait panel stays up until ListLevelsCompleted replaces it.
            enablePage(false, false, false, true);
            mp.ListLevels();
        } catch (Exception ex) {
            showError(ex, XQRes2.getString(R.string.osErrorLoadingLevels));
        }
    }

    /**
     * Prefers the server's message and falls back to the generic text when it is null or empty.
     */
    private void showError(BaseResult result) {
        if (result.ErrorMessage != null && result.ErrorMessage.length() > 0)
            setTextViewValue(R.id.osLblError, result.ErrorMessage);
        else
            setTextViewValue(R.id.osLblError, XQRes2.getString(R.string.omErrorGeneric));

        enablePage(false, false, true, false);
    }

    private void showError(Exception ex, String message) {
        handleError(ex, false);

        if (message != null && message.length() > 0)
            setTextViewValue(R.id.osLblError, message);
        else
            setTextViewValue(R.id.osLblError, XQRes2.getString(R.string.omErrorGeneric));

        enablePage(false, false, true, false);
    }

    @SuppressWarnings("deprecation")
    private void showQuestSettings(final ListLevelsSingleResult quest) {
        try {
            DownloadedQuest q = OnlineStorageHelper.GetDownloadedQuestById(this, quest.QuestId);
            if (q != null) {
                // Reset for each dialog so an earlier cancel does not suppress this dialog's
                // reload.
                dialogCancelled = false;

                OnlineSearchSettingsDialog dlg = new OnlineSearchSettingsDialog(this, q);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!dialogCancelled) {
                            // Reloads with a storage check because the dialog may have deleted the
                            // quest, which must clear its downloaded mark.
                            loadLevelsData(true);
                        }
                    }
                });
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogCancelled = true;
                    }
                });

                dlg.show();
            }
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    @Override
    public void GetLevelCompleted(GetLevelResult result) {
        try {
            if (!result.HasError) {
                if (result.IsOk) {
                    OnlineStorageHelper.SaveDownloadedQuest(this, new DownloadedQuest(downloadingLevel), Base64.decode(result.LevelContents));
                    // Flags are set in memory so the following rebuild can skip re-reading storage
                    // and still show the quest as current.
                    downloadingLevel.IsDownloaded = true;
                    downloadingLevel.IsNewVersion = false;
                    downloadingLevel.DownloadDate = new Date();

                    showAlert(R.string.omDownloadComplete);

                    loadLevelsData(false);
                } else {
                    showAlert(result.ErrorMessage);
                }
            } else if (result.ErrorMessage != null && result.ErrorMessage.length() > 0)
                showAlert(result.ErrorMessage);
            else
                showAlert(R.string.omErrorGeneric);
        } catch (Exception ex) {
            handleError(ex, false);
        } finally {
            // Runs on every path, so the progress dialog always closes and downloadingLevel is
            // cleared even when saving throws.
            enableDownload(false);
        }
    }

    @Override
    public void ListLevelsCompleted(ListLevelsResult result) {
        try {
            // A cancelled request is ignored, leaving the current panel as it was.
            if (!result.IsCancelled) {
                if (!result.HasError) {
                    // Replaces the whole list; flags are recomputed from storage by the rebuild
                    // that follows.
                    allLevels = result.Results;
                    loadLevelsData(true);
                } else {
                    showError(result);
                }
            }
        } catch (Exception ex) {
            showError(ex, XQRes2.getString(R.string.osErrorLoadingLevels));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.online_search);

            initMp();
            initView();
            loadQuests();
        } catch (Exception ex) {
            handleError(ex, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MusicManager.start(this, MusicManager.MUSIC_MENU);
    }

    /**
     * Switching filters only re-filters; download flags are not re-read from storage.
     */
    public void onlineSearchShowAll(View view) {
        loadLevelsData(false);
    }

    public void onlineSearchShowDownloaded(View view) {
        loadLevelsData(false);
    }

    /**
     * Out-of-range positions, a missing list, or downloadInProgress being true make the tap a
     * no-op.
     */
    protected void selectQuest(int position) {
        try {
            if (downloadInProgress) return;
            if (position < 0) return;
            if (levels == null || position >= levels.size()) return;

            ListLevelsSingleResult q = levels.get(position);

            try {
                // Entries with only IsNewVersion set are not downloaded, so tapping them downloads
                // the newer version instead of opening settings.
                if (q.IsDownloaded)
                    showQuestSettings(q);
                else
                    downloadQuest(q);
            } catch (Exception ex) {
                handleError(ex, false);
            }
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    /**
     * Row adapter over the filtered list; it reads the entries' fields and flags but does not
     * change them.
     */
    public class OnlineSearchArrayAdapter extends ArrayAdapter<ListLevelsSingleResult> {
        private final Context context;
        private final ArrayList<ListLevelsSingleResult> quests;

        public OnlineSearchArrayAdapter(Context context, ArrayList<ListLevelsSingleResult> quests) {
            super(context, R.layout.online_search_item, quests);
            this.context = context;
            this.quests = quests;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // A recycled row is reused as is; only a new row is inflated.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(_u6e8u6e6u6e4._۟ۦۥ(536));
                rowView = inflater.inflate(R.layout.online_search_item, parent, false);
            }

            rowView.setTag(position);

            try {
                ListLevelsSingleResult item = quests.get(position);

                // Fonts are applied on every call because a recycled row may come from elsewhere
                // in the list.
                ActivityHelper.initAllFonts(rowView, Typeface.createFromAsset(OnlineSearchActivity.this.getAssets(), "el.ttf"));

                TextView viewLblName = (TextView) rowView.findViewById(R.id.osItemName);
                TextView viewLblAuthor = (TextView) rowView.findViewById(R.id.osItemLblAuthor);
                TextView viewLblDownloadDate = (TextView) rowView.findViewById(R.id.osItemLblDownloadDate);
                TextView viewLblDownloads = (TextView) rowView.findViewById(R.id.osItemLblDownloads);
                TextView viewLblLanguages = (TextView) rowView.findViewById(R.id.osItemLblLanguages);
                TextView viewLblLevelsCount = (TextView) rowView.findViewById(R.id.osItemLblLevelsCount);
                TextView viewLblRating = (TextView) rowView.findViewById(R.id.osItemLblRating);
                TextView viewLblVersion = (TextView) rowView.findViewById(R.id.osItemLblVersion);
                TextView viewLblVersionDate = (TextView) rowView.findViewById(R.id.osItemLblVersionDate);
                ImageView viewIconNex = (ImageView) rowView.findViewById(R.id.osItemIconNex);
                ImageView viewIconTest = (ImageView) rowView.findViewById(R.id.osItemIconTest);
                ImageView viewIconUpdate = (ImageView) rowView.findViewById(R.id.osItemIconUpdate);
                ImageView viewIconDownloaded = (ImageView) rowView.findViewById(R.id.osItemIconDownloaded);
                View viewPanelDownloadInfo = rowView.findViewById(R.id.osItemPanelDownloadInfo);

                viewLblName.setText(item.QuestTitle);
                viewLblAuthor.setText(item.QuestAuthor);

                // The date is written only for downloaded entries; for others the panel holding it
                // is hidden below, so old text from a recycled row is not seen.
                if (item.IsDownloaded && item.DownloadDate != null) {
                    try {
                        // Formats date and time with the device's locale settings; if formatting
                        // throws, the Date's own string is used.
                        viewLblDownloadDate.setText(DateFormat.getDateFormat(getContext()).format(item.DownloadDate) + " " + DateFormat.getTimeFormat(getContext()).format(item.DownloadDate));
                    } catch (Exception dex) {
                        viewLblDownloadDate.setText(item.DownloadDate.toString());
                    }
                }

                viewLblDownloads.setText(String.valueOf(item.DownloadsCount));
                viewLblLanguages.setText(item.QuestSupportedCultures);
                viewLblLevelsCount.setText(String.valueOf(item.QuestLevelsCount));
                viewLblRating.setText(String.valueOf(item.RatingsAvgValue));
                viewLblVersion.setText(String.valueOf(item.QuestVersion));
                viewLblVersionDate.setText(item.getQuestVersionDateLocal(getContext()));

                // Each icon is set to VISIBLE or GONE on every call, so a recycled row never keeps
                // a previous entry's icons.
                viewIconNex.setVisibility(item.IsNexQuest ? View.VISIBLE : View.GONE);
                viewIconTest.setVisibility(item.IsTestVersion() ? View.VISIBLE : View.GONE);
                viewIconUpdate.setVisibility(item.IsNewVersion ? View.VISIBLE : View.GONE);
                viewIconDownloaded.setVisibility(item.IsDownloaded ? View.VISIBLE : View.GONE);
                viewPanelDownloadInfo.setVisibility(item.IsDownloaded ? View.VISIBLE : View.GONE);
            } catch (Exception ex) {
                // A failure is only logged, and the row is returned partly filled rather than
                // breaking the list.
                Log.e("=QUEST SEARCH=", _u6e8u6e6u6e4._۟ۦۥ(6953), ex);
            }

            return rowView;
        }
    }
}
