/*
 * Shows the list of quests the player can start and starts the chosen one. onCreate sets the
 * layout, prepares fonts, the upgrade button and the selection state, then loads quests on an
 * AsyncTask. The task fills the shared quests field with the main quests and then the downloaded
 * ones. When the task finishes, the list is bound to an adapter and a click handler on the UI
 * thread. A tap either opens the paid edition for a locked quest, or sets the quest as current and
 * moves to QuestInfoActivity.
 */
package com.lanleria.xquestbase.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.lanleria.xquestbase.common.AndHelper;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.domain.quest.EditorQuestInfo;
import com.lanleria.xquestbase.engine.LevelHelper;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class QuestSelectionActivity extends BaseActivity
{
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    try
    {
      setContentView(R.layout.quest_selection);

      // initView must run before loadQuests; any exception thrown by either of them, or by
      // setContentView, goes to handleError with true.
      initView();
      loadQuests();
    }
    catch (Exception e)
    {
      handleError(e, true);
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Runs on every resume, so the menu music is restarted when the player comes back to this
    // screen.
    MusicManager.start(this, MusicManager.MUSIC_MENU);
  }

  private void initView()
  {
    initAllFonts();

    hideIfProVersion(R.id.qsBtnGetPro);

    // Called before the list loads, so SinglePlayerContext is prepared before selectQuest can run.
    SinglePlayerContext.initQuestSelection();

    Button btnPro = (Button)findViewById(R.id.qsBtnGetPro);
    btnPro.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        openUltimateEdition();
      }
    });
  }

  public void loadQuests()
  {
    // Shows the wait view and hides the list until onPostExecute calls enableWait(false).
    enableWait(true);

    new LoadQuestsTask().execute();
  }

  private class LoadQuestsTask extends AsyncTask<Void, Void, Boolean>
  {
    @Override
    protected Boolean doInBackground(Void... params)
    {
      // success only if both the main and the downloaded quests could be loaded
      boolean result = false;
      // Records whether the main quests loaded, so the second block can decide the overall result.
      boolean mainLoaded;

      // Replaces the field with a new list on each load; onPostExecute and selectQuest both read
      // this same object.
      quests = new ArrayList<EditorQuestInfo>();

      try
      {
        ArrayList<EditorQuestInfo> mainQuests = LevelHelper.getMainQuests(getBaseContext());
        quests.addAll(mainQuests);
        mainLoaded = true;
      }
      catch (Exception e)
      {
        android.util.Log.e("===LOADQUEST===", "An error has occurred.", e);
        mainLoaded = false;
      }

      // The downloaded quests are still tried when the main load failed. For example, if main
      // throws and downloaded succeeds, the list holds only the downloaded quests and the result
      // stays false.
      try
      {
        ArrayList<EditorQuestInfo> downloadedQuests = LevelHelper.getDownloadedQuests(getBaseContext());
        quests.addAll(downloadedQuests);
        result = mainLoaded;
      }
      catch (Exception e)
      {
        android.util.Log.e("===LOADQUEST===", "An error has occurred.", e);
      }

      return result;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
      try
      {
        // The adapter is built even when loading failed, so the player sees whatever part of the
        // list loaded, plus the error toast below.
        QuestSelectionArrayAdapter adapter = new QuestSelectionArrayAdapter(getBaseContext(), quests);

        ListView listData = (ListView)findViewById(R.id.qsDataList);
        listData.setAdapter(adapter);

        listData.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id)
          {
            // The position indexes the quests field directly, because the adapter was built on
            // that same list.
            selectQuest(position);
          }
        });

        if (result == false)
        {
          Toast.makeText(getBaseContext(), R.string.std_error_message, Toast.LENGTH_LONG).show();
        }
      }
      catch (Exception e)
      {
        handleError(e, true);
      }
      finally
      {
        // Runs in finally, so the wait view is hidden and the list shown even if binding threw.
        enableWait(false);
      }

    }
  }

  /**
   * Keeps the wait view and the list in opposite visibility states.
   */
  private void enableWait(boolean enable)
  {
    setViewVisibile(R.id.qsWaitView, enable);
    setViewVisibile(R.id.qsDataList, !enable);
  }

  protected void openUltimateEdition()
  {
    AndHelper.OpenUltimate(this);
  }

  private void continueGame()
  {
    Intent i = new Intent(this, QuestInfoActivity.class);
    startActivity(i);
    // finish closes this activity, so it is not left running beneath QuestInfoActivity.
    finish();
  }

  protected void selectQuest(int pos)
  {
    try
    {
      // Ignores taps with an out-of-range position and calls made while quests is still null,
      // before any load has started.
      if (pos < 0 || quests == null || pos >= quests.size())
        return;

      final EditorQuestInfo qi = quests.get(pos);

      // The same lock test the adapter uses to grey out a row, so a greyed row leads to the
      // upgrade action instead of the quest.
      if (qi.IsPaidAppOnly && XQContext.isPaidAppVersion == false)
      {
        // this quest is available only in paid version
        openUltimateEdition();
      }
      else
      {
        // all ok here
        SinglePlayerContext.setCurrentQuest(qi);

        // The tutorial quest starts with 2000 gold, written after setCurrentQuest has made it
        // the current quest.
        if (_u6e8u6e6u6e4._۟ۦۥ(1986).equals(qi.QuestId))
        {
          SinglePlayerContext.currentQuestStatus.playerGold = 2000;
        }

        continueGame();
      }

    }
    catch (Exception e)
    {
      // Errors here go to handleError with false, not the true used during creation.
      handleError(e, false);
    }
  }

  /**
   * Written by LoadQuestsTask and read by selectQuest; it is null until the first load starts.
   */
  private ArrayList<EditorQuestInfo> quests;

  /**
   * Renders one row per quest; the list it holds is the same object that was passed in from the
   * activity's quests field.
   */
  public class QuestSelectionArrayAdapter extends ArrayAdapter<EditorQuestInfo>
  {
    private final Context context;
    private final ArrayList<EditorQuestInfo> quests;

    public QuestSelectionArrayAdapter(Context context, ArrayList<EditorQuestInfo> questsArray)
    {
      super(context, R.layout.quest_selection_item, questsArray);
      this.context = context;
      this.quests = questsArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Reuses a recycled row when the ListView supplies one, and inflates a new row only when
      // convertView is null.
      if (convertView == null)
      {
        // create a new view of my layout and inflate it in the row
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(_u6e8u6e6u6e4._۟ۦۥ(536));
        // attachToRoot is false because the ListView adds the returned row itself.
        convertView = inflater.inflate(R.layout.quest_selection_item, parent, false);
      }

      // set the tag of this view, info about what row it represents 
      convertView.setTag(position);

      try
      {
        // If anything below throws, the exception is only logged and the row is returned partly
        // filled.
        EditorQuestInfo qi = quests.get(position);

        TextView tvName = (TextView)convertView.findViewById(R.id.qsItemName);
        TextView tvPlayers = (TextView)convertView.findViewById(R.id.qsItemSuggestedPlayers);
        TextView tvDifficulty = (TextView)convertView.findViewById(R.id.qsItemDifficulty);
        TextView tvLevels = (TextView)convertView.findViewById(R.id.qsItemLevelsCount);
        TextView tvDisabled = (TextView)convertView.findViewById(R.id.qsItemDisabled);

        TextView tvSuggestedTeamSizeLabel = (TextView)convertView.findViewById(R.id.qsItemSuggestedPlayersLabel);
        TextView tvLevelsCountLabel = (TextView)convertView.findViewById(R.id.qsItemLevelsCountLabel);

        // The font is loaded from the asset file on every getView call.
        Typeface font = Typeface.createFromAsset(getAssets(), "el.ttf");
        tvName.setTypeface(font);
        tvDisabled.setTypeface(font);
        tvPlayers.setTypeface(font);
        tvLevels.setTypeface(font);
        tvSuggestedTeamSizeLabel.setTypeface(font);
        tvLevelsCountLabel.setTypeface(font);
        tvDifficulty.setTypeface(font);

        tvName.setText(qi.GetCurrentTranslatedData().Title);
        // The int is concatenated into a String so that setText shows the number rather than
        // treating it as a resource id.
        tvPlayers.setText("" + qi.SuggestedTeamSize);
        tvLevels.setText("" + qi.LevelsFileNames.size());
        // A difficulty of 1 maps to easy and 3 to hard; any other value, such as 0 or 2, shows
        // normal.
        tvDifficulty.setText(qi.Difficulty == 1 ?
                getString(R.string.gmDifficultyEasy) : qi.Difficulty == 3 ?
                        getString(R.string.gmDifficultyHard) : getString(R.string.gmDifficultyNormal));

        // Both branches set every colour because a recycled row may still carry the grey from a
        // locked quest shown earlier.
        if (qi.IsPaidAppOnly && XQContext.isPaidAppVersion == false)
        {
          tvName.setTextColor(Color.GRAY);
          tvPlayers.setTextColor(Color.GRAY);
          tvDifficulty.setTextColor(Color.GRAY);
          tvLevels.setTextColor(Color.GRAY);
          tvSuggestedTeamSizeLabel.setTextColor(Color.GRAY);
          tvLevelsCountLabel.setTextColor(Color.GRAY);

          tvDisabled.setVisibility(View.VISIBLE);
        }
        else
        {
          tvName.setTextColor(Color.parseColor("#EFDB21"));
          tvPlayers.setTextColor(Color.WHITE);
          tvDifficulty.setTextColor(Color.WHITE);
          tvLevels.setTextColor(Color.WHITE);
          tvSuggestedTeamSizeLabel.setTextColor(Color.WHITE);
          tvLevelsCountLabel.setTextColor(Color.WHITE);

          // INVISIBLE rather than GONE keeps the label's space, so row layout is the same for
          // locked and unlocked quests.
          tvDisabled.setVisibility(View.INVISIBLE);
        }

        ImageView imgDownloaded = (ImageView)convertView.findViewById(R.id.qsItemIconDownloaded);
        // GONE removes the icon's space when the quest did not come from a download.
        imgDownloaded.setVisibility(qi.IsDownloadedQuest ? View.VISIBLE : View.GONE);

        ImageView imgNew = (ImageView)convertView.findViewById(R.id.qsItemIconNew);
        // Only the last main quest shows the new icon.
        imgNew.setVisibility(_u6e8u6e6u6e4._۟ۦۥ(6841).equals(qi.QuestId) ? View.VISIBLE : View.GONE);
      }
      catch (Exception e)
      {
        // Logs rendering failures under the "=LOAD=" tag.
        android.util.Log.e("=LOAD=", _u6e8u6e6u6e4._۟ۦۥ(6953), e);
      }

      // return the view to be visualized
      return convertView;
    }
  }
}
