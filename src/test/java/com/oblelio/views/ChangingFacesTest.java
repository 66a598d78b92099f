/*
 * Robolectric tests of the ChangingFaces view, one built from the topic-record layout and one
 * built in code through its Builder. Both check that the loading face is shown first with the
 * content hidden, and that showing a face makes it visible and hides the one shown before. The
 * layout test also checks that only the network-error face fires reload. The builder test checks
 * that holder texts and setMessage reach the face's text views.
 */
package com.oblelio.views;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.oblelio.views.holder.BaseViewHolder;
import com.oblelio.views.listener.OnErrorReloadListener;
import com.sytatia.escode.R;
import com.tellenix.ui.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * ChangingFaces as the topic-record screen's layout and Topic3Activity's builder set it up: one
 * face at a time, the layout's child as the success face, the holders' texts, and reload from the
 * error faces only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangingFacesTest {

    private Activity activity;

    @Before
    public void setUp() {
        // The activity is used only as a built, themed context for inflating and creating views.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void layoutFacesSwitchAndErrorFacesReload() {
        View root = View.inflate(activity, R.layout.activity_mytopic_record, null);
        ChangingFaces faces = (ChangingFaces) root.findViewById(R.id.changeFaces);
        View list = faces.findViewById(R.id.recyclerview);
        // The layout's own child with id recyclerview becomes the success face instead of a
        // separate view.
        assertSame(list, faces.getView(FaceStatus.SuccessView));

        // starts loading, the content hidden
        assertEquals(View.VISIBLE, faces.getView(FaceStatus.LoadingView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        faces.showEmptyView();
        assertEquals(View.VISIBLE, faces.getView(FaceStatus.EmptyView).getVisibility());
        assertEquals(View.GONE, faces.getView(FaceStatus.LoadingView).getVisibility());

        faces.showSuccessView();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, faces.getView(FaceStatus.EmptyView).getVisibility());

        // A one-element array lets the anonymous listener record which face it was called for.
        final FaceStatus[] reloaded = {null};
        faces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onErrorReload(FaceStatus errorFace) {
                reloaded[0] = errorFace;
            }
        });
        faces.showEmptyView();
        faces.getView(FaceStatus.EmptyView).performClick();
        // Clicking the empty face does not reach the listener, so the slot stays null.
        assertNull(reloaded[0]);
        faces.showNoNetworkView();
        faces.getView(FaceStatus.NetErrorView).performClick();
        // The network-error face reports itself as the face to reload.
        assertEquals(FaceStatus.NetErrorView, reloaded[0]);
        // Showing the network-error face also hid the empty face.
        assertEquals(View.GONE, faces.getView(FaceStatus.EmptyView).getVisibility());
    }

    @Test
    public void builderFacesCarryHolderTextsAndMessages() {
        // Any plain view can serve as the success face, and the builder keeps it hidden while
        // loading shows.
        View content = new View(activity);
        BaseViewHolder empty = new BaseViewHolder(FaceStatus.EmptyView);
        // Text set on a holder before build is the text the face later displays.
        empty.setText("题目找不到了");
        ChangingFaces faces = new ChangingFaces.Builder(activity)
                .setView(FaceStatus.SuccessView, content)
                .setViewHolder(FaceStatus.LoadingView, new BaseViewHolder(FaceStatus.LoadingView).setText("题目加载中..."))
                .setViewHolder(FaceStatus.EmptyView, empty)
                .build();

        View loading = faces.getView(FaceStatus.LoadingView);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        // The loading holder's text lands in the loading page's text view.
        assertEquals("题目加载中...", ((TextView) loading.findViewById(R.id.loading_page_tv_loading)).getText().toString());

        faces.showEmptyView();
        TextView emptyText = (TextView) faces.getView(FaceStatus.EmptyView).findViewById(R.id.tv_error);
        assertEquals("题目找不到了", emptyText.getText().toString());
        // setMessage replaces the text on the same view that is already shown, here with null as
        // the third argument.
        faces.setMessage(FaceStatus.EmptyView, "课程已下架", null);
        assertEquals("课程已下架", emptyText.getText().toString());

        faces.showSuccessView();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Showing success hides the loading face left over from start-up.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
