/*
 * Runs checkout through OrderPresenter. onCreate checks the Intent's OrderDoorBell and the login
 * state, builds the presenter with the saved mail address, and creates the order in the background
 * before anything is rendered. Clicks and the coin switch come to this activity as the listener:
 * it updates the presenter first, then asks OrderViewControler to redraw. Order creation and
 * payment both run off the main thread behind one shared loading dialog. Their results come back
 * on the main thread, where a finishing screen ignores them.
 */
package com.tellenix.mvp.presenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.View;

import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.bean.doorbell.OrderMailFgtDoorBell;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.impl.OrderPresenter;
import com.tellenix.mvp.presenter.base.BasePresenterActivity;
import com.tellenix.mvp.viewcontroler.aty.OrderViewControler;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

/**
 * Checkout of one product: the order is made on the server when the screen opens, then paid
 * through Alipay (coins may be spent; a paper product needs a mail address). A guest is sent to
 * login first.
 */
public class OrderActivity extends BasePresenterActivity<OrderPresenter> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "OrderActivity";
    /**
     * The extra key is the bean's simple class name, so start() and onCreate agree on it without a
     * separate literal.
     */
    public static final String EXTRA_DOOR_BELL = OrderDoorBell.class.getSimpleName();

    private OrderViewControler viewControler;
    private LoadingDialog loadingDialog;

    public static void start(Activity activity, OrderDoorBell doorBell) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra(EXTRA_DOOR_BELL, doorBell);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a door bell there is nothing to order, so the screen closes at once. The return
        // keeps the rest of onCreate from running with no presenter.
        OrderDoorBell doorBell = (OrderDoorBell) getIntent().getSerializableExtra(EXTRA_DOOR_BELL);
        if (doorBell == null) {
            finish();
            return;
        }
        // A guest cannot order. The login screen opens and this one closes, so after logging in
        // the user has to start checkout again.
        if (!EverStarApplication.userInfo.hasLogin()) {
            ToastUtils.show(getString(R.string.pleaseLogin));
            Login2Activity.start(this);
            finish();
            return;
        }
        // The presenter is built before the view controller, which renders from it. The mail
        // address saved by an earlier order is loaded here.
        presenter = new OrderPresenter(doorBell, OrderMailFgtDoorBell.load(this));
        viewControler = new OrderViewControler(this, R.layout.activity_order);
        // Nothing is rendered until the server has created the order; render runs only after
        // createOrder reports success.
        createOrder();
    }

    private void createOrder() {
        showLoading();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The network call runs on the worker thread. Only its boolean outcome is passed
                // to the main-thread runnable.
                final boolean created = presenter.createOrder();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The user may leave while the request runs, so a finishing activity
                        // touches no dialog and no view.
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        if (created) {
                            viewControler.render(presenter);
                        } else {
                            // Without an order there is nothing to pay, so a failure closes the
                            // screen instead of leaving an empty page.
                            ToastUtils.show(getString(R.string.order_create_failed));
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                pay();
                break;
            case R.id.rl_mail_info:
                showMailDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a real change of state updates the presenter and redraws the price. A switch event
        // that matches the presenter's current value does nothing.
        if (presenter.isUseIntegral() != isChecked) {
            presenter.setUseIntegral(isChecked);
            viewControler.updatePriceView(isChecked, presenter);
        }
    }

    private void pay() {
        // A missing address stops the payment here and opens the dialog. Nothing is paid until the
        // user presses pay again after saving.
        if (presenter.isMailAddressMissing()) {
            ToastUtils.show(getString(R.string.hintFullInAddress));
            showMailDialog();
            return;
        }
        showLoading();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // pay returns its outcome directly, so this worker thread waits for it. The result
                // is applied on the main thread.
                final boolean paid = presenter.pay(OrderActivity.this);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        if (paid) {
                            ToastUtils.show(getString(R.string.order_pay_success));
                            // RESULT_OK tells a caller that started this screen for a result that
                            // payment went through. A failed payment keeps the screen open for
                            // another try.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            viewControler.showPayFailedDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * Name, phone, region and street of the mail address; kept for the next order too.
     */
    private void showMailDialog() {
        // A null mail door bell means no saved address, so every field starts empty.
        OrderMailFgtDoorBell mail = presenter.getMailDoorBell();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = mailField(layout, "收件人", mail == null ? "" : mail.getMailUserName());
        final EditText phone = mailField(layout, "手机号", mail == null ? "" : mail.getMailPhoneNum());
        final EditText country = mailField(layout, "所在地区", mail == null ? "" : mail.getMailAddressCountry());
        final EditText street = mailField(layout, "详细地址", mail == null ? "" : mail.getMailAddressStreet());
        new AlertDialog.Builder(this)
                .setTitle(R.string.order_mail_title)
                .setView(layout)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each field is trimmed. The new address is written to storage for later
                        // orders, set on the presenter for the next pay() check, and then shown.
                        // Cancel leaves everything as it was.
                        OrderMailFgtDoorBell newMail = new OrderMailFgtDoorBell(name.getText().toString().trim(),
                                phone.getText().toString().trim(), country.getText().toString().trim(),
                                street.getText().toString().trim());
                        newMail.save(OrderActivity.this);
                        presenter.setMailDoorBell(newMail);
                        viewControler.updateMailInfo(presenter);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private EditText mailField(LinearLayout layout, String hint, String text) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setText(text);
        layout.addView(editText);
        return editText;
    }

    private void showLoading() {
        // The dialog is built once and reused by both background steps. It cannot be cancelled, so
        // the user cannot act while a request runs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "请稍候...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        // The guard makes a call before any showLoading, or after the dialog is gone, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its window when the screen closes
        // during a request.
        dismissLoading();
        super.onDestroy();
    }
}
