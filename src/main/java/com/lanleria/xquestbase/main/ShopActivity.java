/*
 * Lets the player buy or sell equipment cards during a quest, working on the state held in
 * SinglePlayerContext.currentQuestStatus. The isSellingItems flag decides the highlight, which
 * cards are listed, the price shown and what each item's button does. The flag is changed by
 * shopSelectBuy and shopSelectSell. loadEquipmentList rebuilds the item views from scratch. Buy
 * mode lists purchasable cards that at least one living hero may use; sell mode lists the player's
 * own cards. A buy or sell updates gold and cards, saves achievement stats, then reloads both the
 * gold label and the list.
 */
package com.lanleria.xquestbase.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleria.xquestbase.R;
import com.lanleria.xquestbase.common.BaseActivity;
import com.lanleria.xquestbase.common.MusicManager;
import com.lanleria.xquestbase.common.ScreenManager;
import com.lanleria.xquestbase.common.XQContext;
import com.lanleria.xquestbase.domain.Hero;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.game.SinglePlayerContext;
import com.lanleria.xquestbase.engine.CardsHelper;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

import java.util.ArrayList;

import unnamed._u6e8u6e6u6e4;

public class ShopActivity extends BaseActivity
{
  /**
   * Starts false, so the screen opens in buy mode.
   */
  private boolean isSellingItems = false;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    try
    {
      setContentView(R.layout.shop);

      initView();
      // Runs after initView, so the gold label and the buy highlight are set before the list is
      // first built.
      loadEquipmentList();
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

    MusicManager.start(this, MusicManager.MUSIC_QUEST);
  }

  /**
   * Takes a View so it has the shape of a click handler; it resets to buy mode and rebuilds the
   * list.
   */
  public void shopSelectBuy(View v)
  {
    isSellingItems = false;
    highlightSelected();

    loadEquipmentList();
  }

  public void shopSelectSell(View v)
  {
    isSellingItems = true;
    highlightSelected();

    loadEquipmentList();
  }

  private void initView()
  {
    initAllFonts();
    loadCurrentGold();
    highlightSelected();
  }

  private void highlightSelected()
  {
    // Exceptions are ignored here, so a failed highlight does not stop the list from loading.
    try
    {
      if (isSellingItems)
      {
        // Passing null clears the highlight from the buy container.
        findViewById(R.id.shBuyContainer).setBackgroundDrawable(null);
        findViewById(R.id.shSellContainer).setBackgroundResource(R.drawable.char_highlight);
      }
      else
      {
        findViewById(R.id.shBuyContainer).setBackgroundResource(R.drawable.char_highlight);
        findViewById(R.id.shSellContainer).setBackgroundDrawable(null);
      }
    }
    catch (Exception e)
    {
    }
  }

  private void loadCurrentGold()
  {
    int playerGold = SinglePlayerContext.currentQuestStatus.playerGold;
    setTextViewValue(R.id.shGoldLabel, "" + playerGold);
  }

  private void loadEquipmentList()
  {
    try
    {
      Typeface font = getDefaultFont();

      ArrayList<GameCardEquipment> items = null;

      // Must run before initEquipDetailsView, which sizes each item from
      // ScreenManager.totalScreenWidthPx.
      ScreenManager.init(this);

      if (isSellingItems)
      {
        // Sell mode shows the player's live card list itself, so a sale changes what the next
        // reload displays.
        items = SinglePlayerContext.currentQuestStatus.playerEquipmentCards;
      }
      else
      {
        items = new ArrayList<GameCardEquipment>();

        // see if there is one item that AT LEAST one of my heroes can use
        ArrayList<GameCardEquipment> myCards = CardsHelper.getPurchasableCards(this);

        // The break adds each card at most once. For example, a card allowed for heroes 1 and 3 is
        // added when hero 1 matches, and hero 3 is not checked.
        for (GameCardEquipment card : myCards)
        {
          for (Hero h : SinglePlayerContext.playerHeroes)
          {
            // Heroes for whom isAliveOrNormalMode is false do not count toward making a card
            // purchasable.
            if (SinglePlayerContext.isAliveOrNormalMode(h) == false)
              continue;

            if (card.IsHeroAllowed(h.heroType))
            {
              items.add(card);
              break;
            }
          }
        }
      }

      // An empty list in either mode shows the matching "nothing to buy" or "nothing to sell"
      // message instead of the list panel.
      if (items == null || items.size() < 1)
      {
        if (isSellingItems)
        {
          setTextViewValue(R.id.shNoDataView, getString(R.string.shNoDataToSell));
        }
        else
        {
          setTextViewValue(R.id.shNoDataView, getString(R.string.shNoDataToBuy));
        }
        setViewVisibile(R.id.shNoDataView, true);
        setViewVisibile(R.id.shListPanel, false);
      }
      else
      {
        setViewVisibile(R.id.shNoDataView, false);
        setViewVisibile(R.id.shListPanel, true);

        LinearLayout container = (LinearLayout)findViewById(R.id.shList);
        // Clears the old item views first, so a reload after a buy or sell does not add
        // duplicates.
        container.removeAllViews();

        for (int i = 0; i < items.size(); i++)
        {
          // Inflated without a parent; initEquipDetailsView then gives it explicit LinearLayout
          // params before it is added.
          View v = View.inflate(this, R.layout.equip_item, null);

          initEquipDetailsView(v, items.get(i));
          initAllFonts(v, font);

          container.addView(v);
        }
      }
    }
    catch (Exception e)
    {
      handleError(e, true);
    }
  }

