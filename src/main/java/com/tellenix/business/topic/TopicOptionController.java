/*
 * Builds the option buttons of one question into a container and keeps the entity's userAnswer in
 * step with them. bind must come first, because isMultiple and the click handlers read the bound
 * entity. A single-choice tap stores one letter and answers at once. A multiple-choice click
 * rebuilds the letter string from the ticked boxes, and the confirm button then answers. answered
 * tells the callback and then update redraws the ticks, enabled state and colours from the entity.
 */
package com.tellenix.business.topic;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tellenix.bean.TopicEntity;
import com.tellenix.enumerate.SkinMode;
import com.tellenix.enumerate.TopicType;
import com.tellenix.ui.fragment.TopicCellFragment;

import java.util.List;

/**
 * The answer options of one question page: one button per option (letters A, B, C ...). A
 * single-answer question is answered by a tap; a multiple-choice one by ticking options and
 * confirming. The answer goes into the entity (userAnswer, letters in order) and the callback is
 * told. Once the answer is shown, the right options are green and wrong picks red.
 */
public class TopicOptionController {

    public interface Callback {
        void onAnswered();
    }

    private static final int COLOR_RIGHT = Color.rgb(0x1A, 0xAD, 0x19);
    private static final int COLOR_WRONG = Color.rgb(0xF7, 0x52, 0x66);

    private final SkinMode skinMode;
    private final List<CompoundButton> optionViews;
    private final TopicCellFragment fragment;
    private final boolean clickable;
    private final Callback callback;
    private TopicEntity topicEntity;
    private Button confirmButton;
    private boolean locked;

    public TopicOptionController(SkinMode skinMode, List<CompoundButton> optionViews, TopicCellFragment fragment,
                                 boolean clickable, Callback callback) {
        this.skinMode = skinMode;
        this.optionViews = optionViews;
        this.fragment = fragment;
        this.clickable = clickable;
        this.callback = callback;
    }

    private boolean isMultiple() {
        return topicEntity.getType() == TopicType.MultipleChoices;
    }

    /**
     * Maps an option index to its letter: 0 gives A and 2 gives C. The letter is both the label
     * prefix and the button tag that answers are built from.
     */
    private static String letter(int index) {
        return String.valueOf((char) ('A' + index));
    }

    public void bind(LinearLayout container, TopicEntity entity) {
        this.topicEntity = entity;
        container.removeAllViews();
        // optionViews is the list passed to the constructor; it is emptied and refilled here, so
        // the caller's list holds the new buttons.
        optionViews.clear();
        int textColor = skinMode == SkinMode.Night ? Color.LTGRAY : Color.BLACK;
        List<String> options = entity.getOptions();
        for (int i = 0; i < options.size(); i++) {
            final CompoundButton button = isMultiple() ? new CheckBox(container.getContext()) : new RadioButton(container.getContext());
            button.setText(letter(i) + ". " + options.get(i));
            button.setTag(letter(i));
            button.setTextColor(textColor);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClicked(button);
                }
            });
            container.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            optionViews.add(button);
        }
        // Only multiple-choice questions get a confirm button, and it answers only once at least
        // one option is ticked, giving a non-empty userAnswer.
        if (isMultiple()) {
            confirmButton = new Button(container.getContext());
            confirmButton.setText("确认答案");
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(topicEntity.getUserAnswer())) {
                        answered();
                    }
                }
            });
            container.addView(confirmButton);
        }
    }

    private void onOptionClicked(CompoundButton button) {
        if (locked) {
            return;
        }
        if (isMultiple()) {
            // Letters are collected in button order, so ticking C and then A still stores AC.
            StringBuilder answer = new StringBuilder();
            for (CompoundButton option : optionViews) {
                if (option.isChecked()) {
                    answer.append(option.getTag());
                }
            }
            topicEntity.setUserAnswer(answer.toString());
        } else {
            // Unchecks every other option so a single-choice question shows only the tapped one as
            // ticked.
            for (CompoundButton option : optionViews) {
                option.setChecked(option == button);
            }
            topicEntity.setUserAnswer((String) button.getTag());
            answered();
        }
    }

    private void answered() {
        if (callback != null) {
            callback.onAnswered();
        }
        // isShowAnswer is passed as answerUnchangeable, so the options lock only if the answer is
        // now shown.
        update(topicEntity, topicEntity.isShowAnswer());
    }

    /**
     * Refreshes the options from the entity: ticks from its answer, colours when its answer is
     * shown; answerUnchangeable (or options not clickable) locks them.
     */
    public void update(TopicEntity entity, boolean answerUnchangeable) {
        this.topicEntity = entity;
        // Locked when the controller was built not clickable or the answer may no longer change;
        // onOptionClicked then ignores clicks.
        locked = !clickable || answerUnchangeable;
        String userAnswer = entity.getUserAnswer() == null ? "" : entity.getUserAnswer();
        String rightAnswer = entity.getRightAnswer() == null ? "" : entity.getRightAnswer();
        for (CompoundButton option : optionViews) {
            String letter = (String) option.getTag();
            // Ticks are read with contains, so a userAnswer of AC ticks A and C.
            option.setChecked(userAnswer.contains(letter));
            option.setEnabled(!locked);
            // With the answer shown, right letters turn green first, and a picked letter that is
            // not right turns red. For example, with right answer AB and user answer AC, A and B
            // are green, C is red and D keeps its colour.
            if (entity.isShowAnswer() && rightAnswer.contains(letter)) {
                option.setTextColor(ColorStateList.valueOf(COLOR_RIGHT));
            } else if (entity.isShowAnswer() && userAnswer.contains(letter)) {
                option.setTextColor(ColorStateList.valueOf(COLOR_WRONG));
            }
        }
        if (confirmButton != null) {
            confirmButton.setEnabled(!locked);
        }
    }
}
