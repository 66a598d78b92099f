/*
 * Builds a bottom radio-button tab bar from the presenter's tab list and swaps the matching
 * fragments inside one frame layout. render adds one button per tab, using the tab's index as the
 * button's id, so the checked id can serve as an index into getTabs. switchTab hides every added
 * tab fragment, then adds the chosen one if needed and shows it. In both steps it updates the
 * user-visible hint of LazyFragment instances.
 */
package com.tellenix.mvp.viewcontroler.aty;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.enumerate.MainTab;
import com.tellenix.mvp.impl.MainTabPresenter;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.mvp.viewcontroler.base.BaseViewController;
import com.tellenix.ui.fragment.base.LazyFragment;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

public class Main2Viewcontroler extends BaseViewController<Main2Activity, MainTabPresenter> {

    @Bind(R.id.RadioGroup1)
    RadioGroup mRadioGroup1;
    @Bind(R.id.frame_layout_main)
    FrameLayout mFrameLayout;


    public Main2Viewcontroler(@NonNull Main2Activity activity, @LayoutRes int layoutId) {
        super(activity, layoutId);
        activity.setContentView(layoutId);
        ButterKnife.bind(this, activity);
    }

    public void switchTab(int position, MainTabPresenter mainTabPresenter) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideAllTabs(transaction, mainTabPresenter);

        // position must be a valid index into getTabs; render makes sure of this by using each
        // index as the button id.
        Fragment fragment = mainTabPresenter.getTabs().get(position).second;
        // Only the first selection adds the fragment; later selections show the fragment already
        // added, which keeps its state.
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame_layout_main, fragment);
        }

        transaction.show(fragment);

        if (fragment instanceof LazyFragment) {
            // Paired with setUserVisibleHint(false) in hideAllTabs, so exactly the shown lazy tab
            // is marked visible.
            fragment.setUserVisibleHint(true);
        }
        // Allowing state loss lets a switch after the activity saved state proceed instead of
        // throwing. Committed at once: RadioGroup.check can report one change twice, and a
        // pending add would then be added again.
        transaction.commitNowAllowingStateLoss();
    }


    public void hideAllTabs(FragmentTransaction transaction, MainTabPresenter mainTabPresenter) {
        for (Pair<MainTab, Fragment> tabFragmentPair : mainTabPresenter.getTabs()) {
            Fragment fragment = tabFragmentPair.second;
            if (fragment.isAdded()) {
                transaction.hide(fragment);
                if (fragment instanceof LazyFragment) {
                    fragment.setUserVisibleHint(false);
                }
            }
        }

    }

    @Override
    public void render(final MainTabPresenter presenter) {
        int count = presenter.getTabs().size();
        mRadioGroup1.setWeightSum(count);

        for (int i = 0; i < presenter.getTabs().size(); i++) {
            MainTab tab = presenter.getTabs().get(i).first;
            RadioButton radioButton = (RadioButton) View.inflate(activity, R.layout.radiobutton_layout_maintab, null);
            radioButton.setText(tab.getResName());
            // The id is the tab's index, and onCheckedChanged passes checkedId straight to
            // switchTab as the position.
            radioButton.setId(i);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0, tab.getResIcon(), 0, 0);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1.0f);
            mRadioGroup1.addView(radioButton, layoutParams);
        }
        // Called before the listener is attached, so it does not trigger switchTab; the first tab
        // is shown explicitly below.
        mRadioGroup1.check(0);
        mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId, presenter);
            }
        });
        switchTab(0, presenter);
    }


    /**
     * Shows a short toast and always returns true.
     */
    public boolean onBackPressed() {
        ToastUtils.show("再按一次,退出应用", Toast.LENGTH_SHORT);
        return true;
    }
}
