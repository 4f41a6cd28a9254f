package com.lanleria.xquestbase.engine.handlers;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.LevelCharacter;
import com.lanleria.xquestbase.domain.LevelItem;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;
import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.game.GameContextSP;
import com.lanleria.xquestbase.engine.CardsHelper;
import com.lanleria.xquestbase.engine.achievements.AchievementContext;

import java.util.ArrayList;

public class ItemSearchHandler {

    /**
     * nextInt(60) gives 0..59, rounded down to a multiple of 10. The result is 50..100 in steps of
     * 10. Example: 37 becomes 30, which returns 80.
     */
    public static int getGoldChestAmount() {
        int goldAmount = GameContext.rnd.nextInt(60);
        goldAmount -= goldAmount % 10;
        return goldAmount + 50;
    }

    /**
     * Same rounding as the chest, so the result is 10..60 in steps of 10.
     */
    public static int getGoldPurseAmount() {
        int goldAmount = GameContext.rnd.nextInt(60);
        goldAmount -= goldAmount % 10;
        return goldAmount + 10;
    }

    private static ItemSearchHandlerResult searchArmory() {
        ItemSearchHandlerResult result = new ItemSearchHandlerResult();
        ArrayList<GameCardEquipment> cards;

        // Richiede i dettagli delle carte che possono essere offerte dal venditore
        cards = CardsHelper.getPurchasableCards(GameContext.ctx);

        // Sceglie una carta casuale
        if (cards != null && cards.size() > 0) {
            // Picks uniformly among the purchasable cards. A null or empty list leaves equipCard
            // null and cardType EmptyChest.
            result.equipCard = cards.get(GameContext.rnd.nextInt(cards.size()));
        }

        return result;
    }

    /**
     * Precedence is armory, then fixed gold, then fixed card, then a random search. Decorations
     * get a lower luck bonus (+0.5) than other items (+1.1). The item is marked searched and the
     * achievement counted whatever the outcome.
     */
    public static ItemSearchHandlerResult searchItem(LevelCharacter character, LevelItem levelItem) {
        ItemSearchHandlerResult result = new ItemSearchHandlerResult();

        // Memorizza il fatto che l'oggetto è stato perquisito
        levelItem.hasBeenSearched = true;

        // Dichiara l'oggetto speciale trovato
        if (levelItem.isSpecial)
            GameContextSP.level.setSpecialItemSearched();

        // Se è stata trovata un'armeria, genera semplicemente una carta
        if (levelItem.itemType == XQConsts.LevelItemTypes.armory) {
            if (levelItem.prizeCardId > 0) {
                result.equipCard = CardsHelper.getSpecialCardById(levelItem.prizeCardId);
            } else {
                result = searchArmory();
            }
        } else if (levelItem.prizeGold > 0) {
            // A fixed gold prize wins over prizeCardId when both are set.
            result.cardType = XQConsts.CardItemTypes.GoldChest;
            result.goldAmount = levelItem.prizeGold;
        } else if (levelItem.prizeCardId > 0) {
            result.equipCard = CardsHelper.getSpecialCardById(levelItem.prizeCardId);
        } else if (levelItem.itemType == XQConsts.LevelItemTypes.searchableDecoration)
            result = ItemSearchHandler.searchRoom(true, character.getLuckFactor() + 0.5f);
        else
            result = ItemSearchHandler.searchRoom(true, character.getLuckFactor() + 1.1f);

        // Dichiara l'oggetto stato perquisito
        AchievementContext.ItemSearched(GameContext.ctx);
        if (result.cardType == XQConsts.CardItemTypes.EmptyChest)
            AchievementContext.EmptyItemFound(GameContext.ctx);

        return result;
    }

    /**
     * Genera una carta oggetto ed un quantitativo di oro
     *
     * @param includeBadCards Dichiara che si vuole includere na carta negativa (attivazione di mostro/trappola)
     * @param luckFactor      Fattore di fortuna del personaggio
     */
    public static ItemSearchHandlerResult searchRoom(boolean includeBadCards, float luckFactor) {

        // cardPercentage lies in [0, 101), and each band spans from the current threshold up to
        // the previous one. Example with luckFactor 1 and bad cards: chest above 92, purse 80-92,
        // trap 76-80, monster 68-76, and so on down to minor life 20-28. Below 20 the result stays
        // EmptyChest. More luck widens the bands and shrinks the empty range. Because &&
        // short-circuits, a false includeBadCards skips the -4 and -8, so the later bands sit 12
        // points higher.
        ItemSearchHandlerResult result = new ItemSearchHandlerResult();

        // Genera un numero casuale da 0 a 101 (escluso)
        float cardPercentage = GameContext.rnd.nextFloat() * 101;

        // Soglia corrente: ogni carta occupa una fascia sotto quella della carta precedente
        float threshold = 100 - luckFactor * 8;

        // Baule di oro
        if (cardPercentage > threshold) {
            result.cardType = XQConsts.CardItemTypes.GoldChest;
            result.goldAmount = getGoldChestAmount();
        }

        // Borsa di oro
        else if (cardPercentage > (threshold -= luckFactor * 12)) {
            result.cardType = XQConsts.CardItemTypes.GoldPurse;
            result.goldAmount = getGoldPurseAmount();
        }

        // Se è possibile avere carte negative, carta per attivare una trappola
        else if (includeBadCards && cardPercentage > (threshold -= 4)) {
            result.cardType = XQConsts.CardItemTypes.TrapDamage;
        }

        // Se è possibile avere carte negative, carta per attivare un mostro
        else if (includeBadCards && cardPercentage > (threshold -= 8)) {
            result.cardType = XQConsts.CardItemTypes.SpawnMonster;
        }

        // Carta fortuna, restituisce una carta con due azioni
        else if (cardPercentage > (threshold -= luckFactor * 4)) {
            result.cardType = XQConsts.CardItemTypes.DoubleAttackActions;
        }

        // Carta fortuna, restituisce una carta con doppio movimento
        else if (cardPercentage > (threshold -= luckFactor * 4)) {
            result.cardType = XQConsts.CardItemTypes.DoubleMovementDice;
        }

        // Carta per aggiungere molti dadi per la difesa
        else if (cardPercentage > (threshold -= luckFactor * 4)) {
            result.cardType = XQConsts.CardItemTypes.AddLargeDefenseDice;
        }

        // Carta per aggiungere pochi dadi per la difesa
        else if (cardPercentage > (threshold -= luckFactor * 8)) {
            result.cardType = XQConsts.CardItemTypes.AddMinorDefenseDice;
        }

        // Carta per aggiungere molti dadi per l'attacco
        else if (cardPercentage > (threshold -= luckFactor * 4)) {
            result.cardType = XQConsts.CardItemTypes.AddLargeAttackDice;
        }

        // Carta per aggiungere pochi dadi per l'attacco
        else if (cardPercentage > (threshold -= luckFactor * 8)) {
            result.cardType = XQConsts.CardItemTypes.AddMinorAttackDice;
        }

        // Carta per aggiungere molti punti vita
        else if (cardPercentage > (threshold -= luckFactor * 8)) {
            result.cardType = XQConsts.CardItemTypes.AddLargeLifePoints;
        }

        // Carta per aggiungere pochi punti vita
        else if (cardPercentage > (threshold -= luckFactor * 8)) {
            result.cardType = XQConsts.CardItemTypes.AddMinorLifePoints;
        }

        // With no matching band this is EmptyChest with zero gold.
        return result;
    }

}
