/*
 * The serializable base for game cards. Equality depends on cardId alone. name and description are
 * transient, so serialization drops them, and subclasses supply them through the abstract lookups.
 */
package com.lanleria.xquestbase.domain.cards;

import android.content.Context;

import java.io.Serializable;

public abstract class GameCard implements Serializable {
	public int cardId;
	public transient String name;
	public transient String description;

	private static final long serialVersionUID = 5534354546780478188L;

	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof GameCard && ((GameCard)o).cardId == cardId;
	}

	public abstract int getImageResId();
	protected abstract String getCardName(Context cx);
	protected abstract String getCardDescription(Context cx);
}
