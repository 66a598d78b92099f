/*
 * Shows the courseware for the current product as a PPT page with an ad banner and a pay button.
 * loadCourseWare shows the loading face and fetches on a background thread when the network is
 * connected, storing the parsed result in courseWare. It then hands control back to the UI thread,
 * where showCourseWare picks the face and content by status. ChangingFaces switches between
 * loading, error, network-error, empty and success views, and its error-reload callback simply
 * reruns loadCourseWare. The pay button opens an order page for the paper version.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.FaceStatus;
import com.oblelio.views.listener.OnErrorReloadListener;
import com.squareup.picasso.Picasso;
import com.tellenix.bean.CourseWareBean;
import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.enumerate.OrderType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.OrderActivity;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.PptFragment;
import com.tellenix.ui.view.SpecialHeightImageView;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.ListUtils;
import com.tellenix.util.ThreadUtils;
import com.tellenix.video.util.NetworkUtils;
import com.sytatia.escode.R;

import java.util.Locale;

/**
 * 课件
 */

public class CourseWareActivity extends BaseActivity {

    @Bind(R.id.changeFaces)
    ChangingFaces mChangingFaces;
    @Bind(R.id.iv_ad_close)
    ImageView mIvAdClose;
    @Bind(R.id.rl_ad)
    RelativeLayout mRlAdLayout;
    @Bind(R.id.btn_ppt_pay)
    Button mBtnPptPay;
    @Bind(R.id.imageAd)
    SpecialHeightImageView scaleImageView;


    /**
     * Written on the background thread and read on the UI thread after the post; an empty response
     * leaves it unchanged.
     */
    private CourseWareBean courseWare;


    private void setupAdClose() {
        mIvAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlAdLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载 课件
     */
    private void loadCourseWare() {
        // The loading face is set on the UI thread before the background task starts, so it shows
        // until one of the posted results replaces it.
        mChangingFaces.setViewStatus(FaceStatus.LoadingView);
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                // Without a connection no request is made and only the network-error face is
                // shown.
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    String url = ApiUrls.coursewaresUrl(EverStarApplication.
                            appProduct.getProductType());
                    try {
                        ContentLoader contentLoader = ContentLoader.getInstance(getApplicationContext());
                        String data = contentLoader.load(ContentLoader.CachePolicy.NetFirst, url);
                        // With empty data courseWare keeps its earlier value, which is null on the
                        // first load, so showCourseWare then shows the error face.
                        if (!TextUtils.isEmpty(data)) {
                            courseWare = CourseWareBean.objectFromData(data);
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCourseWare();
                            }
                        });
                    } catch (Exception e) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mChangingFaces.setViewStatus(FaceStatus.ErrorView);
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mChangingFaces.setViewStatus(FaceStatus.NetErrorView);
                        }
                    });
                }
            }
        });
    }


    /**
     * 显示 课件 则就是PPT
     */
    private void showCourseWare() {
        // Cases in order: data with a non-empty list and status 0 shows the empty face, and status
        // 1 shows the content; any other status changes nothing, so the loading face stays. Null
        // data shows the error face, and a non-null result with an empty list shows the empty
        // face.
        if (courseWare != null && !ListUtils.isEmpty(courseWare.getList())) {
            if (courseWare.getStatus() == 0) {
                mBtnPptPay.setVisibility(View.GONE);
                mChangingFaces.setViewStatus(FaceStatus.EmptyView);

            } else if (courseWare.getStatus() == 1) {
                // The price is formatted into the ppt_pay string resource using the default
                // locale.
                mBtnPptPay.setText(String.format(Locale.getDefault(), getString(R.string.ppt_pay), courseWare.getPrice()));
                mChangingFaces.setViewStatus(FaceStatus.SuccessView);
                PptFragment pptFragment = PptFragment.newInstance(courseWare);
                scaleImageView.setHeightRatio(0.3f);
                mRlAdLayout.setVisibility(View.VISIBLE);
                mBtnPptPay.setVisibility(View.VISIBLE);
                if (courseWare.getStatus() == 1) {
                    // The ad URL is the base path joined directly to the image name with no
                    // separator added, so the two parts must already meet with one slash.
                    String url = courseWare.getBasepath() + courseWare.getAdImg();
                    // The same drawable serves as placeholder and error image, and fit scales the
                    // image to the view's size.
                    Picasso.with(getApplicationContext())
                            .load(url).
                            placeholder(R.drawable.errloading_ad_large)
                            .error(R.drawable.errloading_ad_large)
                            .fit()
                            .into(scaleImageView);
                }
                mBtnPptPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (courseWare.getStatus() == 1) {
                            // The product name is the app name with a fixed substring removed,
                            // followed by "课件纸质版"; the price id is sent as a string.
                            OrderDoorBell orderDoorBell = new OrderDoorBell(OrderType.CourseWare, String.valueOf(courseWare.getPriceId()),
                                    getString(R.string.app_name).replace("星题库", "") + "课件纸质版", courseWare.getPrice(), false, true);
                            OrderActivity.start(CourseWareActivity.this, orderDoorBell);
                        }
                    }
                });
                // The fragment is added rather than replaced, so each status-1 result puts another
                // fragment into ppt_container.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.ppt_container, pptFragment, pptFragment.getClass().getName())
                        .commit();
            }
        } else if (courseWare == null) {
            mChangingFaces.setViewStatus(FaceStatus.ErrorView);
        } else if (ListUtils.isEmpty(courseWare.getList())) {
            mChangingFaces.setViewStatus(FaceStatus.EmptyView);
        }
    }


    private void setupToolbar() {
        // The toolbar has no bound field, so it is looked up directly; everything after the null
        // check is skipped when the layout lacks it.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        if (mToolbar != null) {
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
            mToolbar.setTitle("视频课件");

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt);
        ButterKnife.bind(this);
        // The reload listener is registered before the first load so that an error face shown by
        // that load can already retry.
        mChangingFaces.setOnErrorReloadListener(new OnErrorReloadListener() {
            @Override
            public void onErrorReload(FaceStatus errorFace) {
                loadCourseWare();
            }
        });
        setupToolbar();
        setupAdClose();
        loadCourseWare();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

}
