/*
 * Holds one search outcome: the card type (an empty chest by default), a gold amount and an
 * optional equipment card.
 */
package com.lanleria.xquestbase.engine.handlers;

import com.lanleria.xquestbase.common.XQConsts;
import com.lanleria.xquestbase.domain.cards.GameCardEquipment;

public class ItemSearchHandlerResult {
    public XQConsts.CardItemTypes cardType = XQConsts.CardItemTypes.EmptyChest;
    public int goldAmount;
    public GameCardEquipment equipCard = null;
}
