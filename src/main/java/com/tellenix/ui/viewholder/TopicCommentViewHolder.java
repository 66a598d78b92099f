/*
 * Binds the views of one comment row and exposes them publicly so outside code can fill them.
 * update draws nothing itself.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.ui.view.CircleImageView;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

public class TopicCommentViewHolder extends BaseViewHolder {


    @Bind(R.id.userface)
    public CircleImageView userface;
    @Bind(R.id.name)
    public TextView name;
    @Bind(R.id.date)
    public TextView date;
    @Bind(R.id.replyCount)
    public TextView replyCount;
    @Bind(R.id.content)
    public TextView content;
    @Bind(R.id.commentList_item_tv_praise)
    public TextView commentListItemTvPraise;
    @Bind(R.id.commentList_item_layout)
    public RelativeLayout commentListItemLayout;

    public TopicCommentViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Left empty, so calling update changes no view.
     */
    @Override
    public void update() {

    }

    /**
     * Tapping praise only shows a long "+1" toast; no count or state changes.
     */
    @OnClick(R.id.commentList_item_tv_praise)
    public void onClick() {
        ToastUtils.show("+1", Toast.LENGTH_LONG);
    }
}
