/*
 * Shows the player's saved games and lets them resume or delete one. onCreate shows a wait view
 * and starts LoadSavesTask, which reads the save files in the background, keeps only those whose
 * quest id matches a known quest and gives each its translated quest title. onPostExecute binds
 * that list to the ListView through SavedGameArrayAdapter, and enableWait(false) then shows either
 * the list or the empty view. A row tap passes its position to loadGame, which indexes the same
 * savedGames list the adapter shows. A row's delete button asks for confirmation, deletes the file
 * and reloads the whole list.
 */
package com.lanleria.xquestbase.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.controls.OkCancelDialog;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.domain.quest.EditorQuestTranslatedData;
import com.lanleria.xquestbase.engine.LevelHelper;
import com.lanleria.xquestbase.engine.storage.SavedGameFile;
import com.lanleria.xquestbase.engine.storage.StorageHelper;
import com.lanleria.xquestbase.game.GameActivity;

import java.io.File;
import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class LoadGameActivity extends BaseActivity {

    /**
     * Replaced by a new list at the start of every background load; the adapter and loadGame both
     * index into this list, so a row position is also a valid index here.
     */
    private ArrayList<SavedGameFile> savedGames;
    /**
     * Set to true only by the cancel listener. The dismiss listener runs on every close of a
     * Dialog, including a cancel, and reads this flag to tell a confirmation from a cancellation.
     */
    private boolean dialogCancelled;

    /**
     * With wait true only the wait view is visible. With false the list is shown if savedGames has
     * at least one entry; a null or empty list shows the no-data view instead.
     */
    private void enableWait(boolean wait) {
        if (wait) {
            setViewVisibile(R.id.lgWaitView, true);
            setViewVisibile(R.id.lgDataList, false);
            setViewVisibile(R.id.lgNoDataView, false);
        } else {
            if (savedGames != null && savedGames.size() > 0) {
                setViewVisibile(R.id.lgWaitView, false);
                setViewVisibile(R.id.lgDataList, true);
                setViewVisibile(R.id.lgNoDataView, false);
            } else {
                setViewVisibile(R.id.lgWaitView, false);
                setViewVisibile(R.id.lgDataList, false);
                setViewVisibile(R.id.lgNoDataView, true);
            }
        }
    }

    private void initView() {
        initAllFonts();
    }

    /**
     * The wait view hides the list while it is rebuilt; the task's onPostExecute calls
     * enableWait(false) in a finally block, so this state always ends.
     */
    private void loadSavesList() {
        enableWait(true);
        new LoadSavesTask().execute();
    }

    /**
     * The file is deleted only when the confirmation dialog is dismissed without being cancelled;
     * errors while building the dialog or deleting are reported without closing the screen.
     */
    protected void deleteGame(View v, final File savedGameFile) {
        try {
            // Reset here because the field keeps its value from any earlier dialog on this screen.
            dialogCancelled = false;
            OkCancelDialog dialog = new OkCancelDialog(this, getString(R.string.lgDeleteConfirm), false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    try {
                        if (!dialogCancelled) {
                            StorageHelper.deleteGame(savedGameFile);
                            // After a delete the list is read again from storage instead of
                            // removing one row, so the list and savedGames stay in step.
                            loadSavesList();
                        }
                    } catch (Exception ex) {
                        handleError(ex, false);
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogCancelled = true;
                }
            });
            dialog.show();
        } catch (Exception ex) {
            handleError(ex, false);
        }
    }

    /**
     * item is the tapped list position; a negative or too-large position, or a null list, does
     * nothing. On success this screen is finished so back does not return to it; on a load error
     * the screen stays and the error uses the gmErrorLoading message.
     */
    protected void loadGame(int item) {
        try {
            if (item >= 0 && savedGames != null && item < savedGames.size()) {
                SavedGameFile savedFile = savedGames.get(item);
                try {
                    // saveType "1" is an in-game save: GameActivity gets the file path in the
                    // load-game extra and reads the file itself. Any other value is loaded here,
                    // before the level info screen opens.
                    if (StorageHelper.SAVE_TYPE_IN_GAME.equals(savedFile.saveType)) {
                        Intent intent = new Intent(this, GameActivity.class);
                        intent.putExtra(_u6e8u6e6u6e4._۟ۦۥ(6948), savedFile.fullName);
                        startActivity(intent);
                    } else {
                        StorageHelper.loadLevelCompleteSavedGame(this, savedFile);
                        startActivity(new Intent(this, LevelInfoActivity.class));
                    }
                    finish();
                } catch (Exception ex) {
                    handleError(ex, false, R.string.gmErrorLoading);
                }
            }
        } catch (Exception e) {
            handleError(e, false);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.load_game);
            initView();
            loadSavesList();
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
     * Fills one load_game_item row per SavedGameFile; games is the list passed in, which the task
     * passes as savedGames.
     */
    public class SavedGameArrayAdapter extends ArrayAdapter<SavedGameFile> {
        private final Context context;
        private final ArrayList<SavedGameFile> games;

        public SavedGameArrayAdapter(Context context, ArrayList<SavedGameFile> games) {
            super(context, R.layout.load_game_item, games);
            this.context = context;
            this.games = games;
        }

        // METHOD TO CREATE CUSTOM VIEW
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a layout is inflated only when no old row is given, and every
            // field below is set on each call, both branches included, so a reused row shows no
            // data from its earlier position.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(_u6e8u6e6u6e4._۟ۦۥ(536));
                convertView = inflater.inflate(R.layout.load_game_item, parent, false);
            }
            convertView.setTag(position);
            try {
                // SET VALUES ON DISPLAY OBJECTS
                SavedGameFile item = games.get(position);
                TextView tvSaveType = (TextView) convertView.findViewById(R.id.lgItemSaveType);
                TextView tvSaveTypeSep = (TextView) convertView.findViewById(R.id.lgItemSaveTypeSep);
                TextView tvDate = (TextView) convertView.findViewById(R.id.lgItemDate);
                TextView tvLevelNumber = (TextView) convertView.findViewById(R.id.lgItemLevelNumber);
                TextView tvQuestName = (TextView) convertView.findViewById(R.id.lgItemQuestName);
                ImageView backImage = (ImageView) convertView.findViewById(R.id.lgItemBackImage);
                Button btnDelete = (Button) convertView.findViewById(R.id.lgItemButtonDelete);
                ImageView imgHardcore = (ImageView) convertView.findViewById(R.id.lgItemHardcore);

                // The font is read from the assets again on each getView call.
                Typeface tf = Typeface.createFromAsset(getAssets(), "el.ttf");

                tvSaveType.setTypeface(tf);
                tvSaveTypeSep.setTypeface(tf);
                tvDate.setTypeface(tf);
                tvLevelNumber.setTypeface(tf);
                tvQuestName.setTypeface(tf);

                // Captured as final so each row's delete button removes the file of that row and
                // not of a later reused position.
                final File savedGameFile = item.file;
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteGame(v, savedGameFile);
                    }
                });

                tvQuestName.setText(item.questTitle);

                // The shown number is one more than lastBeatenLevelNumber, so a save with 2 levels
                // beaten shows 3.
                tvLevelNumber.setText(context.getString(R.string.lgItemLevelNumber, item.lastBeatenLevelNumber + 1));

                if (StorageHelper.SAVE_TYPE_IN_GAME.equals(item.saveType)) {
                    tvSaveType.setText(R.string.lgItemTypeInGame);
                    backImage.setImageResource(R.drawable.quest_load1_bg);
                } else {
                    tvSaveType.setText(R.string.lgItemTypeLevelComplete);
                    backImage.setImageResource(R.drawable.quest_load2_bg);
                }

                // Date and time are each formatted with the device's locale settings and joined by
                // a space.
                String s = DateFormat.getDateFormat(context).format(item.saveTime) + " " + DateFormat.getTimeFormat(context).format(item.saveTime);
                tvDate.setText(s);

                // gameMode 1 is the value that modeSelHardcore stores, so only those saves show
                // the hardcore icon; any other value hides it.
                imgHardcore.setVisibility(item.gameMode == 1 ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                // A binding error is only logged; the row is still returned and may be partly
                // filled.
                Log.e("=LOAD=", _u6e8u6e6u6e4._۟ۦۥ(6953), e);
            }
            return convertView;
        }
    }

    /**
     * Builds savedGames off the main thread; the Boolean result is false only when reading or
     * matching throws.
     */
    private class LoadSavesTask extends AsyncTask<Void, Void, Boolean> {

        protected Boolean doInBackground(Void... params) {
            try {
                savedGames = new ArrayList<SavedGameFile>();
                SavedGameFile[] savedGamesList = StorageHelper.getSavedGamesList(getBaseContext());
                // Quests are read only when at least one save exists.
                if (savedGamesList != null && savedGamesList.length > 0) {
                    ArrayList<EditorQuestInfo> quests = LevelHelper.getAllQuests(getBaseContext());
                    // creating quests list for display
                    for (SavedGameFile file : savedGamesList) {
                        // Kept as the title when the matching quest has no translated data for the
                        // current language.
                        file.questTitle = "???";
                        for (EditorQuestInfo quest : quests) {
                            if (quest.QuestId.equals(file.questId)) {
                                EditorQuestTranslatedData qData = quest.GetCurrentTranslatedData();
                                if (qData != null)
                                    file.questTitle = qData.Title;
                                // Only saves whose questId matches a quest are added, so saves of
                                // unknown quests are left out of the list; break stops at the
                                // first matching quest.
                                savedGames.add(file);
                                break;
                            }
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                Log.e("===LOADSAVES===", _u6e8u6e6u6e4._۟ۦۥ(6829), e);
                // onPostExecute shows a toast for false; any saves added before the failure are
                // still listed.
                return false;
            }
        }

        protected void onPostExecute(Boolean result) {
            try {
                // With no saves no adapter is set, and enableWait hides the list and shows the
                // no-data view.
                if (savedGames != null && savedGames.size() > 0) {
                    SavedGameArrayAdapter adapter = new SavedGameArrayAdapter(getBaseContext(), savedGames);
                    ListView listView = (ListView) findViewById(R.id.lgDataList);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            loadGame(position);
                        }
                    });
                }

                if (!result) {
                    Toast.makeText(getBaseContext(), R.string.std_error_message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                handleError(e, true);
            } finally {
                enableWait(false);
            }
        }
    }

}
