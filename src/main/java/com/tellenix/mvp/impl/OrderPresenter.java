package com.tellenix.mvp.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.bean.doorbell.OrderMailFgtDoorBell;
import com.tellenix.bean.eventbusmsg.OrderMessage;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.mvp.impl.base.Presenter;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.FormBody;

/**
 * Data of the order screen: the order made on the server for the doorbell's product (its id, the
 * total after the product's discount), the user's coins that may be spent on it, the mail address
 * of a paper product, and its payment through Alipay.
 */
public class OrderPresenter implements Presenter {
    public static final String TAG = "OrderPresenter";
    /** Alipay: the payment was made. */
    private static final String PAY_SUCCESS = "9000";

    private final OrderDoorBell doorBell;
    private OrderMailFgtDoorBell mailDoorBell;
    private String orderId = "";
    private double total;
    /**
     * A percentage; 100 means no discount and is also used when the server omits it.
     */
    private int discount = 100;
    private int orderCoins;
    private boolean useIntegral;
    /** The coin choice or the address changed after the order was made: make it again before paying. */
    private boolean changed;

    public OrderPresenter(OrderDoorBell doorBell, OrderMailFgtDoorBell mailDoorBell) {
        this.doorBell = doorBell;
        this.mailDoorBell = mailDoorBell;
        // Until an order is made, total is the list price and orderCoins is 0.
        this.total = doorBell.getPrice();
    }

    public OrderDoorBell getDoorBell() {
        return doorBell;
    }

    public OrderMailFgtDoorBell getMailDoorBell() {
        return mailDoorBell;
    }

    public void setMailDoorBell(OrderMailFgtDoorBell mailDoorBell) {
        this.mailDoorBell = mailDoorBell;
        changed = true;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getDiscount() {
        return discount;
    }

    /**
     * The user's coins (1 coin = 1 yuan).
     */
    public int getIntegral() {
        // Drops the fraction, e.g. a balance of 12.7 gives 12.
        return (int) EverStarApplication.userInfo.getIntegral();
    }

    public void setUseIntegral(boolean useIntegral) {
        if (this.useIntegral != useIntegral) {
            changed = true;
        }
        this.useIntegral = useIntegral;
    }

    public boolean isUseIntegral() {
        return useIntegral;
    }

    /**
     * The amount to pay: the order's total, less the coins when they are spent.
     */
    public double getPrice() {
        // the order's total has the coins it was made with taken off already
        double price = total + orderCoins;
        // Example: an order made with 20 coins has total 80, so price starts at 100. Spending a
        // balance of 20 gives 80, and a balance of 150 gives 0.
        if (useIntegral) {
            price = Math.max(0, price - getIntegral());
        }
        // Rounds to two decimals, e.g. 12.346 becomes 12.35.
        return Math.round(price * 100) / 100.0;
    }

    public boolean isMailAddressMissing() {
        return doorBell.isNeedUserMailAddress()
                && (mailDoorBell == null || TextUtils.isEmpty(mailDoorBell.getMailPhoneNum()));
    }

    /**
     * Makes the order on the server (off the main thread). Returns false when the server refused it
     * or could not be reached.
     */
    public boolean createOrder() {
        try {
            UserInfo userInfo = EverStarApplication.userInfo;
            FormBody.Builder builder = new FormBody.Builder();
            // Sends the whole balance, not only the part the price needs.
            int coins = useIntegral ? getIntegral() : 0;
            builder.add("productType", EverStarApplication.appProduct.getProductType())
                    .add("count", "1")
                    .add("coin", String.valueOf(coins))
                    .add("payType", "alipay");
            // A null mailDoorBell just leaves the address out, so check isMailAddressMissing
            // before this.
            if (doorBell.isNeedUserMailAddress() && mailDoorBell != null) {
                builder.add("mailUserName", mailDoorBell.getMailUserName())
                        .add("mailPhoneNum", mailDoorBell.getMailPhoneNum())
                        .add("mailAddressCountry", mailDoorBell.getMailAddressCountry())
                        .add("mailAddressStreet", mailDoorBell.getMailAddressStreet());
            }
            String response = ContentLoader.getInstance().post(
                    ApiUrls.pricesOkUrl(doorBell.getPriceId(), userInfo.getPhoneNum()), builder);
            if (TextUtils.isEmpty(response)) {
                return false;
            }
            JSONObject json = new JSONObject(response);
            // Only code 1 is accepted; a missing code reads as 0 and fails.
            if (json.optInt("code") != 1) {
                return false;
            }
            orderId = json.optString("orderId");
            total = json.optDouble("total", doorBell.getPrice());
            discount = json.optInt("discount", 100);
            // Kept so getPrice can add back the coins the server already took off total.
            orderCoins = coins;
            changed = false;
            // The fields above are updated even when orderId is empty, though this then returns
            // false.
            return !TextUtils.isEmpty(orderId);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return false;
        }
    }

    /**
     * Pays the order through Alipay (off the main thread; the order is made again first when the
     * coin choice or the address changed). When paid, a VIP purchase reloads the user from the
     * server and OrderMessage Success is posted. Returns whether it was paid.
     */
    public boolean pay(Activity activity) {
        // An unchanged order is paid as made; a change makes a new server order and so a new
        // orderId.
        if (changed && !createOrder()) {
            return false;
        }
        // total_amount is getPrice(), with spent coins already taken off.
        String orderInfo = "out_trade_no=" + orderId + "&total_amount=" + getPrice()
                + "&subject=" + doorBell.getProductName();
        Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
        // Only resultStatus 9000 counts; a null result or another status is a failure.
        if (result == null || !PAY_SUCCESS.equals(result.get("resultStatus"))) {
            return false;
        }
        // VIP purchases reload the user from the server before Success is posted.
        if (doorBell.isVip()) {
            UserInfo.getDataFromNet();
        }
        EventBus.getDefault().post(new OrderMessage(OrderMessage.Status.Success, orderId));
        return true;
    }
}
