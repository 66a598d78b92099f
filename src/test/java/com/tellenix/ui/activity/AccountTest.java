/*
 * Robolectric tests that drive the login, account tab, avatar and feedback screens against
 * StubServer, and check both what the screens show and the shared EverStarApplication.userInfo.
 * The server is started once for the class. Before each test it is reset and the user is reset to
 * the guest, so the tests do not depend on the order they run in. Asynchronous work is awaited
 * with idle and waitUntil from SplashActivityTest. Those helpers run the main looper until a
 * condition holds or 20 seconds pass. The static login helper fills in and submits the login
 * screen for every step that needs a logged-in user.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sytatia.escode.R;
import com.tellenix.enumerate.MainTab;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.tellenix.ui.fragment.MineFragment;
import com.tellenix.ui.widget.UserIcon;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.tellenix.ui.activity.SplashActivityTest.idle;
import static com.tellenix.ui.activity.SplashActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account: login against the user server (a wrong password is refused),
 * registration, logout back to the guest, the avatar picked, cropped, uploaded and shown, and
 * feedback (an empty text is refused, a filled one reaches the server).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once for all tests of the class; the per-test reset below clears what the server
     * recorded.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void guest() {
        // Clears the server's recorded requests so StubServer.posts counts only this test's calls;
        // the avatar and feedback tests expect exactly one post.
        StubServer.reset();
        // The reset on the next line has to act on the same object the screens read, so the test
        // first waits for the application's userInfo to be the UserInfo singleton.
        waitUntil(() -> EverStarApplication.userInfo == UserInfo.getInstance());
        // Every test starts as the guest, even when an earlier test logged in.
        EverStarApplication.userInfo.resetUserInfo();
    }

    /** Logs in through the login screen; returns the screen. */
    public static Login2Activity login(String mobile, String password, int button) {
        // Clears the toast record so the wait below ends only on a toast raised by this click, not
        // on one left by an earlier login.
        ShadowToast.reset();
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be filled in.
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // button selects the action; the tests pass R.id.btn_login or R.id.btn_register.
        login.findViewById(button).performClick();
        // A toast marks that the server's answer was handled. The callers rely on one appearing
        // for a refusal and for a success alike; without one the wait times out after 20 s.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void loginRegistrationAndLogout() {
        // The guest's phone number is the product's guest user name; the checks after the refused
        // login and after the logout compare against it.
        String guest = EverStarApplication.appProduct.getGuestUserName();
        // a wrong password is refused: still the guest
        Login2Activity refused = login("13800000001", "654321", R.id.btn_login);
        // The toast says the user name or password is wrong, and the screen stays open.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertFalse(EverStarApplication.userInfo.hasLogin());
        assertEquals(guest, EverStarApplication.userInfo.getPhoneNum());

        // the right one logs in with the server's account data
        Login2Activity ok = login("13800000001", "123456", R.id.btn_login);
        // A successful login finishes the login screen; the refused one above left it open.
        assertTrue(ok.isFinishing());
        assertTrue(EverStarApplication.userInfo.hasLogin());
        assertEquals("13800000001", EverStarApplication.userInfo.getPhoneNum());
        // Nickname, integral 20 and non-VIP are the account data the stub server returns for
        // 13800000001.
        assertEquals("房产学员", EverStarApplication.userInfo.getNickName());
        assertEquals(20, (int) EverStarApplication.userInfo.getIntegral());
        assertFalse(EverStarApplication.userInfo.isVip());

        // the account tab shows the user; its logout returns to the guest
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches MineFragment synchronously, so its views can be looked up on the next
        // line.
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        TextView name = (TextView) tabs.findViewById(R.id.tv_user_name);
        assertEquals("房产学员", name.getText().toString());
        // The same TextView is read again after the click: logout resets userInfo to the guest,
        // the name switches to the guest name and the logout link is hidden.
        tabs.findViewById(R.id.tv_logout).performClick();
        assertFalse(EverStarApplication.userInfo.hasLogin());
        assertEquals(guest, EverStarApplication.userInfo.getPhoneNum());
        assertEquals(guest, name.getText().toString());
        assertEquals(View.GONE, tabs.findViewById(R.id.tv_logout).getVisibility());

        // a new user registers (and is logged in), then logs in again after a logout
        assertTrue(login("13900000002", "abc123", R.id.btn_register).isFinishing());
        // Registering also logs the new user in under their number.
        assertEquals("13900000002", EverStarApplication.userInfo.getPhoneNum());
        // The reset goes straight to the guest, bypassing the tab. The next login then has to
        // succeed on its own, which shows the stub server kept the registered account and
        // password.
        EverStarApplication.userInfo.resetUserInfo();
        assertTrue(login("13900000002", "abc123", R.id.btn_login).isFinishing());
        assertTrue(EverStarApplication.userInfo.hasLogin());
        assertEquals("13900000002", EverStarApplication.userInfo.getPhoneNum());
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() {
        // the account tab's avatar
        Main2Activity host = Robolectric.buildActivity(Main2Activity.class).setup().get();
        ((RadioGroup) host.findViewById(R.id.RadioGroup1)).check(MainTab.Mine.ordinal());
        // Lets the tab switch and its fragment transaction run before the icon is looked up.
        idle();
        UserIcon icon = (UserIcon) host.findViewById(R.id.iv_user_icon);
        // with no picture it shows a placeholder that stands out from the header it sits on
        int header = ((ColorDrawable) ((View) icon.getParent()).getBackground()).getColor();
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
        Bitmap placeholder = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The centre pixel of the placeholder must differ from the header colour, so a placeholder
        // that blends into the header fails the test.
        assertNotEquals(header, placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2));

        // a guest is sent to login
        icon.performClick();
        // A guest's click starts Login2Activity instead of opening the picture dialog.
        assertEquals(Login2Activity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The login goes through a separate Login2Activity, but it changes the shared userInfo, so
        // the same icon now opens the picture-source dialog.
        login("13800000001", "123456", R.id.btn_login);
        icon.performClick();
        // "从相册选择": the gallery, then the crop, their results coming back to the main window
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the dialog's list is "从相册选择" (choose from the album).
        dialog.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a gallery result whose data is the external images content URI; the host
        // answers by starting the crop.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        // The crop is requested with the camera crop action string.
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        // The crop result carries a 30×30 bitmap in its "data" extra; the width is checked again
        // on the uploaded bytes.
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The avatar URL the stub server returns for this user; the wait ends once userInfo holds
        // it.
        String url = "http://www.studyhub.example/member/avatar/13800000001.png";
        waitUntil(() -> url.equals(EverStarApplication.userInfo.getImg()));
        // The upload sends the image Base64-encoded in the imageStr field. Decoding it must give a
        // 30-pixel-wide image, which shows the cropped picture itself was sent.
        List<Map<String, String>> posts = StubServer.posts("/member/uploadAvatar.do");
        assertEquals(1, posts.size());
        byte[] received = Base64.decode(posts.get(0).get("imageStr"), Base64.DEFAULT);
        assertEquals(30, BitmapFactory.decodeByteArray(received, 0, received.length).getWidth());
        // the server keeps it, the icon shows it
        waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        Bitmap shown = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).get(0);
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap() == shown);
    }

    @Test
    public void feedbackNeedsATextAndReachesTheServer() {
        // Plain feedback and a question's error report both post to this path.
        String path = "/mobileUser/submitAdvice.do";
        SoftFeedbackActivity feedback = Robolectric.buildActivity(SoftFeedbackActivity.class).setup().get();
        // Submitting with the advice field empty must be refused before any request is made.
        feedback.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // No post reached the server and the screen stays open.
        assertTrue(StubServer.posts(path).isEmpty());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_advice)).setText("视频偶尔卡顿");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("10001");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the submission is done, so the wait on isFinishing precedes
        // reading the recorded post.
        waitUntil(feedback::isFinishing);
        List<Map<String, String>> posts = StubServer.posts(path);
        assertEquals(1, posts.size());
        assertEquals("视频偶尔卡顿", posts.get(0).get("advice"));
        assertEquals("10001", posts.get(0).get("contactWay"));
        // Plain feedback, not tied to a question, is sent with questionId "-1".
        assertEquals("-1", posts.get(0).get("questionId"));

        // an error report carries its question
        Intent intent = new Intent().putExtra(TopicFeedBackActivity.EXTRA_QUESTION_ID, "1001");
        // The question id reaches TopicFeedBackActivity through EXTRA_QUESTION_ID in the starting
        // intent.
        TopicFeedBackActivity report = Robolectric.buildActivity(TopicFeedBackActivity.class, intent).setup().get();
        ((EditText) report.findViewById(R.id.et_advice)).setText("答案有误");
        report.findViewById(R.id.btn_submit).performClick();
        waitUntil(report::isFinishing);
        // The server was not reset since the first post, so the error report is the second post on
        // the path, at index 1.
        assertEquals("1001", StubServer.posts(path).get(1).get("questionId"));
    }
}
