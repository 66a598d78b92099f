/*
 * Shows one video comment with its avatar, name, time, text and like counter, and lets the user
 * toggle the like through the community SDK. The constructor keeps the SDK instance. setData, not
 * update, does all the drawing and also registers this holder as the like view's click listener.
 * onClick sends the like request and, once it completes, flips the comment's liked flag and count
 * and redraws the counter from them.
 */
package com.tellenix.ui.viewholder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.tellenix.validator.TextValidator;
import com.tellenix.global.EverStarApplication;
import com.tellenix.ui.view.CircleImageView;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.video.util.NetworkUtils;
import com.sytatia.escode.R;

public class VideoCommentViewHolder extends BaseViewHolder implements View.OnClickListener {

    @Bind(R.id.ci_usericon)
    CircleImageView mUserIcon;
    @Bind(R.id.tv_username)
    TextView mUserName;
    @Bind(R.id.tv_comments_time)
    TextView mCommentTime;
    @Bind(R.id.tv_comments_content)
    TextView mCommentContent;
    @Bind(R.id.tv_comments_like)
    TextView mCommentLike;
    private CommunitySDK communitySdk;
    private Comment comment;

    public VideoCommentViewHolder(View view, CommunitySDK communitySdk) {
        super(view);
        ButterKnife.bind(this, view);
        this.communitySdk = communitySdk;
    }

    @Override
    public void update() {

    }
    public void setData(Comment comment) {
        this.comment = comment;
        // Only the %3A and %2F escapes are turned back into ':' and '/'; any other escape stays
        // encoded.
        String userIconUrl = this.comment.creator.iconUrl.replace("%3A", ":").replace("%2F", "/");
        if (StringUtils.isNotEmpty(userIconUrl)) {
            Picasso.with(mUserIcon.getContext()).load(userIconUrl).placeholder(R.drawable.ic_default_comment_head)
                    .error(R.drawable.ic_default_comment_head).into(mUserIcon);
        } else {
            mUserIcon.setImageResource(R.drawable.ic_default_comment_head);
        }
        String name = this.comment.creator.name;
        // A name that passes the mobile check is masked by StringUtils.maskString with 4 and 7
        // before it is shown. Other names are shown unchanged.
        boolean isMobile = TextValidator.isMobile(name);
        if (isMobile) {
            name = StringUtils.maskString(name, 4, 7);
        }
        mUserName.setText(name);
        mCommentContent.setText(this.comment.text);
        mCommentTime.setText(this.comment.createTime);
        // The icon reflects the comment's own liked flag, so a toggle made earlier on the same
        // Comment object persists when the comment is shown again.
        if (this.comment.liked) {
            mCommentLike.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(EverStarApplication.appContext, R.drawable.umeng_comm_comment_like_p), null, null, null);
        } else {
            mCommentLike.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(EverStarApplication.appContext, R.drawable.umeng_comm_comment_like_n), null, null, null);
        }
        mCommentLike.setText(String.valueOf(this.comment.likeCount));

        mCommentLike.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comments_like:
                // Fast repeated taps are dropped. Without a network only a toast is shown and no
                // request is sent.
                if (!ListUtils.isFastClick()) {
                    if (NetworkUtils.isNetworkAvailable(EverStarApplication.getInstance().getApplicationContext()))
                        communitySdk.likeComment(comment, new Listeners.FetchListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(Object o) {
                                // The response is cast but its contents are not checked, so any
                                // completion flips the like state.
                                toggleLike((SimpleResponse) o);
                            }

                            public void toggleLike(SimpleResponse response) {
                                if (comment.liked) {
                                    mCommentLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.umeng_comm_comment_like_n, 0, 0, 0);
                                    // Prefix decrement and increment change the comment's own
                                    // count before it is shown. For example, a liked comment with
                                    // 5 likes shows 4 and its flag becomes false.
                                    mCommentLike.setText(String.valueOf(--comment.likeCount));
                                    comment.liked = false;
                                } else {
                                    mCommentLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.umeng_comm_comment_like_p, 0, 0, 0);
                                    mCommentLike.setText(String.valueOf(++comment.likeCount));
                                    comment.liked = true;
                                }
                            }
                        });
                    else {
                        ToastUtils.show("当前网络不可用", Toast.LENGTH_SHORT);
                    }
                }
                break;
        }
    }
}