  /**
   * Only reached from the button listener set in initEquipDetailsView, which attaches it only when
   * the action is allowed.
   */
  public void buyOrSellEquipment(final GameCardEquipment card)
  {
    try
    {
      if (isSellingItems)
      {
        SinglePlayerContext.sellEquipment(card);
        AchievementContext.EquipmentSold(this, card);
      }
      else
      {
        SinglePlayerContext.currentQuestStatus.playerEquipmentCards.add(card);
        int oldGold = SinglePlayerContext.currentQuestStatus.playerGold;
        // Deducts the cost. For example, 150 gold and a cost of 120 leaves 30; affordability was
        // checked when the button was made visible.
        SinglePlayerContext.currentQuestStatus.playerGold = oldGold - card.goldCost;

        AchievementContext.EquipmentPurchased(this, card);
      }

      // Achievements
      AchievementContext.saveStats(this);

      // show new achievement unlocked, if there is one
      if (AchievementContext.lastUnlockedAchievement != null)
      {
        ShowAchievementMessage(AchievementContext.lastUnlockedAchievement.Description);
        // Clears the stored achievement so its message appears only once.
        AchievementContext.lastUnlockedAchievement = null;
      }

      loadCurrentGold();
      // Gold is refreshed first, then the list, so each buy button is checked again against the
      // new gold.
      loadEquipmentList();
    }
    catch (Exception e)
    {
      handleError(e, false);
    }
  }

