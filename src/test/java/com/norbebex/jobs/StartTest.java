/*
 * Robolectric tests cover app start: the welcome screen choosing a browse mode from the connection
 * type, the dialog shown with no network, the registered connectivity receiver, and the main
 * screen's tab counts, old-picture removal and exit dialog.
 */
package com.norbebex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norbebex.host.Shop;
import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivityOne;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivityTwo;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.R;
import com.norbebex.mtsbwgfwd.activitys.WelcomeActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() throws Exception {
		Shop.startServer();
	}

	@Test
	public void welcomeRecommendsSmallImagesOnMobileAndOpensMainWithShopProducts() throws Exception {
		// Starting on a mobile connection stores setbrowse 1, then the home list loads its first
		// 10 products.
		MainGroupActivity main = Shop.startOn(ConnectivityManager.TYPE_MOBILE);
		assertEquals(1, PreData.getBrowsePre().getInt("setbrowse", -1));
		JYGListActivityOne home = Shop.child(main);
		Shop.waitForSize(home, 10);
		assertEquals(10, home.mAdapter.getCount());
		assertEquals("真丝连衣裙", ((Product) home.mAdapter.getItem(0)).title);
	}

	@Test
	public void withoutNetworkTheDialogShowsAndClosesTheScreen() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network the welcome screen shows the not_network dialog; its positive
		// button finishes the screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Shop.string(R.string.not_network), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aConnectivityChangeOnAWifiOnlyDeviceIsTaken() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Only the mobile network info is removed; exactly one receiver must be registered for
		// CONNECTIVITY_ACTION, and the broadcast must be handled without throwing.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainScreenShowsTodaysCountsCleansOldPicturesAndAsksBeforeLeaving() throws Exception {
		// A picture file dated a day back must be gone once the main screen opens.
		File old = new File(JYGAPP.getImageFiles(RuntimeEnvironment.getApplication()), "old.jpg_b.jpg");
		old.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 24 * 3600 * 1000L);
		final MainGroupActivity main = Shop.openMain();
		assertFalse(old.exists());
		final TextView today = (TextView) main.findViewById(R.id.todaycount);
		// The counts load asynchronously, so the test waits for todaycount to show before reading
		// 5, 3 and 3.
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return today.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("5", today.getText().toString());
		assertEquals("3", ((TextView) main.findViewById(R.id.hotcount)).getText().toString());
		assertEquals("3", ((TextView) main.findViewById(R.id.tuancount)).getText().toString());

		// Opening the today tab hides its count and shows JYGListActivityTwo.
		main.findViewById(R.id.todaybtn).performClick();
		assertEquals(View.GONE, today.getVisibility());
		assertEquals(JYGListActivityTwo.class, Shop.child(main).getClass());
		// Back on the main screen asks for confirmation; the positive button finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，你确定要离开吗？", shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
