/*
 * Shows the answer card as a five-column grid of topic cells, built from the topic list,
 * selectable flag and door bell that newInstance stores in the arguments. Each bind numbers its
 * topic by position and hands it to a TcardViewholder. When the dialog is selectable, a cell's
 * callback reports its position to a SelectionListener host and then closes the dialog.
 */
package com.tellenix.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.callback.ProgressCallback;
import com.tellenix.callback.SelectionListener;
import com.tellenix.ui.viewholder.TcardViewholder;
import com.sytatia.escode.R;

import java.util.ArrayList;

/**
 * The answer card: one cell per topic, coloured by answered / right / wrong; where the mode
 * allows moving freely (selectable) a tap opens that topic in the host (a SelectionListener).
 */
public class TopicCardDialog extends DialogFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them;
     * changing one side alone makes the read come back empty.
     */
    private static final String KEY_TOPICS = "topics";
    private static final String KEY_SELECTABLE = "selectable";
    private static final String KEY_BELL = "bell";

    /**
     * The values go into the arguments Bundle rather than fields, so the framework can rebuild the
     * dialog with them; both the list and the door bell must therefore be Serializable.
     */
    public static TopicCardDialog newInstance(ArrayList<TopicEntity> topicEntities, boolean selectable, BaseTopicDoorBell doorBell) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_TOPICS, topicEntities);
        args.putBoolean(KEY_SELECTABLE, selectable);
        args.putSerializable(KEY_BELL, doorBell);
        TopicCardDialog dialog = new TopicCardDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_topic_card, container, false);
        @SuppressWarnings("unchecked")
        final ArrayList<TopicEntity> topics = (ArrayList<TopicEntity>) getArguments().getSerializable(KEY_TOPICS);
        final boolean selectable = getArguments().getBoolean(KEY_SELECTABLE);
        final BaseTopicDoorBell doorBell = (BaseTopicDoorBell) getArguments().getSerializable(KEY_BELL);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_topic_card);
        // Five cells per row: for example, 12 topics fill two full rows and two cells of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(new RecyclerView.Adapter<TcardViewholder>() {
            @Override
            public TcardViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TcardViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tcard, parent, false));
            }

            @Override
            public void onBindViewHolder(TcardViewholder holder, final int position) {
                TopicEntity topic = topics.get(position);
                // The 1-based number is written back into the shared TopicEntity on every bind, so
                // position 0 shows as topic 1.
                topic.setIndex(position + 1);
                holder.setData(topic, topic.isShowAnswer(), doorBell);
                // When the dialog is not selectable, null is passed instead of a callback, so this
                // dialog reports nothing for that cell.
                holder.setCallback(selectable ? new ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        // The progress value is ignored and only the bound position is passed on.
                        // If the host is not a SelectionListener, the tap only closes the dialog.
                        if (getActivity() instanceof SelectionListener) {
                            ((SelectionListener) getActivity()).onSelected(position, false);
                        }
                        // This allows state loss, so the dismissal does not throw if the host has
                        // already saved its state.
                        dismissAllowingStateLoss();
                    }
                } : null);
                holder.update();
            }

            @Override
            public int getItemCount() {
                return topics == null ? 0 : topics.size();
            }
        });
        return view;
    }
}