  public void initEquipDetailsView(View v, final GameCardEquipment e)
  {
    try
    {
      // dynamic size according to screen size
      int itemWidthPx = (int)(ScreenManager.totalScreenWidthPx / 100f * 70f);
      int marginPx = ScreenManager.dpiToPx(10);

      // The item is 70% of the screen width and as tall as its parent; for example, a 1080 px wide
      // screen gives 756 px, with a 10 dp right margin.
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidthPx, LinearLayout.LayoutParams.MATCH_PARENT);
      llp.setMargins(0, 0, marginPx, 0); // right margin only
      v.setLayoutParams(llp);

      // Tags the view with the card id, not with its position in the list.
      v.setTag(e.cardId);

      View equipPanel = v.findViewById(R.id.eiEquipPanel);
      View buySellPanel = v.findViewById(R.id.eiBuySellPanel);
      View itemEquippedImage = v.findViewById(R.id.eiItemEquippedImage);

      View itemImage = v.findViewById(R.id.eiItemImage);

      TextView tvItemName = (TextView)v.findViewById(R.id.eiItemName);
      TextView tvItemDesc = (TextView)v.findViewById(R.id.eiItemDesc);
      TextView tvItemCat = (TextView)v.findViewById(R.id.eiItemCategory);
      TextView tvItemCost = (TextView)v.findViewById(R.id.eiItemCost);
      Button btnBuySell = (Button)v.findViewById(R.id.eiBtnBuySell);
      TextView tvItemEquipped = (TextView)v.findViewById(R.id.eiItemEquipped);

      // The shared equipment item layout is used here in shop form: the equip panel is hidden and
      // the buy/sell panel is shown.
      equipPanel.setVisibility(View.GONE);
      buySellPanel.setVisibility(View.VISIBLE);
      itemEquippedImage.setVisibility(View.GONE);

      // ----------

      if (isSellingItems)
      {
        // sell
        btnBuySell.setText(R.string.shSellItem);
        // In sell mode the price shown is getSellCost, not goldCost.
        tvItemCost.setText("" + e.getSellCost());

        String equippedBy = null;

        // Names the first hero whose equipment list contains this card, as judged by contains.
        for (Hero h : SinglePlayerContext.playerHeroes)
        {
          if (h.equipments.contains(e))
          {
            equippedBy = h.name;
            break;
          }
        }

        if (equippedBy != null)
          tvItemEquipped.setText(getString(R.string.eiEquipped, equippedBy));
        else
          tvItemEquipped.setText(R.string.eiNotEquipped);

        tvItemEquipped.setVisibility(View.VISIBLE);
      }
      else
      {
        // buy
        btnBuySell.setText(R.string.eiBuyItem);
        tvItemCost.setText("" + e.goldCost);

        tvItemEquipped.setVisibility(View.GONE);
      }

      // ----------

      tvItemName.setText(e.name);

      tvItemDesc.setText(CardsHelper.getEquipmentDescription(this, e));
      tvItemCat.setText(CardsHelper.getEquipmentCategoryName(e.equipCategory));

      itemImage.setBackgroundResource(e.getImageResId());

      boolean isBuyAllowed = false;

      if (isSellingItems)
      {
        // In sell mode the button appears only for cards that are not quest items.
        isBuyAllowed = e.isQuestItem == false;
      }
      else
      {
        int playerGold = SinglePlayerContext.currentQuestStatus.playerGold;
        // Equal gold is enough; for example, 100 gold allows a card that costs 100.
        isBuyAllowed = playerGold >= e.goldCost;
      }

      if (isBuyAllowed)
      {
        btnBuySell.setVisibility(View.VISIBLE);
        btnBuySell.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            buyOrSellEquipment(e);
          }
        });
      }
      else
      {
        // invisible rather than gone, so the button keeps its place in the layout
        btnBuySell.setVisibility(View.INVISIBLE);
        // Removes any click listener, so the hidden button does nothing.
        btnBuySell.setOnClickListener(null);
      }

      // ---------- hero previews!

      for (int i = 0; i < 4; i++)
      {
        // The loop always covers four hero slots, numbered 1 to 4 in the view ids; slots at or
        // above heroCount are hidden.
        int heroCount = SinglePlayerContext.playerHeroes.size();

        String idStart = _u6e8u6e6u6e4._۟ۦۥ(6965);
        String idType = _u6e8u6e6u6e4._۟ۦۥ(1180);

        if (i < heroCount)
        {
          Hero h = SinglePlayerContext.playerHeroes.get(i);

          if (h != null && SinglePlayerContext.isAliveOrNormalMode(h))
          {
            // The view id is looked up by a name built from idStart plus the slot number, i + 1.
            View heroView = v.findViewById(getResources().getIdentifier(idStart + (i + 1), idType, XQContext.packageName));
            heroView.setVisibility(View.VISIBLE);
            heroView.setBackgroundResource(h.getIconResId());

            boolean heroAllowed = e.IsHeroAllowed(h.heroType);

            // The allowed marker is found by name, eiHeroAllowed1 to eiHeroAllowed4, and shows
            // equip_ok or equip_not for this hero's type.
            ImageView ivAllowed = (ImageView)v.findViewById(getResources().getIdentifier("eiHeroAllowed" + (i + 1), idType, XQContext.packageName));

            ivAllowed.setImageResource(heroAllowed ? R.drawable.equip_ok : R.drawable.equip_not);
          }
          else
          {
            // dead! 
            View heroView = v.findViewById(getResources().getIdentifier(idStart + (i + 1), idType, XQContext.packageName));
            // Heroes that are null or fail isAliveOrNormalMode have their preview hidden.
            heroView.setVisibility(View.GONE);
          }
        }
        else
        {
          // hero not available
          View heroView = v.findViewById(getResources().getIdentifier(idStart + (i + 1), idType, XQContext.packageName));
          heroView.setVisibility(View.GONE);
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure is only logged, and the item view keeps whatever was set before the exception.
      android.util.Log.e("==EquipSelection==", _u6e8u6e6u6e4._۟ۦۥ(6957), ex);
    }
  }
}
