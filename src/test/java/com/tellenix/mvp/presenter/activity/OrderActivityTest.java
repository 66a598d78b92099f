/*
 * Drives OrderActivity, TopicPayActivity and OrderListActivity under Robolectric against
 * StubServer, with a logged-in user and an EventBus subscriber that records each OrderMessage.
 * Each test opens an order screen and waits until the server's order id is shown. It then presses
 * pay in one of three states: unpaid, paid through both PayTask and the server, or blocked by a
 * missing mail address. Results are read from the views, the server's recorded posts, the latest
 * dialog or toast, the received messages and the user's VIP flag.
 */
package com.tellenix.mvp.presenter.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sytatia.escode.R;
import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.bean.eventbusmsg.OrderMessage;
import com.tellenix.enumerate.OrderType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.ui.activity.OrderListActivity;
import com.tellenix.ui.activity.TopicPayActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static com.tellenix.ui.activity.AccountTest.login;
import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders: the order is made on the server with its total and discount, coins lower
 * the amount; an unpaid payment shows the pay-failed dialog and grants nothing; a payment made
 * posts OrderMessage and the VIP bank opens; the material orders list shows the user's orders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    public static class Messages {
        /**
         * A copy-on-write list, so the test thread can read what EventBus adds from whichever
         * thread it posts on.
         */
        final List<OrderMessage> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onOrderMessage(OrderMessage message) {
            received.add(message);
        }
    }

    private final Messages messages = new Messages();

    @BeforeClass
    public static void startServer() {
        // The server starts once for the class; each test only resets it.
        StubServer.start();
    }

    @Before
    public void loggedIn() {
        StubServer.reset();
        PayTask.reset();
        // Waits until the application's userInfo is the UserInfo singleton before resetting and
        // logging in, so the login lands on the object the screens read.
        waitUntil(() -> EverStarApplication.userInfo == UserInfo.getInstance());
        EverStarApplication.userInfo.resetUserInfo();
        login("13800000001", "123456", R.id.btn_login);
        // Registered after login, so only messages from the test's own steps are recorded.
        EventBus.getDefault().register(messages);
    }

    @After
    public void unregister() {
        // Each test has its own Messages; unregistering keeps an earlier test's instance from
        // collecting a later test's messages.
        EventBus.getDefault().unregister(messages);
    }

    private static OrderActivity open(OrderDoorBell doorBell) {
        Intent intent = new Intent().putExtra(OrderActivity.EXTRA_DOOR_BELL, doorBell);
        // Waits until order_id has text. The id appears only once the server has made the order,
        // and the tests read it from this view.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        waitUntil(() -> order.findViewById(R.id.order_id) != null
                && ((TextView) order.findViewById(R.id.order_id)).length() > 0);
        return order;
    }

    private static String text(OrderActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void orderIsMadeWithItsDiscountAndAnUnpaidPaymentGrantsNothing() {
        // course 201: 298 at 80%
        OrderActivity order = open(new OrderDoorBell(OrderType.Book, "201", "房地产经济专业知识与实务精讲班", 298, false, false));
        String orderId = text(order, R.id.order_id);
        assertEquals(StubServer.orders(), java.util.Collections.singletonList(orderId));
        // A discount of 80 on 298 gives 298 × 0.8 = 238.4, the amount shown.
        assertEquals(80, order.getPresenter().getDiscount());
        assertEquals("￥238.4", text(order, R.id.tv_pay_count));

        // the user's 20 coins lower the amount; paying makes the order again with them
        order.findViewById(R.id.rl_reduce_price).performClick();
        // The row click applies the user's 20 coins: 238.4 − 20 = 218.4.
        assertEquals("￥218.4", text(order, R.id.tv_pay_count));
        order.findViewById(R.id.btn_pay).performClick();
        // Waits for the AlertDialog the unpaid payment ends in. The last post to the price's ok.do
        // carries coin=20, so the order was made again with the coins and the amount stays 218.4.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        List<Map<String, String>> posts = StubServer.posts("/xtk/prices/201/ok.do");
        assertEquals("20", posts.get(posts.size() - 1).get("coin"));
        assertEquals("￥218.4", text(order, R.id.tv_pay_count));

        // not paid: the pay-failed dialog, no message, no course
        Dialog failed = ShadowDialog.getLatestDialog();
        // The message is read from the platform's android.R.id.message view inside the
        // AlertDialog.
        assertEquals("支付失败，请稍后再试", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        assertTrue(messages.received.isEmpty());
        assertFalse(order.isFinishing());
        // Nothing is granted: no OrderMessage arrives, the screen stays open and the user is not
        // VIP.
        assertFalse(EverStarApplication.userInfo.isVip());
    }

    @Test
    public void paidVipPurchasePostsOrderMessageAndOpensTheBank() {
        ActivityController<TopicPayActivity> pay = Robolectric.buildActivity(TopicPayActivity.class).setup();
        ListView prices = (ListView) pay.get().findViewById(R.id.lv_vip_prices);
        // Waits for the price list to load its single entry. Clicking it only records the start of
        // OrderActivity under Robolectric, so that intent is built into the order screen by hand.
        waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 1);
        shadowOf(prices).performItemClick(0);
        Intent next = shadowOf(pay.get()).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());

        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        waitUntil(() -> order.findViewById(R.id.order_id) != null
                && ((TextView) order.findViewById(R.id.order_id)).length() > 0);
        String orderId = text(order, R.id.order_id);
        // the payment is made (Alipay and the server's notice)
        PayTask.markPaid(orderId);
        StubServer.markPaid(orderId);
        order.findViewById(R.id.btn_pay).performClick();
        // Finishing marks the end of the paid flow; by then exactly one Success message for this
        // order id has arrived.
        waitUntil(order::isFinishing);

        assertEquals(1, messages.received.size());
        assertEquals(OrderMessage.Status.Success, messages.received.get(0).getStatus());
        assertEquals(orderId, messages.received.get(0).getOrderId());
        // VIP as the server now says; the purchase screen gives way to the questions
        assertTrue(EverStarApplication.userInfo.isVip());
        // Pausing and resuming the purchase screen makes it look at the user again; now VIP, it
        // finishes.
        pay.pause().resume();
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void materialOrdersListShowsTheUsersOrders() {
        // the paper courseware, as CourseWareActivity orders it: it needs a mail address
        OrderActivity order = open(new OrderDoorBell(OrderType.CourseWare, "401", "中级房地产经济师课件纸质版", 39, false, true));
        String orderId = text(order, R.id.order_id);
        // The last door-bell flag marks an order that needs a mail address. With none filled in,
        // pay only shows the toast and posts no message.
        order.findViewById(R.id.btn_pay).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(messages.received.isEmpty());

        // The order made above is listed as one row whose text holds the id, the price 39.00 and
        // the unpaid label.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView orders = (ListView) list.findViewById(R.id.lv_stuff_orders);
        waitUntil(() -> orders.getAdapter() != null);
        assertEquals(1, orders.getAdapter().getCount());
        String row = (String) orders.getAdapter().getItem(0);
        // The row text is the assertion message, so a failure shows what the row held.
        assertTrue(row, row.contains(orderId) && row.contains("39.00") && row.contains("未支付"));
    }
}
