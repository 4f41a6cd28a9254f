/*
 * Builds an AssetQuestLevel from an XML asset, read with a pull parser from GameContext.ctx. Start
 * tags create containers in nesting order: the Squares list, then a row per
 * ArrayOfQuestLevelSquare, then a square per QuestLevelSquare, then its Tile, Item or Character.
 * Text events fill fields on whichever sub-object's flag is set, and end tags clear those flags.
 * The cursor fields are shared across all three handlers and persist between calls.
 */
package com.lanleria.xquestbase.engine;

import com.lanleria.xquestbase.domain.game.GameContext;
import com.lanleria.xquestbase.domain.level.AssetQuestLevel;
import com.lanleria.xquestbase.domain.level.AssetQuestLevelChar;
import com.lanleria.xquestbase.domain.level.AssetQuestLevelItem;
import com.lanleria.xquestbase.domain.level.AssetQuestLevelSquare;
import com.lanleria.xquestbase.domain.level.AssetQuestLevelTile;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LevelParser {

    /**
     * Parse cursor shared by the handlers. loadLevel does not reset it, so values left by an
     * earlier call stay until a new tag overwrites them.
     */
    private AssetQuestLevelSquare currentSquare = null;
    private ArrayList<AssetQuestLevelSquare> currentRow = null;
    private boolean isTile = false;
    private boolean isItem = false;
    private boolean isChar = false;

    public AssetQuestLevel loadLevel(int questId, int levelNumber) throws Exception {
    	
    	AssetQuestLevel result = new AssetQuestLevel();
    	
        InputStream is = null;
        // Both numbers are padded to two digits: quest 3, level 12 gives level_03_12.xml. Values
        // of three or more digits keep all their digits.
        String fileName = "level_" + new DecimalFormat("00").format(questId) + "_" + new DecimalFormat("00").format(levelNumber) + ".xml";
        
        try {

        	is = GameContext.ctx.getAssets().open(fileName);
        	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces enabled, getName returns the local name, so prefixed tags still
            // match the plain names compared below.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            InputStreamReader isr = new InputStreamReader(is);
            xpp.setInput(isr);

            int eventType = xpp.getEventType();
            String currentTag = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    currentTag = xpp.getName();
                    parseTag(result, currentTag);
                } else if (eventType == XmlPullParser.END_TAG) {
                	parseEndTag(xpp.getName());
                	// Clearing the tag stops the whitespace text after a closing tag from being
                	// assigned to the tag that just ended.
                	currentTag = null;
                } else if (eventType == XmlPullParser.TEXT) {
                	// Text directly inside a container tag, such as indentation after Tile,
                	// matches no name in parseValue and is ignored.
                	parseValue(result, currentTag, xpp.getText());
                }
                eventType = xpp.next();
            }

        } catch (Exception ex) {
        	// Failures propagate to the caller, and the stream is still closed in finally.
        	throw ex;
        } finally {
        	if (is != null) {
        		try { is.close(); } catch (Exception e) { }
        	}
        }
        
        return result;
    }
    
    /**
     * Only the three sub-object flags are cleared. The ends of rows, squares and the Squares list
     * change nothing.
     */
    private void parseEndTag(String tagName) {
    	if ("Tile".equals(tagName)) {
    		isTile = false;
    	} else if ("Item".equals(tagName)) {
    		isItem = false;
    	} else if ("Character".equals(tagName)) {
    		isChar = false;
    	}
    }
    
    /**
     * The XML must nest Squares, row, square, then Tile/Item/Character in that order. An earlier
     * child dereferences a null list or square.
     */
    private void parseTag(AssetQuestLevel level, String tagName) {
    	
    	if ("Squares".equals(tagName)) {
    		level.Squares = new ArrayList<ArrayList<AssetQuestLevelSquare>>();
    	} else if ("ArrayOfQuestLevelSquare".equals(tagName)) {
    		currentRow = new ArrayList<AssetQuestLevelSquare>();
    		level.Squares.add(currentRow);
    	} else if ("QuestLevelSquare".equals(tagName)) {
    		currentSquare = new AssetQuestLevelSquare();
    		currentRow.add(currentSquare);
    	} else if ("Tile".equals(tagName)) {
    		isTile = true;
    		currentSquare.Tile = new AssetQuestLevelTile();
    	} else if ("Item".equals(tagName)) {
    		isItem = true;
    		currentSquare.Item = new AssetQuestLevelItem();
    	} else if ("Character".equals(tagName)) {
    		isChar = true;
    		currentSquare.Character = new AssetQuestLevelChar();
    	}
    	
    }
    
    /**
     * Where several flags are set, Tile is checked before Item and Item before Character, so the
     * first match gets the value.
     */
    private void parseValue(AssetQuestLevel level, String tagName, String text) {
    	if ("LevelNumber".equals(tagName)) {
    		level.LevelNumber = parseInt(text);
    	} else if ("TileSize".equals(tagName)) {
    		level.TileSize = parseInt(text);
    	} else if ("SquareType".equals(tagName)) {
    		// The comparison is case-sensitive, so "s" becomes N.
    		currentSquare.SquareType = "S".equals(text) ? AssetQuestLevelSquare.SquareTypes.S : AssetQuestLevelSquare.SquareTypes.N;
    	} else if ("ImagePath".equals(tagName)) {
    		if (isTile) {
    			currentSquare.Tile.ImagePath = text;
    		} else if (isItem) {
    			currentSquare.Item.ImagePath = text;
    		} else if (isChar) {
    			currentSquare.Character.ImagePath = text;
    		}
    	} else if ("WidthCols".equals(tagName)) {
    		if (isTile) {
    			currentSquare.Tile.WidthCols = parseInt(text);
    		} else if (isItem) {
    			currentSquare.Item.WidthCols = parseInt(text);
    		}
    	} else if ("HeightRows".equals(tagName)) {
    		if (isTile) {
    			currentSquare.Tile.HeightRows = parseInt(text);
    		} else if (isItem) {
    			currentSquare.Item.HeightRows = parseInt(text);
    		}
    	} else if ("CustomAttackDice".equals(tagName)) {
    		if (isChar) {
    			currentSquare.Character.CustomAttackDice = parseInt(text);
    		}
    	} else if ("CustomDefenseDice".equals(tagName)) {
    		if (isChar) {
    			currentSquare.Character.CustomDefenseDice = parseInt(text);
    		}
    	} else if ("PrizeGold".equals(tagName)) {
    		if (isChar) {
    			currentSquare.Character.PrizeGold = parseInt(text);
    		} else if (isItem) {
    			currentSquare.Item.PrizeGold = parseInt(text);
    		}
    	} else if ("PrizeCardId".equals(tagName)) {
    		if (isChar) {
    			currentSquare.Character.PrizeCardId = parseInt(text);
    		} else if (isItem) {
    			currentSquare.Item.PrizeCardId = parseInt(text);
    		}
    	} else if ("SpecialCharName".equals(tagName)) {
    		if (isChar) {
    			currentSquare.Character.SpecialCharName = text;
    		}
    	} else if ("IsBoss".equals(tagName)) {
    		if (isChar) {
    			// "true" in any case gives true; any other text gives false.
    			currentSquare.Character.IsBoss = text != null && text.equalsIgnoreCase("true") ?  true : false;
    		}
    	} else if ("IsSpecial".equals(tagName)) {
    		if (isItem) {
    			currentSquare.Item.IsSpecial = text != null && text.equalsIgnoreCase("true") ? true : false;
    		}
    	}
    }
    
    /**
     * Returns 0 for null or non-numeric text. Integer.parseInt does not trim, so " 12" also gives
     * 0.
     */
    private int parseInt(String s) {
    	if (s != null) {
	    	try {
	    		return Integer.parseInt(s);
	    	} catch (Exception ex) { }
    	}
    	return 0;
    }
}
