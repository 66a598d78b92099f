package com.tellenix;

import com.tellenix.db.DatabaseHelper;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.util.ContentLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The manifest's EverStarApplication runs onCreate to its end with every part set up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithItsPartsSetUp() {
        // Robolectric creates the manifest's application and runs its onCreate before the test
        // body.
        EverStarApplication app = (EverStarApplication) RuntimeEnvironment.getApplication();
        // onCreate stores itself as the singleton, so getInstance returns this same object.
        assertSame(app, EverStarApplication.getInstance());

        // product: the default one, also under the name productInfo, with its folder created
        assertEquals("ZHONGJIFANGDICHAN", EverStarApplication.appProduct.getProductType());
        // Both static names refer to one product object.
        assertSame(EverStarApplication.appProduct, EverStarApplication.productInfo);
        assertTrue(new File(EverStarApplication.appProduct.getFolderInSd()).isDirectory());

        // user info: a fresh install is the guest, not logged in, not VIP
        UserInfo user = UserInfo.getInstance();
        // With no saved account, the default guest number is used.
        assertEquals("guestZJFangDiChan", user.getPhoneNum());
        assertFalse(user.hasLogin());
        assertFalse(user.isVip());
        // The login hook reads the same state as UserInfo, so it also reports logged out.
        assertFalse(AppHooks.getInstance().getLoginInterface().hasLogin());
        assertNotNull(AppHooks.getInstance().getDialogShareAction());

        // databases and network client
        assertTrue(new DatabaseHelper(app).tableExists("Answer"));
        assertNotNull(ContentLoader.getInstance().getClient());
        assertNotNull(EverStarApplication.communitySdk);

    }
}
