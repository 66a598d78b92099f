/*
 * Hosts web content in one frame, chosen by a Browser2DoorBell that arrives in the launching
 * intent under its class's simple name. start packs the doorbell; onCreate binds the views, reads
 * it back and adds exactly one fragment. A paged ContentFragment is used when page nodes exist.
 * With no page nodes, a single-url ContentFragment is used when there is no order doorbell, and
 * otherwise a WebFragment with the toolbar hidden and a black status bar. Back presses go to the
 * WebFragment when one is present, otherwise to the default handling.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.BaseBrowserFragment;
import com.tellenix.ui.fragment.ContentFragment;
import com.tellenix.ui.fragment.WebFragment;
import com.tellenix.util.StatusBarUtils;
import com.sytatia.escode.R;

/**
 * 使用fragment 做的，简单的webview
 * 
 */

public class Browser2Activity extends BaseActivity {

    @Bind(R.id.frame_layout)
    FrameLayout mFrameLayout;
    @Bind(R.id.toolbar)
    public Toolbar mToolbar;

    private Browser2DoorBell doorBell;
    private BaseBrowserFragment currentFragment;


    /**
     * doorBell stays null when there is no intent or no matching extra; addContentFragment reads
     * it without a null check, so the activity relies on being launched with the extra, as start
     * does.
     */
    private void readDoorBell(){
        Intent intent = getIntent();
        if(null != intent) {
            doorBell = (Browser2DoorBell) intent.getSerializableExtra(Browser2DoorBell.class.getSimpleName());
        }
    }



    /**
     * The extra key is the doorbell class's simple name, which is the same key readDoorBell uses
     * to read it back.
     */
    public static void start(Context context, Browser2DoorBell browser2DoorBell) {
        Intent intent = new Intent(context, Browser2Activity.class);
        intent.putExtra(Browser2DoorBell.class.getSimpleName(), browser2DoorBell);
        context.startActivity(intent);
    }

	/**
	 * Turns only the translucent-status bit on or off: for example, on ORs the bit into the window
	 * flags and off ANDs them with its complement, so every other flag keeps its value.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}





    /**
     * Page nodes decide the branch: a null or empty list leads to a single-url page, which is a
     * plain content page or, when an order doorbell is present, a web page.
     */
    private void addContentFragment(){
        if (null == doorBell.getPageNodes() || doorBell.getPageNodes().isEmpty()){
            if(doorBell.getOrderDoorBell() == null){
                initToolbar();
                // A null or empty title falls back to "详情".
                mToolbar.setTitle(TextUtils.isEmpty(doorBell.getTitle())?"详情":doorBell.getTitle());
                ContentFragment contentFragment = ContentFragment.newInstanceByUrl(doorBell.getUrl(), true);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_layout, contentFragment, contentFragment.getClass().getSimpleName())
                        .commit();
            }else{
                // In the order branch initToolbar is never called, so no support action bar is
                // installed and the toolbar stays hidden.
                mToolbar.setVisibility(View.GONE);
                WebFragment webFragment = WebFragment.newInstance(doorBell.getUrl(),true,doorBell);
                StatusBarUtils.setStatusBarColor(this, Color.BLACK);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_layout, webFragment, webFragment.getClass().getSimpleName())
                        .commit();
            }
            return;
        }
        // Paged content takes the full node list and the doorbell's index; in this branch no
        // toolbar title is set.
        ContentFragment contentFragment = ContentFragment.newInstance(doorBell.getPageNodes(),doorBell.getIndex(),true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, contentFragment, contentFragment.getClass().getSimpleName())
                .commit();
        initToolbar();
    }


    private void initToolbar(){
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mToolbar.setNavigationContentDescription("返回");
    }





    @Override
    public void onBackPressed() {
        // Only the order branch adds a fragment under this tag, so for the content pages the
        // lookup returns null and the default back behaviour runs.
        WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.class.getSimpleName());
        if(  null != webFragment){
            // While a WebFragment is present, back never reaches super here; goBack alone decides
            // what happens.
            webFragment.goBack();
        }else{
            super.onBackPressed();
        }
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser2);

        // Views must be bound before addContentFragment touches mToolbar, and the doorbell must be
        // read before it is used.
        ButterKnife.bind(this);
        readDoorBell();
        addContentFragment();
	}



}
