/*
 * Checks TopicRecordRepository and UploadInfoDao against a small question bank that is rebuilt on
 * disk before each test. The first test reads topics by id and saves answers for them in one mode.
 * It then follows those answers into the wrong-topic lists, the unsynced counts and the favourite
 * collection. The second test stores per-mode progress records and reads them back, and the third
 * follows a note from saving to upload marking. All three share the bank file the repository names
 * and the application context from Robolectric.
 */
package com.tellenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.doorbell.topic.SeekPstAndChSourceTDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.topicInfo.RedoWrongInfo;
import com.tellenix.bean.topicInfo.ViewRankInfo;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.enumerate.TopicType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The repositories' queries: topics by id from the question bank with the user's answers, the
 * gathered wrong/favourite topics by chapter, unsynced-answer bookkeeping and the saved records.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicRecordRepositoryTest {
    private Context context;

    @Before
    public void questionBank() {
        context = RuntimeEnvironment.getApplication();
        // The repository reads the bank from this path, so the schema and rows are written there.
        // Deleting the file first drops what an earlier test left, so each test starts from the
        // same three questions.
        File file = TopicRecordRepository.getQuestionBankFile();
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase bank = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The options column holds one option per line, so 'a\nb\nc\nd' comes back as four
        // options. Questions 10101 and 10102 sit in chapter 101 and 10201 in chapter 102, which
        // the per-chapter queries below rely on.
        bank.execSQL("CREATE TABLE Question (questionId INTEGER PRIMARY KEY, subquestionId INTEGER NOT NULL DEFAULT 0, chapterId INTEGER NOT NULL,"
                + " sort INTEGER NOT NULL, type TEXT NOT NULL, title TEXT NOT NULL, options TEXT NOT NULL, rightAnswer TEXT NOT NULL, analysis TEXT)");
        bank.execSQL("INSERT INTO Question VALUES (10101, 0, 101, 1, 'SingleChoice', 'q1', 'a\nb\nc\nd', 'A', 'x')");
        bank.execSQL("INSERT INTO Question VALUES (10102, 0, 101, 2, 'MultipleChoices', 'q2', 'a\nb\nc\nd', 'ABD', 'y')");
        bank.execSQL("INSERT INTO Question VALUES (10201, 0, 102, 1, 'SingleChoice', 'q3', 'a\nb\nc\nd', 'A', 'z')");
        bank.close();
    }

    /**
     * Collects question ids in list order, so an assertion can compare both content and order as
     * one string.
     */
    private static List<String> ids(List<TopicEntity> topics) {
        List<String> ids = new ArrayList<>();
        for (TopicEntity topic : topics) ids.add(topic.getQuestionId());
        return ids;
    }

    @Test
    public void answersWrongTopicsAndFavourites() {
        // Ids are passed as one comma-separated string. The result keeps the requested order, with
        // 10102 first, and drops 999, which has no row. The third entry's index of 3 is therefore
        // its 1-based place among the topics found.
        List<TopicEntity> topics = TopicRecordRepository.queryTopics(context, "10102,10101,10201,999", TopicMode.Practice);
        assertEquals("[10102, 10101, 10201]", ids(topics).toString());
        assertEquals(TopicType.MultipleChoices, topics.get(0).getType());
        assertEquals(4, topics.get(0).getOptions().size());
        assertEquals(3, topics.get(2).getIndex());

        topics.get(0).setUserAnswer("AB");   // wrong
        topics.get(1).setUserAnswer("A");    // right
        topics.get(2).setUserAnswer("B");    // wrong
        // The returned count is the number of answers written, 3 for three topics. The door bell
        // carries Practice as the mode the answers are filed under.
        long saved = TopicRecordRepository.saveTopicAnswers(context, new ArrayList<>(topics),
                new SeekPstAndChSourceTDoorBell(TopicMode.Practice, 0, null));
        assertEquals(3, saved);
        assertEquals("AB", TopicRecordRepository.queryTopics(context, "10102", TopicMode.Practice).get(0).getUserAnswer());
        // Answers are kept per mode: the same question read in Exam mode has no answer.
        assertEquals(null, TopicRecordRepository.queryTopics(context, "10102", TopicMode.Exam).get(0).getUserAnswer());

        // wrong answers gather as wrong topics, all chapters or one
        assertTrue(ids(TopicRecordRepository.loadWrongTopics(context, null)).containsAll(java.util.Arrays.asList("10102", "10201")));
        // A null chapter means all chapters. Chapter 101 narrows the wrong set to 10102, since
        // 10101 was answered right and 10201 is in chapter 102.
        assertEquals("[10102]", ids(TopicRecordRepository.loadWrongTopics(context, "101")).toString());

        // unsynced answers are counted per zone (chapter) and mode until marked synced
        assertEquals(2, TopicRecordRepository.countUnsyncedAnswers(context, () -> "101", TopicMode.Practice));
        assertEquals(3, TopicRecordRepository.queryUnsyncedAnswers(context).size());
        TopicRecordRepository.markAnswersSynced(context);
        assertEquals(0, TopicRecordRepository.countUnsyncedAnswers(context, () -> "101", TopicMode.Practice));

        FavoriteTopicInfo favorite = new FavoriteTopicInfo();
        favorite.setTestID("10201");
        // Marking a favourite through UploadInfoDao is enough for loadCollectionTopics to find it,
        // with isMyFavorite set on the returned topic.
        UploadInfoDao.saveFavorite(context, favorite, true);
        List<TopicEntity> favorites = TopicRecordRepository.loadCollectionTopics(context, null);
        assertEquals("[10201]", ids(favorites).toString());
        assertTrue(favorites.get(0).isMyFavorite());
    }

    @Test
    public void savedRecordsByModeAndNewestFirst() {
        // Each mode keeps its own saved record. setPosition returns the info object, so the record
        // is built and passed in one expression.
        TopicRecordRepository.saveTopicInfo(context, new RedoWrongInfo().setPosition(3), TopicMode.RedoWrong);
        TopicRecordRepository.saveTopicInfo(context, new ViewRankInfo().setPosition(5), TopicMode.ViewRank);

        // The record comes back as JSON and is parsed with Gson into its mode's class, giving
        // position 3.
        String json = TopicRecordRepository.queryModeInfoJson(context, TopicMode.RedoWrong);
        assertEquals(3, new Gson().fromJson(json, RedoWrongInfo.class).getPosition());

        // With a null filter both records come back, newest first: the ViewRank record, saved
        // second, leads with position 5.
        List<DoTopicInfo> records = TopicRecordRepository.getTopicRecords(context, null);
        assertEquals(2, records.size());
        assertTrue(records.get(0) instanceof ViewRankInfo);
        assertEquals(5, records.get(0).getPosition());
    }

    @Test
    public void notesWaitForUploadUntilMarked() {
        FavoriteTopicInfo note = new FavoriteTopicInfo();
        note.setTestID("10101");
        note.setTestnote("my note");
        // A saved note shows on the topic read in LookUpNotes mode and waits in the upload queue.
        UploadInfoDao.saveNote(context, note);
        assertEquals("my note", TopicRecordRepository.queryTopics(context, "10101", TopicMode.LookUpNotes).get(0).getMyNote());
        assertEquals(1, UploadInfoDao.queryNotesToUpload(context).size());

        // Marking notes uploaded takes the question id and a sync time. Afterwards the queue is
        // empty and 1234 is returned as the last sync time.
        UploadInfoDao.markNotesUploaded(context, "10101", 1234L);
        assertEquals(0, UploadInfoDao.queryNotesToUpload(context).size());
        assertEquals(1234L, UploadInfoDao.getLastSyncTime(context));
    }
}
