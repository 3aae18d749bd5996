/*
 * Robolectric tests that carry store answers through to the PayIn and tracker log lines, whether
 * they come from the stub store or are injected into PayManager, and that check the share and
 * store-page intents AppActivity starts.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.AppTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.Components.PayManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndShareTest {
	private static final String PRODUCT = "com.pujiadev.escapeutsushiyo.";

	/**
	 * Builds the tag and result map the store SDK sends and gives it straight to PayManager, so
	 * any store answer can be played.
	 */
	private static void send(String tag, String result) {
		Map<String, String> msg = new HashMap<String, String>();
		msg.put("tag", tag);
		msg.put("result", result);
		PayManager.GetInstance().onRecivevEvent(msg);
	}

	/**
	 * An empty list makes get(-1) throw.
	 */
	private static String last(List<String> messages) {
		return messages.get(messages.size() - 1);
	}

	@Test
	public void purchaseRestoreAndPricesEndUnpaid() throws Exception {
		AppTestSupport.launch();
		AppActivity.androidPurchase("remove_ads");
		AppActivity.androidRestore();
		AppActivity.androidRequestPrice();

		// All three fields get the prefixed name, so remove_ads becomes PRODUCT plus remove_ads,
		// and the item is not consumable; index 1 skips the first IAPFragment line.
		assertEquals(String.format("PurchaseItem %1$sremove_ads,%1$sremove_ads,%1$sremove_ads,false", PRODUCT), logs("IAPFragment").get(1));
		// The stub store answers unpaid, its empty restore table counts as a failure, and its
		// empty price list passes on as {}.
		assertEquals(Arrays.asList("purchaseOnFailure remove_ads,内购道具购买失败:unpaid", "purchaseOnRestoreFailure 内购道具恢复失败：网络错误",
				"purchaseOnProductRequestSuccess {}"), logs("PayIn"));
	}

	@Test
	public void purchaseEventsReachTheGameUnderShortNames() throws Exception {
		AppTestSupport.launch();
		send("onPurchaseSuccess", PRODUCT + "expack1,T1");
		send("onPurchaseSuccess", "other.product,T2");
		// The prefix is cut where present; other IDs pass unchanged.
		assertEquals(Arrays.asList("purchaseOnSuccess expack1,T1", "purchaseOnSuccess other.product,T2"), logs("PayIn"));

		// A purchasing request replaces the product that a later failure reports, and is charged
		// in hundredths; a short one only logs.
		send("onReqPurchasing", "T9," + PRODUCT + "exchapter1,6.5,alipay");
		// A price of 6.5 becomes an amount of 650.
		assertEquals("onChargeRequest T9," + PRODUCT + "exchapter1,650,CNY,1,alipay", last(logs("TyrantdbGameTracker")));
		// With only two fields, this leaves exchapter1 as the product the failure below names.
		send("onReqPurchasing", "T10," + PRODUCT + "expack1");
		send("onPurchaseFail", "cancel");
		assertEquals("purchaseOnFailure exchapter1,内购道具购买失败:cancel", last(logs("PayIn")));
	}

	@Test
	public void restoreAndPriceTablesReachTheGameUnderShortNames() throws Exception {
		AppTestSupport.launch();
		// Only entries marked true are reported as restored, under their short names.
		send("onRestore", "{\"" + PRODUCT + "remove_ads\":\"true\",\"" + PRODUCT + "expack1\":\"false\"}");
		// Outer keys are ignored, and each entry maps its short ID to CurrencyType plus
		// LocalizedPrice, so CNY and 6 give CNY6; other.product is left out.
		send("onReqPrice", "{\"a\":{\"ProductID\":\"" + PRODUCT + "exchapter1\",\"LocalizedPrice\":\"6\",\"CurrencyType\":\"CNY\",\"Price\":\"6\"},"
				+ "\"b\":{\"ProductID\":\"other.product\",\"LocalizedPrice\":\"1\",\"CurrencyType\":\"USD\",\"Price\":\"1\"}}");
		// A non-JSON answer is reported as a request failure.
		send("onReqPrice", "timeout");
		assertEquals(Arrays.asList("purchaseOnRestored remove_ads", "purchaseOnRestoreSuccess 内购道具恢复成功",
				"purchaseOnProductRequestSuccess {\"exchapter1\":\"CNY6\"}", "purchaseOnProductRequestFailure 网络错误"), logs("PayIn"));
	}

	@Test
	public void shareDialogAndStorePage() throws Exception {
		AppActivity activity = AppTestSupport.launch().get();
		AppActivity.openShareDialog("Play with me", "/no/such/image.png");
		// The share is started from the main looper, so the looper is idled before the intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// A chooser is started, so the share is its EXTRA_INTENT; a missing image leaves a
		// text-only share.
		Intent textShare = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, textShare.getAction());
		assertEquals("Play with me", textShare.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", textShare.getType());
		assertFalse(textShare.hasExtra(Intent.EXTRA_STREAM));

		File image = new File(activity.getFilesDir(), "shot.png");
		Files.write(image.toPath(), new byte[]{1, 2, 3});
		AppActivity.openShareDialog("Look", image.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent imageShare = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Look", imageShare.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/*", imageShare.getType());
		assertEquals(Uri.fromFile(image), imageShare.getParcelableExtra(Intent.EXTRA_STREAM));

		// The store page is started without idling, as a VIEW intent on the given address.
		AppActivity.openStorePage("https://store.example/app");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://store.example/app", store.getDataString());
	}
}
