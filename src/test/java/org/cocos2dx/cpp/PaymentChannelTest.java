/*
 * Checks the payment channel against the app's manifest settings. Purchases reach the channel, a
 * missing channel name leaves payment off, the channel reads its bundle id and sandbox flag from
 * ChannelStoreManager, and its alert dialogs show their text and close. Each test starts a fresh
 * process through AppTestSupport.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.brineria.gameworks_payment_java.BaseGameCenterChannel;
import com.brineria.gameworks_payment_java.ChannelHelper;
import com.brineria.gameworks_payment_java.ChannelStoreManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentChannelTest {

	@Test
	public void purchaseGoesToTheChannelsPaymentController() throws Exception {
		AppTestSupport.launch();
		ChannelStoreManager.GetInstance().PurchaseItem("gems", "Gems", "100 gems", true);
		// The channel logs the purchase arguments and its unpaid result under ChannelSDK_stub.
		assertTrue(logs("ChannelSDK_stub").contains("PurchaseItem gems,Gems,100 gems,true: unpaid"));
	}

	@Test
	public void withoutTheChannelNameTheAppStartsWithNoChannel() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// The package info that Robolectric serves, changed in place; it must change before
		// launch() so start-up reads the edited meta-data.
		ApplicationInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo;
		info.metaData.remove("gameworks_channel_name");
		AppTestSupport.launch();
		// With no channel name, the channel falls back to unknown and payment stays off.
		assertEquals("unknown", ChannelStoreManager.GetInstance().CHANNEL_NAME);
		assertFalse(ChannelStoreManager.GetInstance().isPaymentEnabled);

		// A manifest with no meta-data at all names no channel and no bundle id.
		info.metaData = null;
		// With metaData null, the channel lookup still gives unknown and the bundle lookup gives
		// null.
		assertEquals("unknown", ChannelHelper.GetChannelMeta(application, null));
		assertNull(ChannelHelper.GetBundleMeta(application, null));
	}

	@Test
	public void channelReadsBundleIdAndSandboxFromItsManager() throws Exception {
		AppTestSupport.launch();
		ChannelStoreManager manager = ChannelStoreManager.GetInstance();
		// mGameCenter is private, so reflection gives the channel that the manager created.
		Field gameCenter = ChannelStoreManager.class.getDeclaredField("mGameCenter");
		gameCenter.setAccessible(true);
		BaseGameCenterChannel channel = (BaseGameCenterChannel) gameCenter.get(manager);

		// The bundle id equals the app's package name.
		assertEquals("org.cocos2dx.cpp", channel.getBundleID());
		// The flag set on the manager is read back through the channel, each call replacing the
		// last.
		manager.EnablePaymentSandbox(true);
		assertTrue(channel.isSandboxEnabled());
		manager.EnablePaymentSandbox(false);
		assertFalse(channel.isSandboxEnabled());
	}

	@Test
	public void alertDialogsShowAndTheirButtonCloses() throws Exception {
		AppTestSupport.launch();
		final List<String> closed = new ArrayList<String>();
		ChannelStoreManager.GetInstance().ShowAlertDialog("Title", "Text", () -> closed.add("closed"));
		// ShowAlertDialog posts its dialog, so the looper runs before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog withCallback = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(withCallback).getTitle().toString());
		assertEquals("Text", shadowOf(withCallback).getMessage().toString());
		// The dialog with a callback closes from its negative button and calls the callback once.
		withCallback.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(withCallback.isShowing());
		assertEquals(Arrays.asList("closed"), closed);

		ChannelStoreManager.GetInstance().ShowAlertDialog("Notice", "Plain");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Plain", shadowOf(plain).getMessage().toString());
		// Without a callback, the positive button closes the dialog.
		plain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(plain.isShowing());
	}
}
