/*
 * Shows one question page: the question text and its type, an "n/size" progress label, the answer
 * options, statistics, the correct answer and the user's answer, the analysis and the user's note.
 * newInstance stores a TopicFgtDoorBell in the arguments. onCreateView binds the views,
 * readArguments unpacks the topic, chapter info and skin mode, and setupViews builds a
 * TopicOptionController over the options layout, fills the labels and then calls fillStatistics
 * and fillAnswers. The controller's onAnswered callback is forwarded to the host activity when it
 * implements TopicListener, and the host can later call updateAnswerVisibility. Clicks can open
 * the comments, open error feedback, or edit the note, and editing the note requires a login.
 */
package com.tellenix.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.comm.ui.activities.FeedDetailActivity;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.db.FavoriteTopicInfo;
import com.tellenix.bean.doorbell.TopicFgtDoorBell;
import com.tellenix.business.topic.TopicOptionController;
import com.tellenix.business.topic.TopicTextHelper;
import com.tellenix.callback.TopicListener;
import com.tellenix.db.UploadInfoDao;
import com.tellenix.enumerate.SkinMode;
import com.tellenix.enumerate.TopicType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.task.FeedIdLoadTask;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.TopicFeedBackActivity;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicCellFragment extends BaseFragment
{
    /**
     * The key under which newInstance stores the door bell and readArguments reads it back.
     */
    private static final String DOOR_BELL_KEY = "TopicFgtDoorBell";
    /**
     * The door bell carries everything the page shows: the topic, its chapter statistics, the
     * skin, the position and size, and the flags for clickable options and visible answers.
     */
    private TopicFgtDoorBell doorBell;
    @Bind(R.id.ll_topic_main)
    LinearLayout mLlTopicMain;
    @Bind(R.id.tv_addnote)
    TextView mTvAddnote;
    @Bind(R.id.tv_collect_count)
    TextView mTvCollectCount;
    @Bind(R.id.ratingbar)
    AppCompatRatingBar mRatingbar;
    @Bind(R.id.tv_wrong_rate)
    TextView mTvWrongRate;
    @Bind(R.id.tv_comments)
    TextView mTvComments;
    @Bind(R.id.ll_down)
    LinearLayout mLlDown;
    @Bind(R.id.tv_true_answer)
    TextView mTvTrueAnswer;
    @Bind(R.id.tv_answer)
    TextView mTvAnswer;
    @Bind(R.id.tv_my_answer)
    TextView mTvMyAnswer;
    @Bind(R.id.tv_analysis)
    TextView mTvAnalysis;
    @Bind(R.id.tv_my_note)
    TextView mTvMyNote;
    @Bind(R.id.btn_feedback_error)
    TextView mBtnFeedbackError;
    @Bind(com.oblelio.ccvideo.R.id.scrollView)
    NestedScrollView mScrollView;
    @Bind(R.id.analyse)
    TextView mAnalyse;
    @Bind(R.id.tv_topic_type)
    TextView mTvTopicType;
    @Bind(R.id.tv_topic)
    TextView mTvTopic;
    @Bind(R.id.tv_topic_progress)
    TextView mTvTopicProgress;

    private SkinMode skinMode;
    private TopicEntity topicEntity;
    /**
     * May be null, in which case the statistics widgets are hidden and comments fall back to a
     * feed-id lookup.
     */
    private ChaperInfoNew.ListBean chapterInfo;


    /**
     * Created in setupViews; updateAnswerVisibility depends on it, so it must not be called before
     * the view is set up.
     */
    private TopicOptionController optionController;

    /**
     * Handed, still empty, to the option controller when it is built.
     */
    private List<CompoundButton> optionViews = new ArrayList<CompoundButton>();

    /**
     * The door bell goes into the arguments instead of a field so that it can be read back in
     * readArguments.
     */
    public static TopicCellFragment newInstance(TopicFgtDoorBell doorbell)
    {
        Bundle args = new Bundle();
        args.putSerializable(DOOR_BELL_KEY, doorbell);
        TopicCellFragment fragment = new TopicCellFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.fragment_topic_cell, null);
        ButterKnife.bind(this, rootView);
        // The arguments must be read before setupViews, which uses doorBell, topicEntity,
        // chapterInfo and skinMode.
        readArguments();
        // A failure anywhere in setup is logged, and the view is still returned, possibly only
        // partly filled.
        try
        {
            setupViews();
        }
        catch (Exception e)
        {
            LogUtils.logException(getClass(), e);
        }

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private String userAnswerOf(TopicEntity CurrentTopic)
    {
        return CurrentTopic.getUserAnswer();
    }

    /**
     * Looks up the feed id for this question in the background and then opens the comment screen
     * with it. doInBackground returns null when the body is empty or its JSON cannot be read.
     */
    private void openFeedDetail(final Intent intent, final Bundle bundle)
    {
        new FeedIdLoadTask(getContext(), null)
        {

            @Override
            protected Object doInBackground()
            {
                String feedId = null;
                String queryFeedUrl = ApiUrls.feedQuestionUrl(topicEntity.getQuestionId() + "",
                        EverStarApplication.appProduct.getProductServerPort());
                ContentLoader.getDefault()
                        .request(ContentLoader.CachePolicy.NetFirst, queryFeedUrl);
                String content = ContentLoader.getDefault()
                        .getContent(ContentLoader.CachePolicy.NetFirst, queryFeedUrl);
                if (TextUtils.isEmpty(content))
                {
                    return feedId;
                }
                else
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(content);
                        // getString throws JSONException when the key is missing; the catch below
                        // handles that case and null is returned.
                        feedId = jsonObject.getString("feedId");
                        return feedId;
                    }
                    catch (JSONException e)
                    {
                        LogUtils.logException(TopicCellFragment.class, e);
                    }
                }
                return feedId;
            }

            @Override
            protected void onPostExecute(Object result)
            {
                super.onPostExecute(result);
                // The user has left the page: there is nothing to open the comments from.
                if (!isAdded())
                {
                    return;
                }
                // TextUtils.isEmpty treats null as empty, so a failed lookup shows the
                // network-error toast.
                if (!TextUtils.isEmpty((String) result))
                {
                    bundle.putString("feed_id", (String) result);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                {
                    ToastUtils.show("网络错误，请稍后试试", Toast.LENGTH_SHORT);
                }

            }
        }.execute();
    }


    /**
     * Assumes the fragment was created through newInstance, so the arguments hold a door bell.
     */
    private void readArguments()
    {
        doorBell = (TopicFgtDoorBell) getArguments().getSerializable(DOOR_BELL_KEY);
        topicEntity = doorBell.getTopicEntity();
        chapterInfo = doorBell.getTopicInfo();
        skinMode = doorBell.getSkinMode();
    }

    private void setupViews()
    {
        // The callback reports answers to the host activity with the page index, which lets it
        // track which question was answered.
        optionController = new TopicOptionController(skinMode, this.optionViews, this,
                doorBell.isOptionesClickable(), new TopicOptionController.Callback()
        {
            @Override
            public void onAnswered()
            {
                if (getActivity() != null && getActivity() instanceof TopicListener)
                {
                    ((TopicListener) getActivity()).onTopicAnswered(doorBell.getIndex(), topicEntity, 0);
                }
            }
        });
        optionController.bind(mLlTopicMain, topicEntity);

        String mainTestitem = topicEntity.title;
        // text before the first line break of the title is the topic type
        String topicType = "";
        if (!StringUtils.isEmpty(mainTestitem) && mainTestitem.contains("\n"))
        {
            // Example: for a title "Single choice\nWhich is true?", topicType becomes "Single
            // choice" and only "Which is true?" is shown as the question.
            String topicString = mainTestitem.substring(mainTestitem.indexOf("\n") + 1);

            topicType = mainTestitem.substring(0, mainTestitem.indexOf("\n"));
            TopicTextHelper.showText(getContext().getApplicationContext(), mTvTopic, topicString);

        }
        else
        {
            TopicTextHelper.showText(getContext().getApplicationContext(), mTvTopic, mainTestitem);
        }
        // The type's description is used first, then the title prefix; with neither, the label is
        // hidden but still takes its space.
        TopicType type = topicEntity.getType();
        if (type != null && !TextUtils.isEmpty(type.getDesc()))
        {
            mTvTopicType.setText(type.getDesc());
        }
        else
        {
            if (!TextUtils.isEmpty(topicType))
            {
                mTvTopicType.setText(topicType);
            }
            else
            {
                mTvTopicType.setVisibility(View.INVISIBLE);
            }
        }
        // A non-empty title prefix then replaces whatever was set above, in trimmed form.
        if (!TextUtils.isEmpty(topicType))
        {
            mTvTopicType.setText(topicType.trim());
        }

        // Example: with index 4 and size 20 the label is "5/20"; number is 1, so only "5" gets the
        // blue color and the 16dp size.
        String progress = (doorBell.getIndex() + 1) + "/" + doorBell.getSize();
        SpannableString spannableString = new SpannableString(progress);
        int number = progress.indexOf("/");
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(41, 123, 232)), 0, number,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, number, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopicProgress.setText(spannableString);

        if (doorBell.isShowAnswer())
        {
            mLlDown.setVisibility(View.VISIBLE);
        }
        else
        {
            mLlDown.setVisibility(View.GONE);
        }

        // Statistics and answers are filled before the options are first drawn, with false passed
        // as the unchangeable-answer check.
        fillStatistics();

        optionController.update(topicEntity, false);
    }



    private void fillStatistics()
    {
        // Example: a difficulty of 3.6 shows as 4 stars, while a difficulty of 0 leaves the rating
        // bar unchanged.
        if (chapterInfo != null)
        {
            if (chapterInfo.getDifficulty() != 0)
                mRatingbar.setRating(Math.round(chapterInfo.getDifficulty()));
            int notes = chapterInfo.getNotes();
            mTvComments.setText(notes == 0 ? "我要评论" : notes + "条评论");
            mTvCollectCount.setText("共" + chapterInfo.getFavorites() + "人收藏本题");
            // The wrong rate is shown as wrongs over attempts, for example 3/12, and not as a
            // percentage.
            mTvWrongRate.setText("错误率" + chapterInfo.getWrongs() + "/" + chapterInfo.getDos());
        }
        else
        {
            mRatingbar.setVisibility(View.GONE);
            mTvComments.setText("我要评论");
            mTvCollectCount.setVisibility(View.GONE);
            mTvWrongRate.setVisibility(View.GONE);
        }
        TopicTextHelper.showText(getContext().getApplicationContext(), mTvAnalysis,
                topicEntity.getAnalysis());
        fillAnswers();
    }

    /**
     * Both spans start at 5, the length of the four-character label plus its space, so only the
     * answer text is colored. The user's answer line is hidden when the user has not answered.
     */
    private void fillAnswers()
    {
        SpannableString spannableString1 = new SpannableString("正确答案 " + topicEntity.rightAnswer);
        spannableString1.setSpan(new ForegroundColorSpan(0xFF297BE8), 5, spannableString1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTrueAnswer.setText(spannableString1);

        SpannableString spannableString = new SpannableString("我的答案 " + userAnswerOf(topicEntity));
        spannableString.setSpan(new ForegroundColorSpan(0xFFF75266), 5, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvMyAnswer.setText(spannableString);
        mTvMyAnswer.setVisibility(StringUtils.isEmpty(topicEntity.getUserAnswer())?View.GONE:View.VISIBLE);

        mTvMyNote.setText(topicEntity.getMyNote());
    }

    /**
     * Many views are bound here, but only the comments, feedback and add-note ids lead to an
     * action; all other ids do nothing.
     */
    @OnClick({R.id.btn_feedback_error, R.id.ll_down, R.id.ll_topic_main, R.id.ratingbar, R.id.tv_analysis,
            R.id.scrollView, R.id.tv_answer, R.id.tv_collect_count, R.id.tv_comments, R.id.tv_my_answer,
            R.id.tv_my_note, R.id.tv_topic, R.id.tv_topic_type, R.id.tv_true_answer, R.id.tv_wrong_rate,
            R.id.tv_topic_progress, R.id.tv_addnote, R.id.analyse})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_comments://查看评论
                openComments();
                break;
            case R.id.btn_feedback_error:
                TopicFeedBackActivity.start(topicEntity.getQuestionId(),topicEntity.getChapterId(),getActivity());
                break;
            case R.id.tv_addnote:
                showNoteDialog();
                break;
        }
    }

    /**
     * A guest gets a snackbar with a login action instead of the dialog. A logged-in user gets an
     * editor prefilled with the current note and the cursor placed at its end.
     */
    private void showNoteDialog()
    {
        if (!EverStarApplication.userInfo.hasLogin())
        {
            final Snackbar snackbar = Snackbar
                    .make(getView(), R.string.pleaseLogin, Snackbar.LENGTH_LONG)
                    .setAction(R.string.login, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Login2Activity.start(getActivity());
                        }
                    });

            snackbar.show();
            return;
        }
        View content = View.inflate(getContext(), R.layout.edittext_note, null);
        final EditText editText = (EditText) content.findViewById(R.id.edit_text);
        editText.setText(topicEntity.getMyNote());
        editText.setHint(R.string.remindAddNote);
        editText.setSelection(!TextUtils.isEmpty(topicEntity.getMyNote()) ? topicEntity.getMyNote().length() : 0);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setCancelable(true).setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String text = editText.getText().toString();
                        // OK with empty text neither saves nor clears the note; clearing is done
                        // only through the delete button.
                        if (!TextUtils.isEmpty(text))
                        {
                            saveNote(text);
                            Toast.makeText(getContext(), R.string.notesHaveSave, Toast.LENGTH_SHORT).show();
                            topicEntity.setMyNote(text);
                            mTvMyNote.setText(text);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // No need to do anything
                    }
                }).setNeutralButton(R.string.delete, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Delete removes the stored note and clears it both on the entity and on
                        // screen, so a later dialog opens empty.
                        UploadInfoDao.deleteNote(getContext().getApplicationContext(), topicEntity.questionId,true);
                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        topicEntity.myNote = "";
                        mTvMyNote.setText(null);
                    }
                })
                .show();
        // getButton returns null until the dialog has been created, which is why the buttons are
        // restyled only after show().
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(com.oblelio.ccvideo.R.color.colorPrimary));
        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(getResources().getColor(R.color.textColorGray));
        button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        button.setTextColor(getResources().getColor(R.color.textColorGray));


    }

    /**
     * Uses the chapter's feed id when it has one, and otherwise resolves the id from the server
     * before opening the comments.
     */
    public void openComments()
    {
        Intent mIntent = new Intent(getContext(), FeedDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("headerView", false);
        // getType() is called here without a null check, unlike in setupViews.
        bundle.putString("topicType", topicEntity.getType().getDesc());
        String feedId = null;
        if (chapterInfo != null)
        {
            feedId = chapterInfo.getFeedId();
        }
        if (!TextUtils.isEmpty(feedId))
        {
            bundle.putString("feed_id", feedId);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
        else
        {
            openFeedDetail(mIntent, bundle);
        }


    }
    /**
     * Stores the note keyed by question id together with the main item text; the in-memory note is
     * updated by the caller.
     */
    protected void saveNote(String s)
    {
        FavoriteTopicInfo entry = new FavoriteTopicInfo();
        entry.setTestID(topicEntity.getQuestionId());
        entry.setTestnote(s);
        entry.setMainitem(topicEntity.getMainTestItem());
        UploadInfoDao.saveNote(getContext().getApplicationContext(), entry);
    }

    /**
     * Showing the answers refills them first, so a user answer given since setup appears. The
     * controller is then redrawn with the given flag whether the answers are shown or hidden.
     */
    public void updateAnswerVisibility(boolean visible, boolean checkAnswerUnchangeable)
    {
        if (visible)
        {
            mLlDown.setVisibility(View.VISIBLE);
            fillAnswers();
        }
        else
        {
            mLlDown.setVisibility(View.GONE);
        }

        optionController.update(topicEntity, checkAnswerUnchangeable);
    }
}
