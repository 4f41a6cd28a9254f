/*
 * Builds save-file metadata from the file name alone, without reading the file. The constructor
 * keeps the File and calls init, which strips the extension, splits the name on underscores and
 * fills fields by position. Parsing stops at the first failure, which is logged, and fields not
 * yet reached keep their defaults.
 */
package com.lanleria.xquestbase.engine.storage;

import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed._u6e8u6e6u6e4;

public class SavedGameFile {

    public transient String questTitle;

    public int counter;

    public Date saveTime;

    public String fullName;

    public String saveType;

    public String questId;

    public int heroesCount;

    public int gameMode;

    public int savedGameFormat;

    public boolean isDownloadedQuest;

    public int questVersion;

    public File file;

    public int lastBeatenLevelNumber;

    public SavedGameFile(File file) {
        this.file = file;

        init();
    }

    private void init() {
        try {
            this.fullName = this.file.getAbsolutePath();

            String name = this.file.getName();

            // Rimuove estenzione
            int extPos = name.lastIndexOf(".");
            // A dot at position 0 is not treated as an extension, so ".xqs" stays whole while
            // "a_b.xqs" becomes "a_b".
            if (extPos > 0)
                name = name.substring(0, extPos);

            String[] p = name.split("_");

            // With fewer than six parts nothing is parsed, so counter stays 0 and saveTime stays
            // null.
            if (p.length >= 6) {
                this.counter = new DecimalFormat(_u6e8u6e6u6e4._۟ۦۥ(6942)).parse(p[0]).intValue();

                this.saveTime = new SimpleDateFormat(_u6e8u6e6u6e4._۟ۦۥ(6943)).parse(p[1]);

                this.saveType = p[2];

                this.questId = p[3];

                this.lastBeatenLevelNumber = Integer.parseInt(p[4]);

                this.heroesCount = Integer.parseInt(p[5]);

                // Se è presente un formato più moderno, lo capisce
                if (p.length >= 9) {

                    this.savedGameFormat = Integer.parseInt(p[6]);

                    this.isDownloadedQuest = Integer.parseInt(p[7]) != 0;

                    this.questVersion = Integer.parseInt(p[8]);

                    // Legge la modalità di gioco
                    if (p.length >= 10)
                        this.gameMode = Integer.parseInt(p[9]);

                } else {
                    // Format 0 marks names with six to eight parts.
                    this.savedGameFormat = 0;
                }
            }

        } catch (Exception ex) {
            // The exception is swallowed, so a bad name still yields an object with partly filled
            // fields.
            Log.e("=STORAGE=", _u6e8u6e6u6e4._۟ۦۥ(6941), ex);
        }
    }
}
