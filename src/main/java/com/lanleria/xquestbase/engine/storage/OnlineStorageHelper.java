package com.lanleria.xquestbase.engine.storage;

import android.content.Context;

import com.lanleria.common.common.StorageEngine;
import com.lanleria.xquestbase.common.JSonHelper;
import com.lanleria.xquestbase.domain.quest.DownloadedQuest;
import com.lanleria.xquestbase.domain.quest.DownloadedQuestComparator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.codehaus.jackson.type.TypeReference;

import unnamed._u6e8u6e6u6e4;

public class OnlineStorageHelper {

    // Prefisso per i nomi di default dei file salvati
    private static final String QUEST_FILE_NAME_PREFIX = "DL";

    // Estensione dei file di salvataggio
    private static final String QUEST_FILE_NAME_EXTENSION = ".xqs";

    // Nome file contenente l'elenco dei quest scaricati
    private static final String DOWNLOADED_QUESTS_FILENAME = "dlquests.lst";

    // Cartella contenente i file salvati
    private static final String DL_QUESTS_FOLDER_NAME = "dls";

    public static final String FILE_NAME_SEPARATOR = "_";

    /**
     * The name is the prefix below, then gameName as given, then the .xqs extension.
     */
    public static String BuildQuestFileName(String gameName) {
        StringBuilder sb = new StringBuilder(_u6e8u6e6u6e4._۟ۦۥ(6938));

        sb.append(gameName);

        return sb.toString() + QUEST_FILE_NAME_EXTENSION;
    }

    /**
     * Any failure deleting the file is ignored, so the entry is still removed from the list.
     * IOException can only come from reading or writing the list.
     */
    public static void DeleteDownloadedQuest(Context ctx, DownloadedQuest quest) throws IOException {
        try {
            StorageEngine se = new StorageEngine();

            // Si crea la directory, se non esiste
            se.createDirectoryIfNotExist(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939));

            // Elimina il file dell'avventura
            se.deleteFile(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939), quest.LevelFileName);
        } catch (Exception ex) {
        }

        // Chiede l'elenco dei quest scaricati
        ArrayList<DownloadedQuest> list = GetDownloadedQuests(ctx);

        // Rimuove il quest da eliminare
        list.remove(quest);


        // Salva la lista dei quest scaricati
        SaveLevelsList(ctx, list);
    }


    /**
     * Returns the first match, or null. Entries with a null QuestId are skipped, and a null
     * questId matches nothing.
     */
    public static DownloadedQuest GetDownloadedQuestById(Context ctx, String questId) throws IOException {

        // Chiede l'elenco dei quest scaricati
        ArrayList<DownloadedQuest> list = GetDownloadedQuests(ctx);

        // Cerca il quest con l'identificativo richiesto
        for (DownloadedQuest h : list) {
            if (h.QuestId != null && h.QuestId.equals(questId)) {
                return h;
            }
        }

        return null;
    }


    /**
     * quest must not be null. Only its LevelFileName is used.
     */
    public static byte[] GetDownloadedQuestContents(Context ctx, DownloadedQuest quest) throws IOException {
        return GetDownloadedQuestContents(ctx, quest.LevelFileName);
    }

    /**
     * @param fileName Nome del file dell'avventura scaricata
     */
    public static byte[] GetDownloadedQuestContents(Context ctx, String fileName) throws IOException {

        StorageEngine se = new StorageEngine();

        // Si crea la directory, se non esiste
        se.createDirectoryIfNotExist(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939));

        // Legge il contenuto dell'avventura
        return se.readFile(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939), fileName);
    }


    public static ArrayList<DownloadedQuest> GetDownloadedQuests(Context ctx) throws IOException {

        StorageEngine se = new StorageEngine();

        // Si crea la directory, se non esiste
        se.createDirectoryIfNotExist(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939));

        // Legge l'elenco dei quest scaricati
        byte[] data = se.readFile(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939), _u6e8u6e6u6e4._۟ۦۥ(6940));

        ArrayList<DownloadedQuest> list = new ArrayList<DownloadedQuest>();
        if (data != null) {
            list = JSonHelper.deserialize(data, new TypeReference<ArrayList<DownloadedQuest>>() {
            });
        }

        if (list == null)
            list = new ArrayList<DownloadedQuest>();

        // Ordina la lista dei quest scaricati
        Collections.sort(list, new DownloadedQuestComparator());

        return list;
    }


    /**
     * contains and remove use DownloadedQuest.equals, so replacement depends on how equality is
     * defined there. The content file is written before the list, so a failure writing it leaves
     * the list unchanged.
     */
    public static void SaveDownloadedQuest(Context ctx, DownloadedQuest quest, byte[] questData) throws IOException {

        // Chiede l'elenco dei quest scaricati
        ArrayList<DownloadedQuest> questsList = GetDownloadedQuests(ctx);

        // Se è presente lo rimuove, dato che è sostituito
        if (questsList.contains(quest))
            questsList.remove(quest);

        // Aggiunge ora l'avventura
        questsList.add(quest);

        // Salva il contenuto dell'avventura
        SaveQuest(ctx, quest, questData);


        // Salva l'elenco dei quest scaricati
        SaveLevelsList(ctx, questsList);
    }


    /**
     * Like SaveDownloadedQuest, but the quest content is not written. The list can hold an entry
     * whose file does not exist yet.
     */
    public static void SaveDownloadedQuestOnly(Context ctx, DownloadedQuest quest) throws IOException {

        // Chiede l'elenco dei quest scaricati
        ArrayList<DownloadedQuest> questsList = GetDownloadedQuests(ctx);

        // Se è presente lo rimuove, dato che è sostituito
        if (questsList.contains(quest))
            questsList.remove(quest);

        // Aggiunge ora l'avventura
        questsList.add(quest);

        // Salva l'elenco dei quest scaricati
        SaveLevelsList(ctx, questsList);
    }


    /**
     * Overwrites the whole list file with the given entries.
     */
    private static void SaveLevelsList(Context ctx, ArrayList<DownloadedQuest> questsList) throws IOException {

        StorageEngine se = new StorageEngine();

        // Si crea la directory, se non esiste
        se.createDirectoryIfNotExist(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939));

        // Rende persistente la lista
        byte[] data = JSonHelper.serializeToByteArray(questsList);

        // Salva i dati
        se.writeFile(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939), _u6e8u6e6u6e4._۟ۦۥ(6940), data);
    }


    /**
     * Salva il contenuto dell'avventura
     */
    public static void SaveQuest(final Context ctx, DownloadedQuest quest, byte[] gameData) throws IOException {
        // Overwrites any existing file named LevelFileName.
        StorageEngine se = new StorageEngine();

        // Si crea la directory, se non esiste
        se.createDirectoryIfNotExist(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939));

        // Salva i dati
        se.writeFile(ctx, _u6e8u6e6u6e4._۟ۦۥ(6852), _u6e8u6e6u6e4._۟ۦۥ(6939), quest.LevelFileName, gameData);
    }

}
