/*
 * Shows the about screen. onCreate sets the layout, binds the views and then fills them: the
 * toolbar with a title and a back icon that finishes the activity, the QQ line from SERVICE_QQ,
 * the version line from the installed package's version name, and the phone line from a string
 * resource.
 */
package com.tellenix.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

/**
 * 关于软件的界面:
 */
public class AboutActivity extends BaseActivity {

	/**
	 * 客服QQ (the course page's QQ consult opens it too)
	 */
	public static final String SERVICE_QQ = "4001234567";

	@Bind(R.id.iv_about_icon)
	ImageView mIvAboutIcon;
	@Bind(R.id.tv_about_version)
	TextView mTvAboutVersion;
	@Bind(R.id.tv_about_line4)
	TextView mTvAboutQQ;
	@Bind(R.id.txt_about_QQ)
	TextView mTxtAboutQQ;
	@Bind(R.id.tv_about_telphone_num)
	TextView mTvTelphoneNum;
	@Bind(R.id.txt_about_www)
	TextView mTxtAboutWww;
	@Bind(R.id.txt_about_coptright)
	TextView mTxtAboutCoptright;
	@Bind(R.id.toolbar)
    Toolbar mToolbar;
	@Bind(R.id.tv_about_introduction)
    TextView mTvAboutIntroduction;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
		// Binding must follow setContentView because the views are looked up in the inflated
		// layout, and setupContent must follow binding or every field is still null.
		ButterKnife.bind(this);
		setupContent();
    }

    private void setupContent() {
		setupToolbar();
		mTvAboutQQ.setText("客服QQ："+SERVICE_QQ);
		mTvAboutVersion.setText("版本号："+ getVersionName());
		// The phone line is filled from the about_tip_mailbox resource, trimmed of surrounding
		// whitespace.
		String mailbox = getResources().getString(R.string.about_tip_mailbox).trim();
		mTvTelphoneNum.setText("客服电话："+mailbox);
	}


	private void setupToolbar(){
		mToolbar.setTitleTextColor(Color.WHITE);
		mToolbar.setTitle("关于软件");
		// The navigation listener is set after setSupportActionBar so that it is the listener left
		// in effect on the toolbar.
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.drawable.fanhui);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mToolbar.setNavigationContentDescription("返回");
	}

	/**
	 * 获取版本名称
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		// If the package lookup throws, version stays empty and the label reads just "版本号：".
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 找不到包名时返回空字符串
		}
		return version;
	}

}
