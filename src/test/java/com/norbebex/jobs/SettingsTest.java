/*
 * Robolectric tests cover the settings screens hosted inside the main screen. Each settings row
 * opens its screen as the main screen's child, and a back key sent to the main screen returns to
 * the previous child. The tests also check the browse mode saved in preferences, the share sheet,
 * the menu-key buttons, and the update check, download and install against the test server. A last
 * test compares versions through MyUpdateUtils.isUpdate. tapRow clicks inside whatever child is
 * current, so it must be called while the screen that owns the row is showing.
 */
package com.norbebex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.host.Shop;
import com.norbebex.jiuyuangou.app.JYGAPP;
import com.norbebex.jiuyuangou.bean.Jiuyuangou;
import com.norbebex.jiuyuangou.bean.User;
import com.norbebex.jiuyuangou.utils.MyUpdateUtils;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.mtsbwgfwd.activitys.AboutUsActivity;
import com.norbebex.mtsbwgfwd.activitys.AlarmActivity;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivityOne;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.R;
import com.norbebex.mtsbwgfwd.activitys.SetBrowseActivity;
import com.norbebex.mtsbwgfwd.activitys.SettingActivity;
import com.norbebex.mtsbwgfwd.activitys.SysUpdateActivity;
import com.norbebex.mtsbwgfwd.activitys.UserActivity;
import com.norbebex.mtsbwgfwd.activitys.UserWorkActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void server() throws Exception {
		Shop.startServer();
	}

	private static MainGroupActivity openSettings() {
		MainGroupActivity main = Shop.openMain();
		main.findViewById(R.id.settingbtn).performClick();
		return main;
	}

	private static void tapRow(MainGroupActivity main, int row) {
		Shop.child(main).findViewById(row).performClick();
	}

	private static void back(MainGroupActivity main) {
		// Back is sent to the main screen's onKeyDown; the tests expect it to replace the child
		// with the previous screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachRowOpensItsScreenAndBackReturns() {
		MainGroupActivity main = openSettings();
		// rows and screens pair by index; after each row, back must bring SettingActivity back or
		// the next tapRow misses its row.
		int[] rows = { R.id.set_browse, R.id.about_us, R.id.alarm_time, R.id.update, R.id.user };
		Class<?>[] screens = { SetBrowseActivity.class, AboutUsActivity.class, AlarmActivity.class,
				SysUpdateActivity.class, UserActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tapRow(main, rows[i]);
			assertEquals(screens[i], Shop.child(main).getClass());
			back(main);
			assertEquals(SettingActivity.class, Shop.child(main).getClass());
		}
		tapRow(main, R.id.about_us);
		assertEquals(Shop.string(R.string.about_app),
				((TextView) Shop.child(main).findViewById(R.id.aboutus_content)).getText().toString());

		// Saving a user with an id makes the user row open UserWorkActivity instead of
		// UserActivity; two backs then leave settings for the home list.
		User user = new User();
		user.id = "1";
		PreData.saveUser(user);
		back(main);
		tapRow(main, R.id.user);
		assertEquals(UserWorkActivity.class, Shop.child(main).getClass());
		back(main);
		back(main);
		assertEquals(JYGListActivityOne.class, Shop.child(main).getClass());
	}

	@Test
	public void browseModeIsSavedOnLeavingAndTheListsReloadInIt() throws Exception {
		MainGroupActivity main = openSettings();
		tapRow(main, R.id.set_browse);
		// Choosing small images and the network option, then leaving by main_bottom, must store
		// setbrowse 1 and checkup false.
		tapRow(main, R.id.setbrower_smallimg);
		tapRow(main, R.id.setbrower_network);
		main.findViewById(R.id.main_bottom).performClick();
		assertEquals(1, PreData.getBrowsePre().getInt("setbrowse", -1));
		assertFalse(PreData.getBrowsePre().getBoolean("checkup", true));

		// The home list reloads in the saved mode and its rows carry an item_image view.
		JYGListActivityOne home = Shop.child(main);
		Shop.waitForSize(home, 10);
		assertEquals(10, home.mAdapter.getCount());
		View row = home.mAdapter.getView(0, null, home.getListView());
		assertTrue(row.findViewById(R.id.item_image) != null);
	}

	@Test
	public void shareSheetOffersUmengAndTheSystemChooser() {
		MainGroupActivity main = openSettings();
		tapRow(main, R.id.sns);
		// The share sheet lists four items; item 1 reports success by toast and closes the sheet.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = (ListView) sheet.findViewById(R.id.content_list);
		assertEquals(4, items.getAdapter().getCount());
		items.performItemClick(null, 1, 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isShowing());

		main.findViewById(R.id.main_bottom).performClick();
		// The menu buttons show only after the looper runs, hence the one-second idle before
		// menu_sns is clicked.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.findViewById(R.id.menu_sns).performClick();
		items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// Item 2 starts a system chooser wrapping a send intent whose text is app_share.
		items.performItemClick(null, 2, 2);
		Intent chooser = Shop.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Shop.string(R.string.app_share), send.getStringExtra(Intent.EXTRA_TEXT));

		main.findViewById(R.id.settingbtn).performClick();
		tapRow(main, R.id.sns);
		sheet = ShadowDialog.getLatestDialog();
		items = (ListView) sheet.findViewById(R.id.content_list);
		// For item 3 only the sheet closing is checked.
		items.performItemClick(null, 3, 3);
		assertFalse(sheet.isShowing());
	}

	@Test
	public void menuKeyShowsAndHidesItsButtons() {
		MainGroupActivity main = Shop.openMain();
		View setting = main.findViewById(R.id.menu_setting);
		// menu_setting starts INVISIBLE; each menu key press toggles it, with a one-second idle
		// after each press before reading.
		assertEquals(View.INVISIBLE, setting.getVisibility());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, setting.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.menu_user).getVisibility());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, setting.getVisibility());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The menu buttons open settings and the user screen as children of main.
		setting.performClick();
		assertEquals(SettingActivity.class, Shop.child(main).getClass());
		main.findViewById(R.id.menu_user).performClick();
		assertEquals(UserActivity.class, Shop.child(main).getClass());
	}

	/** Opens the update screen and checks, until it offers the newer version. */
	private static SysUpdateActivity checkForUpdate() throws Exception {
		MainGroupActivity main = openSettings();
		tapRow(main, R.id.update);
		SysUpdateActivity update = Shop.child(main);
		final TextView check = (TextView) update.findViewById(R.id.update_sysupdate_check);
		check.performClick();
		// The button's text changes to the update label once the server reports a newer version;
		// polling that text waits exactly as long as needed.
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return check.getText().equals("更新");
			}
		});
		return update;
	}

	@Test
	public void updateCheckDownloadsTheNewerApkAndOpensTheInstaller() throws Exception {
		SysUpdateActivity update = checkForUpdate();
		final TextView check = (TextView) update.findViewById(R.id.update_sysupdate_check);
		// The server's latest version, 1.1, is shown after the cnew_ver prefix.
		assertEquals(Shop.string(R.string.cnew_ver) + "1.1",
				((TextView) update.findViewById(R.id.update_sysupdate_new)).getText().toString());
		// A second press downloads; the label turning to the install text marks the end, and the
		// file must not be empty.
		check.performClick();
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return check.getText().equals("安装");
			}
		});
		File apk = new File(JYGAPP.getApkFiles(update), "resources.ap_");
		assertTrue(apk.length() > 0);
		// A third press starts ACTION_VIEW on the downloaded file with the APK MIME type.
		check.performClick();
		Intent install = Shop.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		SysUpdateActivity update = checkForUpdate();
		final TextView check = (TextView) update.findViewById(R.id.update_sysupdate_check);
		((Jiuyuangou) ReflectionHelpers.getField(update, "newJiuYuanGou")).addr = "http://www.shop-api.example/none/gone.apk";
		check.performClick();
		Shop.waitForToast(Shop.string(R.string.notnetwork));
		assertEquals("更新出错了,请稍后再试", check.getText().toString());
	}

	@Test
	public void sameVersionShowsThatItIsTheLatest() throws Exception {
		// With the app version set equal to the server's 1.1, the check shows the up-to-date view
		// and hides the button.
		JYGAPP.mSwVersion = "1.1";
		MainGroupActivity main = openSettings();
		tapRow(main, R.id.update);
		final SysUpdateActivity update = Shop.child(main);
		update.findViewById(R.id.update_sysupdate_check).performClick();
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return update.findViewById(R.id.update_sysupdate_cnew).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, update.findViewById(R.id.update_sysupdate_check).getVisibility());
	}

	@Test
	public void versionsCompareNumberByNumber() {
		// Versions compare number by number: 1.2 is older than 1.10 since 2 < 10, 1.0.1 is newer
		// than 1.0 by its extra part, 1.2.0 equals 1.2 so gives no update, and 1.9 is older than
		// 2.0.
		assertTrue(newer("1.2", "1.10"));
		assertTrue(newer("1.0", "1.0.1"));
		assertFalse(newer("1.2", "1.2.0"));
		assertFalse(newer("2.0", "1.9"));
	}

	private static boolean newer(String current, String latest) {
		// isUpdate reads the current version from the static JYGAPP.mSwVersion, so it is set
		// before each call.
		JYGAPP.mSwVersion = current;
		Jiuyuangou version = new Jiuyuangou();
		version.lastver = latest;
		return MyUpdateUtils.isUpdate(version);
	}
}
