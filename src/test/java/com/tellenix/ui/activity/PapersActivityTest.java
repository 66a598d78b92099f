/*
 * Robolectric tests for the question-set lists. Each opens PapersActivity for a PageSet, waits for
 * its expandable list and clicks a chapter, then reads the door bell object handed to
 * Topic3Activity. Before each test the stub server is reset and the bundled question bank is
 * unpacked again. Some tests then overwrite chapterinfo.xml with a small fixture from
 * writeChapterInfo to fix the chapter counts and the paper set's role. The records test saves
 * ExamInfo and PracticeInfo through TopicRecordRepository and reads MyTopicRecordActivity's
 * RecyclerView rows through row and text.
 */
package com.tellenix.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.doorbell.topic.SeekPstAndChSourceTDoorBell;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.bean.topicInfo.PracticeInfo;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.net.task.ResourceManager;
import com.tellenix.db.record.TopicRecordRepository;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.idle;
import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Question-set lists: each list shows the sets of the question bank and opens a
 * chapter or paper in the mode of its page set; a set locked for sharing stays locked for a
 * non-VIP user until it has been shared often enough; the records list shows what was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PapersActivityTest {

    /**
     * Started once for the class; each test resets it.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void installBank() throws Exception {
        // Unpacking the bundled bank again undoes any chapterinfo.xml a previous test wrote.
        StubServer.reset();
        ResourceManager.unpackBundledResource(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachListShowsTheBankAndOpensItsItemInTheRightMode() throws Exception {
        // Fixture: a chapter set of three chapters (ids 1–3) with pageSet 1, and an open paper set
        // (role 0) of papers 11 and 12 with pageSet 2.
        writeChapterInfo(0);

        // FreeTopic shows the chapter set's three chapters. Child 1 is chapter id 2, opened in
        // Practice mode.
        BaseTopicDoorBell practice = (BaseTopicDoorBell) open(PageSet.FreeTopic, 3, 1);
        assertEquals(TopicMode.Practice, practice.getTopicMode());
        assertEquals(2, ((HasChapterTopicDoorBell) practice).getChapterId());

        // MockExam shows the paper set's two papers. Child 0 is paper 11, opened in Exam mode.
        BaseTopicDoorBell exam = (BaseTopicDoorBell) open(PageSet.MockExam, 2, 0);
        assertEquals(TopicMode.Exam, exam.getTopicMode());
        assertEquals(11, ((HasChapterTopicDoorBell) exam).getChapterId());

        // The wrong-question list also shows the three chapters. Child 2 is chapter id 3, which
        // comes back as the string "3" in the gather source, in RedoWrong mode.
        SeekPstAndChSourceTDoorBell wrongs = (SeekPstAndChSourceTDoorBell) open(PageSet.MyWrongTopic, 3, 2);
        assertEquals(TopicMode.RedoWrong, wrongs.getTopicMode());
        assertEquals("3", wrongs.getGatherTopicSource());
    }

    @Test
    public void eachPaperListShowsItsOwnSetFromTheShippedBankInExamMode() {
        // No fixture here, so the lists come from the shipped bank. The first paper of each list
        // is 11, 21 and 31 respectively, each with three questions in Exam mode.
        PageSet[] lists = {PageSet.MockExam, PageSet.HistoryTopic, PageSet.ForecastTopic};
        int[] papers = {11, 21, 31};
        for (int i = 0; i < lists.length; i++) {
            HasChapterTopicDoorBell paper = (HasChapterTopicDoorBell) open(lists[i], 1, 0);
            assertEquals(TopicMode.Exam, paper.getTopicMode());
            assertEquals(papers[i], paper.getChapterId());
            assertEquals(3, TopicRecordRepository.loadChapterTopics(RuntimeEnvironment.getApplication(), papers[i], TopicMode.Exam).size());
        }
    }

    @Test
    public void aSharedSetStaysLockedUntilSharedEnough() throws Exception {
        // Role 2 marks the paper set as share-to-unlock.
        writeChapterInfo(2);
        // Each of three openings of the locked paper starts only a share chooser. The second
        // getNextStartedActivity returning null shows Topic3Activity was not started as well.
        for (int share = 0; share < 3; share++) {
            PapersActivity papers = start(PageSet.MockExam);
            ExpandableListView list = listOf(papers);
            click(list, 0, 0);
            Intent next = shadowOf(papers).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, next.getAction());
            assertNull(shadowOf(papers).getNextStartedActivity());
        }
        // After three shares, a new list opens the same paper in Topic3Activity.
        PapersActivity papers = start(PageSet.MockExam);
        click(listOf(papers), 0, 0);
        assertEquals(Topic3Activity.class.getName(), shadowOf(papers).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRecordsListShowsTheSavedRecordsWithTheirValuesAndFiltersThem() {
        // Exam record: 5 questions, 3 correct, 1 unanswered.
        ExamInfo exam = new ExamInfo(new HasChapterTopicDoorBell(1, "第一章", PageSet.FreeTopic, TopicMode.Exam));
        exam.setTopicCount(5);
        exam.setCorrectCount(3);
        exam.setNotAnswerCount(1);
        TopicRecordRepository.saveTopicInfo(RuntimeEnvironment.getApplication(), exam, TopicMode.Exam);
        HasChapterTopicDoorBell practice = new HasChapterTopicDoorBell(2, "第二章", PageSet.FreeTopic, TopicMode.Practice);
        TopicRecordRepository.saveTopicInfo(RuntimeEnvironment.getApplication(), new PracticeInfo(practice), TopicMode.Practice);

        MyTopicRecordActivity records = Robolectric.buildActivity(MyTopicRecordActivity.class).setup().get();
        // Rows are newest first. The exam was saved before the practice, so with two rows it is at
        // position 1.
        View row = row(records, 2, 1); // newest first: the exam was saved before the practice
        // The row's date is the save time formatted as year-month-day hours:minutes.
        assertTrue(text(row, R.id.tv_title_date).matches("20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("第一章", text(row, R.id.tv_title));
        assertEquals("共5题", text(row, R.id.tv_topic_count));
        // Accuracy counts only answered questions: 3 correct of 5 − 1 = 4 answered is 75%. The
        // score is over all questions: 3 × 100 / 5 = 60.
        assertEquals("正确率：75%", text(row, R.id.tv_accuracy));
        assertEquals("60分", text(row, R.id.tv_score));

        // 筛选 → 模拟考试 keeps the exam records only
        Toolbar toolbar = (Toolbar) records.findViewById(R.id.toolbar);
        // The filter button (筛选) is the toolbar's last child.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        // The filter choices appear in a popup whose content is a ListView; item 1 is "模拟考试" (mock
        // exam).
        ListView filters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("模拟考试", filters.getAdapter().getItem(1));
        filters.performItemClick(null, 1, 1);
        // After filtering, a single row remains, and it is the exam.
        assertEquals("第一章", text(row(records, 1, 0), R.id.tv_title));
    }

    @Test
    public void aListStartedWithoutItsPageSetCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PapersActivity.class);
        // Without a PageSet extra the list finishes during setup.
        assertTrue(Robolectric.buildActivity(PapersActivity.class, intent).setup().get().isFinishing());
    }

    /** The records list once it holds count rows, laid out, and its row at position. */
    public static View row(MyTopicRecordActivity records, int count, int position) {
        // The rows need not be there right after setup, so the wait is for an adapter holding
        // exactly count items.
        waitUntil(() -> {
            RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recyclerview);
        // A RecyclerView binds no view holders until it is laid out. Measuring it and laying it
        // out in a 1000×2000 box binds the visible rows, so findViewHolderForAdapterPosition
        // returns them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Opens the list of the page set, checks the number of chapters in its first set, clicks one
     * and returns the door bell Topic3Activity is started with.
     */
    private Object open(PageSet pageSet, int chapters, int child) {
        PapersActivity papers = start(pageSet);
        ExpandableListView list = listOf(papers);
        // Group 0 is the first set of the list; its child count is the number of its chapters or
        // papers.
        assertEquals(chapters, list.getExpandableListAdapter().getChildrenCount(0));
        click(list, 0, child);
        Intent next = shadowOf(papers).getNextStartedActivity();
        assertEquals(Topic3Activity.class.getName(), next.getComponent().getClassName());
        // The list finishes itself when it opens a set.
        assertTrue(papers.isFinishing());
        // The door bell travels in the "TopicDoorBell" extra; callers cast it to the type their
        // page set uses.
        return next.getSerializableExtra("TopicDoorBell");
    }

    private static PapersActivity start(PageSet pageSet) {
        // The page set is passed under the simple name of the PageSet class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PapersActivity.class)
                .putExtra(PageSet.class.getSimpleName(), pageSet);
        return Robolectric.buildActivity(PapersActivity.class, intent).setup().get();
    }

    private static ExpandableListView listOf(PapersActivity papers) {
        // Waits for both the list view and its adapter, since the adapter can be set after setup.
        waitUntil(() -> {
            ExpandableListView list = (ExpandableListView) papers.findViewById(R.id.elv_topic);
            return list != null && list.getExpandableListAdapter() != null;
        });
        return (ExpandableListView) papers.findViewById(R.id.elv_topic);
    }

    private static void click(ExpandableListView list, int group, int child) {
        // Expanding first and then idling makes the flat position count the group's children.
        list.expandGroup(group);
        idle();
        // The flat position counts the group header rows and the expanded child rows. With group 0
        // expanded, child 1 is at flat position 2: position 0 is the header and position 1 is
        // child 0.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // performItemClick is given a real child view built by the adapter for that position.
        View view = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(view, flat, list.getExpandableListAdapter().getChildId(group, child));
        idle();
    }

    /** The bundled chapters and one paper set with the given role (0 open, 2 share to unlock). */
    private static void writeChapterInfo(int paperRole) throws Exception {
        // Set 1 (pageSet 1) holds three chapters. Set 10 (pageSet 2) holds two papers, and its
        // role attribute is the parameter.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><chapterinfo>"
                + "<Exam id=\"1\" name=\"章节练习\" pageSet=\"1\">"
                + "<Test id=\"1\" name=\"第一章\" total=\"5\"/><Test id=\"2\" name=\"第二章\" total=\"5\"/><Test id=\"3\" name=\"第三章\" total=\"5\"/></Exam>"
                + "<Exam id=\"10\" name=\"模拟试卷\" pageSet=\"2\" role=\"" + paperRole + "\">"
                + "<Test id=\"11\" name=\"模拟试卷一\" total=\"5\"/><Test id=\"12\" name=\"模拟试卷二\" total=\"5\"/></Exam>"
                + "</chapterinfo>";
        // Overwrites the chapterinfo.xml unpacked before the test. The path is joined by plain
        // concatenation, so it relies on getFolderInSd ending in a separator.
        File file = new File(EverStarApplication.appProduct.getFolderInSd() + "Resource/chapterinfo.xml");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8 to match the XML declaration.
            out.write(xml.getBytes("utf-8"));
        }
    }
}
