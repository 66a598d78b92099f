/*
 * Shows a paper list or the free-topic screen, chosen by the PageSet passed in the launch intent,
 * optionally handing a Point to the fragment. parseIntent reads the extras and finishes the
 * activity when no PageSet came; onCreate then builds the layout, toolbar and fragment only for a
 * non-null PageSet. Toolbar titles start with the PageSet's own text, and setTitle appends a
 * smaller suffix to it.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.enumerate.PageSet;
import com.tellenix.global.EverStarApplication;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.FreeTopicFragment;
import com.tellenix.ui.fragment.PaperListFragment;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.StatsUtils;
import com.tellenix.util.ThreadUtils;
import com.sytatia.escode.R;

import java.util.HashMap;

public class PapersActivity extends BaseActivity {
    @Bind(R.id.fl_papers)
    FrameLayout mFrameLayout;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private String className = PapersActivity.class.getSimpleName();

    /**
     * Set from the intent in parseIntent; initContent, initToolbar and setTitle all read it.
     */
    public PageSet pageSet;
    public static void start(Context context,PageSet pageSet) {
        Intent intent = new Intent();
        intent.putExtra(PageSet.class.getSimpleName(),pageSet);
        intent.setClass(context,PapersActivity.class);
        context.startActivity(intent);
    }

    /**
     * The point travels under "DATA2", the key parseIntent reads; the other overload leaves it
     * out, so point is null there.
     */
    public static void start(Context context,PageSet pageSet, Point point) {
        Intent intent = new Intent();
        intent.putExtra(PageSet.class.getSimpleName(),pageSet);
        intent.putExtra("DATA2", point);
        intent.setClass(context,PapersActivity.class);
        context.startActivity(intent);
    }

    private Point point;

    private void initContent() {
        setContentView(R.layout.activity_papers);
        ButterKnife.bind(PapersActivity.this);
        initToolbar();
        BaseFragment fgt;
        // FreeTopic gets a FreeTopicFragment; every other PageSet gets a PaperListFragment and
        // sends the list statistics event.
        switch (pageSet){
            case FreeTopic:
                fgt = FreeTopicFragment.newInstance(pageSet,point);
                break;
            default:
                fgt = PaperListFragment.newInstance(pageSet,point);
                reportTikuList();
                break;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_papers, fgt,fgt.getClass().getSimpleName())
                .commit();
    }

    public static final String TAG = "PapersActivity";

    /**
     * Sends the "TikuList" event with no parameters on a background thread, and only for users who
     * are not VIP.
     */
    private void reportTikuList() {
        ThreadUtils.runInBackground(TAG, new Runnable() {
            @Override
            public void run() {
                if (!EverStarApplication.userInfo.isVip()) {
                    StatsUtils.onEvent("TikuList", new HashMap<>());
                }
            }
        });
    }
    public void initToolbar(){
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setNavigationContentDescription("返回");
        // The toolbar title is the PageSet's text, while the action bar's own title display is
        // turned off.
        mToolbar.setTitle(pageSet.getStr(activity));
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        pageSet = (PageSet) intent.getSerializableExtra(PageSet.class.getSimpleName());
        // finish() does not stop onCreate, so onCreate itself skips initContent for a null
        // pageSet.
        if (pageSet==null){
            finish();
        }
        point = (Point) intent.getParcelableExtra("DATA2");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pageSet != null) {
            initContent();
        }
    }

    /**
     * Replaces the toolbar title with the PageSet text followed by the given title at 13dp; a
     * title "(5)" shows the page text, then "(5)" in the smaller size. The span covers the whole
     * passed title, and pageSet and mToolbar must already be set.
     */
    @Override
    public void setTitle(CharSequence title) {
        SpannableString spannableString = new SpannableString(title);
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(13,true);
        spannableString.setSpan(textSizeSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder()
                .append(pageSet.getStr(activity))
                .append(spannableString);
        mToolbar.setTitle(builder);
    }
}
