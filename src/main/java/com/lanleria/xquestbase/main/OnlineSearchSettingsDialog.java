/*
 * Dialog for one downloaded quest that sends a 1 to 5 star rating or a delete request to the
 * server and applies the result locally. rateLevel and deleteQuest swap their panel for a progress
 * panel and start an MPClient call; RateLevelCompleted and DeleteDownloadCompleted update local
 * storage on success, show a toast on failure, and restore the panel in finally. Back and the
 * cancel panel call cancel(), while a successful delete calls dismiss(), so a caller can tell a
 * real change from closing without one. The DownloadedQuest passed in is changed in place when a
 * rating succeeds.
 */
package com.lanleria.xquestbase.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseDialog;
import com.lanleria.xquestbase.domain.quest.DownloadedQuest;
import com.lanleria.xquestbase.engine.storage.OnlineStorageHelper;
import com.lanleria.xquestbase.online.Entity.DeleteDownloadResult;
import com.lanleria.xquestbase.online.Entity.RateLevelResult;
import com.lanleria.xquestbase.online.MPClient;

public class OnlineSearchSettingsDialog extends BaseDialog implements MPClient.RateLevelCompletedDelegate, MPClient.DeleteDownloadCompletedDelegate {
    private MPClient mp;
    private DownloadedQuest level;
    /**
     * Rating last sent; it is applied to the quest only when the server accepts it.
     */
    private int ratingValue;

    public OnlineSearchSettingsDialog(Context context, DownloadedQuest level) {
        super(context, R.style.OKCanceDialogStyle);

        this.level = level;
    }

    /**
     * Swaps the delete button for its progress panel so it cannot be pressed again while a request
     * runs.
     */
    private void enableDeleting(boolean enable) {
        findViewById(R.id.osdPanelDeleteProgress).setVisibility(enable ? View.VISIBLE : View.GONE);
        findViewById(R.id.osdPanelDelete).setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * Same swap for the star row while a rating is being sent.
     */
    private void enableRating(boolean enable) {
        findViewById(R.id.osdPanelSendingRate).setVisibility(enable ? View.VISIBLE : View.GONE);
        findViewById(R.id.osdPanelRate).setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private void initMp() {
        mp = new MPClient();
        mp.RateLevelCompleted = this;
        mp.DeleteDownloadCompleted = this;
    }

    private void initView() {
        initAllFonts();

        // Allows Back and outside touches to cancel the dialog, which reaches the cancel listener
        // set by the caller.
        setCancelable(true);

        findViewById(R.id.osdPanelDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteQuest();
            }
        });
        findViewById(R.id.osdPanelCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelSettings();
            }
        });
        findViewById(R.id.osdRate1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateLevel(1);
            }
        });
        findViewById(R.id.osdRate2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateLevel(2);
            }
        });
        findViewById(R.id.osdRate3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateLevel(3);
            }
        });
        findViewById(R.id.osdRate4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateLevel(4);
            }
        });
        findViewById(R.id.osdRate5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateLevel(5);
            }
        });
    }

    private void loadLevelData() {
        ((TextView) findViewById(R.id.osdLblName)).setText(level.QuestTitle);

        // Each star is lit when MyRating exceeds its index minus one; for example MyRating 3
        // lights stars 1 to 3 and disables 4 and 5, and 0 disables all five.
        if (level.MyRating > 0)
            ((ImageView) findViewById(R.id.osdRate1)).setImageResource(R.drawable.star);
        else
            ((ImageView) findViewById(R.id.osdRate1)).setImageResource(R.drawable.star_disabled);

        if (level.MyRating > 1)
            ((ImageView) findViewById(R.id.osdRate2)).setImageResource(R.drawable.star);
        else
            ((ImageView) findViewById(R.id.osdRate2)).setImageResource(R.drawable.star_disabled);

        if (level.MyRating > 2)
            ((ImageView) findViewById(R.id.osdRate3)).setImageResource(R.drawable.star);
        else
            ((ImageView) findViewById(R.id.osdRate3)).setImageResource(R.drawable.star_disabled);

        if (level.MyRating > 3)
            ((ImageView) findViewById(R.id.osdRate4)).setImageResource(R.drawable.star);
        else
            ((ImageView) findViewById(R.id.osdRate4)).setImageResource(R.drawable.star_disabled);

        if (level.MyRating > 4)
            ((ImageView) findViewById(R.id.osdRate5)).setImageResource(R.drawable.star);
        else
            ((ImageView) findViewById(R.id.osdRate5)).setImageResource(R.drawable.star_disabled);
    }

    @Override
    public void DeleteDownloadCompleted(DeleteDownloadResult result) {
        try {
            if (result.IsOk) {
                // The local copy is removed only after the server confirms, then dismiss() closes
                // the dialog without the cancel path.
                OnlineStorageHelper.DeleteDownloadedQuest(getContext(), level);
                dismiss();
            } else {
                // Shows the server message when there is one, else a generic server error.
                if (result.ErrorMessage != null && result.ErrorMessage.length() != 0)
                    Toast.makeText(getContext(), result.ErrorMessage, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getContext(), R.string.omServerError, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            handleError(ex, false);
        } finally {
            // Restores the delete button whatever the outcome, including an exception.
            enableDeleting(false);
        }
    }

    @Override
    public void RateLevelCompleted(RateLevelResult result) {
        try {
            if (result.IsOk) {
                // Ignores a success that arrives with no quest or no rating chosen, so MyRating
                // never becomes 0 this way.
                if (level != null && ratingValue > 0) {
                    level.MyRating = ratingValue;
                    OnlineStorageHelper.SaveDownloadedQuestOnly(getContext(), level);

                    // Redraws the stars from the new MyRating.
                    loadLevelData();
                }
            } else {
                if (result.ErrorMessage != null && result.ErrorMessage.length() != 0)
                    Toast.makeText(getContext(), result.ErrorMessage, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getContext(), R.string.omServerError, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            handleError(ex, false);
        } finally {
            enableRating(false);
        }
    }

    public void cancelSettings() {
        cancel();
    }

    public void deleteQuest() {
        try {
            enableDeleting(true);

            mp.DeleteDownload(level.QuestId);
        } catch (Exception ex) {
            enableDeleting(false);
            handleError(ex, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back cancels rather than dismisses, so a caller treats it as closing without changes.
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.online_search_settings_dialog);

            initMp();
            initView();
            loadLevelData();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    public void rateLevel(int value) {
        try {
            enableRating(true);

            // Stored before the request so the completion knows which value the server accepted.
            ratingValue = value;

            // The rating is sent for this quest's current version.
            mp.RateLevel(level.QuestId, level.QuestVersion, ratingValue);
        } catch (Exception ex) {
            enableRating(false);
            handleError(ex, false);
        }
    }
}
