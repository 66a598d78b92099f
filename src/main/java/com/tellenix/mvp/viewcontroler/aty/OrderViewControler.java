/*
 * Renders the order confirmation screen. render sets the content view, binds the fields, fills in
 * the product name and order id, and routes clicks and the discount checkbox to the activity. It
 * then draws the tiled line and calls updatePriceView with the box unchecked, followed by
 * updateMailInfo. Both update methods are public and read all values from the presenter they are
 * given.
 */
package com.tellenix.mvp.viewcontroler.aty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.bean.doorbell.OrderMailFgtDoorBell;
import com.tellenix.mvp.impl.OrderPresenter;
import com.tellenix.mvp.presenter.activity.OrderActivity;
import com.tellenix.mvp.viewcontroler.base.BaseViewController;
import com.tellenix.ui.widget.CommonDialog;
import com.sytatia.escode.R;

public class OrderViewControler extends BaseViewController<OrderActivity, OrderPresenter> {


    @Bind(R.id.order_id)
    TextView mOrderId;
    @Bind(R.id.tv_classname)
    TextView mTvClassname;
    @Bind(R.id.toolbar_order)
    Toolbar mToolbar;
    @Bind(R.id.iv_line_colorful)
    ImageView mIvLineColorful;
    @Bind(R.id.rb_alipay)
    RadioButton mRbAlipay;
    @Bind(R.id.alipay_icon)
    ImageView mAlipayIcon;
    @Bind(R.id.tv_alipay)
    TextView mTvAlipay;
    @Bind(R.id.rl_reduce_price)
    RelativeLayout mRlReducePrice;
    @Bind(R.id.cb_reduce_price)
    AppCompatCheckBox mCheckBoxRecucePrice;
    @Bind(R.id.tv_escoin_reduce_price)
    TextView mTvEscoinReducePrice;
    @Bind(R.id.btn_pay)
    Button mBtnPay;
    @Bind(R.id.ll_root)
    LinearLayout mLlRoot;
    @Bind(R.id.tv_pay_count)
    TextView mTvPayCount;
    @Bind(R.id.tv_discount_info)
    TextView mTvDiscountInfo;
    @Bind(R.id.tv_mail_phonenum)
    TextView mTvMailPhonenum;
    @Bind(R.id.tv_mail_address)
    TextView mTvMailAddress;
    @Bind(R.id.tv_mail_username)
    TextView mTvMailUsername;
    @Bind(R.id.rl_mail_info)
    LinearLayout mLlMailInfo;
    @Bind(R.id.tv_prefix)
    TextView mTvPrefix;
    @Bind(R.id.ll_userinfo_top)
    LinearLayout mLlUserInfoTop;

    public OrderViewControler(@NonNull OrderActivity activity, @LayoutRes int layoutId) {
        super(activity, layoutId);
    }

    private void setupLineBackground() {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.line_colorful_order_aty);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // REPEAT on both axes tiles the bitmap across the whole line view instead of stretching
        // it.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mIvLineColorful.setBackgroundDrawable(drawable);
    }


    public View getRootView() {
        return mLlRoot;
    }

    @Override
    public void render(OrderPresenter orderPresenter) {
        // Must come before ButterKnife.bind, because binding looks the views up in this layout.
        activity.setContentView(layoutId);
        ButterKnife.bind(this, activity);
        mLlMailInfo.setOnClickListener(activity);
        OrderDoorBell orderDoorBell = orderPresenter.getDoorBell();
        mTvClassname.setText(orderDoorBell.getProductName());
        mOrderId.setText(orderPresenter.getOrderId());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        setupLineBackground();
        mCheckBoxRecucePrice.setOnCheckedChangeListener(activity);
        mRlReducePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles the box, which fires the activity's change listener just
                // like a direct tap.
                mCheckBoxRecucePrice.setChecked(!mCheckBoxRecucePrice.isChecked());
            }
        });
        updatePriceView(false, orderPresenter);
        updateMailInfo(orderPresenter);
    }

    public void updatePriceView(boolean isCheck, OrderPresenter orderPresenter) {
        // setChecked notifies the activity's listener whenever the state actually changes.
        mCheckBoxRecucePrice.setChecked(isCheck);
        mTvEscoinReducePrice.setText(String.format(activity.getString(R.string.reducePriceByEsCoins), orderPresenter.getIntegral()));
        // The price is shown exactly as the presenter returns it, with a yuan sign in front.
        mTvPayCount.setText("￥" + orderPresenter.getPrice());
        if (isCheck) {
            mTvDiscountInfo.setText(String.format(activity.getString(R.string.reducePriceTip), orderPresenter.getIntegral()));
            mTvDiscountInfo.setVisibility(View.VISIBLE);
        } else {
            mTvDiscountInfo.setVisibility(View.INVISIBLE);
        }
        // A zero integral overrides isCheck: the row is dimmed to 0.3 and disabled, and the box is
        // unchecked. For example, isCheck true with integral 0 ends unchecked with the tip hidden.
        if (orderPresenter.getIntegral() == 0) {
            mRlReducePrice.setAlpha(0.3f);
            mRlReducePrice.setEnabled(false);
            mCheckBoxRecucePrice.setChecked(false);
            mTvDiscountInfo.setVisibility(View.INVISIBLE);
        } else {
            mRlReducePrice.setAlpha(1.0f);
            mRlReducePrice.setEnabled(true);
        }
    }

    public void showPayFailedDialog() {
        // The runnable passed to CommonDialog.show finishes the activity.
        CommonDialog.show(activity, "支付失败", "支付失败，请稍后再试", "确定", "取消", new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    public void updateMailInfo(OrderPresenter orderPresenter) {
        // The mail section is shown only when the doorbell says an address is needed.
        if (orderPresenter.getDoorBell().isNeedUserMailAddress()) {
            mLlMailInfo.setVisibility(View.VISIBLE);
            OrderMailFgtDoorBell mailDoorBell = orderPresenter.getMailDoorBell();
            // An empty phone number counts as no address yet: the name and phone row is hidden and
            // a hint is shown instead.
            if (TextUtils.isEmpty(mailDoorBell.getMailPhoneNum())) {
                mLlUserInfoTop.setVisibility(View.GONE);
                mTvMailAddress.setText(R.string.hintFullInAddress);
            } else {
                mLlUserInfoTop.setVisibility(View.VISIBLE);
                mTvMailUsername.setText(mailDoorBell.getMailUserName());
                mTvMailPhonenum.setText(mailDoorBell.getMailPhoneNum());
                // Shown as country, then a space, then street.
                mTvMailAddress.setText(mailDoorBell.getMailAddressCountry() + " " + mailDoorBell.getMailAddressStreet());
            }
        } else {
            mLlMailInfo.setVisibility(View.GONE);
        }
    }


    /**
     * render later sets rl_mail_info's click listener to the activity itself, replacing this
     * binding; both paths end in activity.onClick.
     */
    @OnClick({R.id.iv_back, R.id.btn_pay, R.id.rl_mail_info})
    public void onClick(View v) {
        activity.onClick(v);
    }
}
