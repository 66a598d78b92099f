/*
 * Shows the daily training rules as a plain dialog titled with the daily training tab name. The
 * text sits in a TextView built in code with equal padding on all sides, and a tap outside closes
 * the dialog.
 */
package com.tellenix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

/**
 * The rules of the daily test (time limit, warning, time-up, ranking).
 */
public class DailyTraningRemindRuleDialog extends Dialog {

    public DailyTraningRemindRuleDialog(Activity activity) {
        super(activity);
        setTitle(R.string.maintab_daily_training);
        TextView ruleView = new TextView(activity);
        // 16dp is converted to pixels for this device's density, so the padding keeps the same
        // physical size on every screen.
        int padding = DensityUtils.dp2px(activity, 16f);
        ruleView.setPadding(padding, padding, padding, padding);
        ruleView.setText(R.string.daily_training_rule);
        setContentView(ruleView);
        setCanceledOnTouchOutside(true);
    }
}
