/*
 * Robolectric tests follow a sale product from the hot list into its product page, set reminders
 * from the date wheels, and check what is saved to alarm_time.xml, scheduled with AlarmManager and
 * shown when the alarm fires. openMiaoShaProduct clicks one side of the first row, takes the
 * intent the click started and builds TBActivity from it, so each test starts from a real tap. The
 * tests pause the page, or switch the main tab, before reading the saved file. The last test
 * writes and parses the file directly through AlarmUtil.
 */
package com.norbebex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.host.Shop;
import com.norbebex.jiuyuangou.bean.Alarm;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.utils.AlarmUtil;
import com.norbebex.jiuyuangou.view.WheelView;
import com.norbebex.mtsbwgfwd.activitys.AlarmActivity;
import com.norbebex.mtsbwgfwd.activitys.AlarmDialogActivity;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivity;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.R;
import com.norbebex.mtsbwgfwd.activitys.TBActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	/**
	 * Application context shared by the helpers below for the files folder and the alarm and
	 * notification services whose shadows the tests read.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() throws Exception {
		Shop.startServer();
	}

	/** Opens the first MiaoSha product of the hot tab, tapped as a user taps it. */
	private ActivityController<TBActivity> openMiaoShaProduct() throws Exception {
		return openMiaoShaProduct(R.id.list_left_item);
	}

	/** Opens the first (left) or second (right) MiaoSha product of the hot tab. */
	private ActivityController<TBActivity> openMiaoShaProduct(int side) throws Exception {
		MainGroupActivity main = Shop.openMain();
		main.findViewById(R.id.hotbtn).performClick();
		JYGListActivity hot = Shop.child(main);
		Shop.waitForSize(hot, 6);
		// Each hot-list row holds two products, so side picks the left or right one of row 0; the
		// started intent must mark the product isMiaoSha before the page is built from it.
		hot.mAdapter.getView(0, null, hot.getListView()).findViewById(side).performClick();
		Intent intent = Shop.nextStarted();
		assertTrue(intent.getBooleanExtra("isMiaoSha", false));
		return Robolectric.buildActivity(TBActivity.class, intent).setup();
	}

	/** Moves the month wheel one on, a month ahead, and presses done. */
	private static void pickNextMonth(Activity activity) {
		WheelView month = (WheelView) activity.findViewById(R.id.wheel_view_month);
		// One step on the month wheel moves the picked time a month ahead, so it is later than
		// now; done then saves it.
		month.setCurrentItem(month.getCurrentItem() + 1);
		activity.findViewById(R.id.done).performClick();
	}

	private String savedReminders() throws Exception {
		// Reads the whole file as UTF-8 so Chinese titles can be matched as text.
		return new String(Files.readAllBytes(new File(app.getFilesDir(), "alarm_time.xml").toPath()), "UTF-8");
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void productPageLoadsTheProductAndSetsAReminderThatFiresTheDialog() throws Exception {
		ActivityController<TBActivity> page = openMiaoShaProduct();
		TBActivity tb = page.get();
		WebView web = (WebView) tb.findViewById(R.id.tb_webview);
		// The page loads the product's item URL into the web view, and the hint button fills the
		// hint text with miaoshamiji.
		assertEquals("http://www.shop.example/item/301.htm", shadowOf(web).getLastLoadedUrl());
		tb.findViewById(R.id.tb_hint_but).performClick();
		assertEquals(Shop.string(R.string.miaoshamiji),
				((TextView) tb.findViewById(R.id.tb_hint_content)).getText().toString());

		View alarm = tb.findViewById(R.id.tb_alarm);
		assertEquals(View.VISIBLE, alarm.getVisibility());
		// Tapping the alarm view opens the time wheels; picking next month and pressing done adds
		// a reminder and toasts time_add.
		alarm.performClick();
		assertEquals(View.VISIBLE, tb.findViewById(R.id.time_layout).getVisibility());
		pickNextMonth(tb);
		assertEquals(Shop.string(R.string.time_add), ShadowToast.getTextOfLatestToast());
		// The page is paused before the file is read for the reminder's title.
		page.pause();
		assertTrue(savedReminders().contains("秒杀 冰丝防晒衣"));

		// The alarm must lie in the future; sending its PendingIntent directly fires it now, and
		// idling the looper lets notification 9107 be posted and AlarmDialogActivity be started.
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager()).getNextScheduledAlarm();
		assertTrue(scheduled.triggerAtTime > System.currentTimeMillis());
		scheduled.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(9107);
		assertEquals("定时提醒", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent dialogIntent = Shop.nextStarted();
		assertEquals(AlarmDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());

		// The dialog built from that intent shows the reminder title, and its positive button
		// starts TBActivity again.
		Robolectric.buildActivity(AlarmDialogActivity.class, dialogIntent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("秒杀 冰丝防晒衣", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TBActivity.class.getName(), Shop.nextStarted().getComponent().getClassName());
	}

	@Test
	public void remindersScreenListsSavedRemindersAndAddsOne() throws Exception {
		ActivityController<TBActivity> page = openMiaoShaProduct();
		// One reminder is saved from the left product so the reminders screen has something to
		// list.
		page.get().findViewById(R.id.tb_alarm).performClick();
		pickNextMonth(page.get());
		page.pause();

		MainGroupActivity main = Shop.openMain();
		main.findViewById(R.id.settingbtn).performClick();
		Shop.child(main).findViewById(R.id.alarm_time).performClick();
		AlarmActivity reminders = Shop.child(main);
		ListView list = (ListView) reminders.findViewById(R.id.alarm_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("秒杀 冰丝防晒衣", ((TextView) row.findViewById(R.id.item_title)).getText().toString());

		// Pressing done before any time is picked is refused with time_err.
		reminders.findViewById(R.id.alarm_add).performClick();
		reminders.findViewById(R.id.done).performClick();
		assertEquals(Shop.string(R.string.time_err), ShadowToast.getTextOfLatestToast());
		reminders.findViewById(R.id.alarm_add).performClick();
		// Picking the same month again clashes with the saved reminder and is refused; raising the
		// hour by one makes a new time, so the list grows to 2.
		pickNextMonth(reminders);
		assertEquals("这个时间提醒已经存在", ShadowToast.getTextOfLatestToast());
		WheelView hour = (WheelView) reminders.findViewById(R.id.wheel_view_hour);
		hour.setCurrentItem(hour.getCurrentItem() + 1);
		pickNextMonth(reminders);
		assertEquals(2, list.getAdapter().getCount());
		main.findViewById(R.id.main_bottom).performClick();
		// Switching the main tab lets the list be written; splitting on the tag gives one piece
		// more than the tags, so a file with two tags gives 3 - 1 = 2.
		assertEquals(2, savedReminders().split("<alarm>").length - 1);
	}

	@Test
	public void eachReminderHasItsOwnAlarmAndCancellingOneRemovesOnlyIt() throws Exception {
		ActivityController<TBActivity> page = openMiaoShaProduct();
		page.get().findViewById(R.id.tb_alarm).performClick();
		pickNextMonth(page.get());
		page.pause();
		ActivityController<TBActivity> second = openMiaoShaProduct(R.id.list_right_item);
		second.get().findViewById(R.id.tb_alarm).performClick();
		WheelView hour = (WheelView) second.get().findViewById(R.id.wheel_view_hour);
		// The right product gets a time one hour later so the two reminders differ, and two alarms
		// end up scheduled.
		hour.setCurrentItem(hour.getCurrentItem() + 1);
		pickNextMonth(second.get());
		second.pause();
		assertEquals(2, shadowOf(alarmManager()).getScheduledAlarms().size());

		// Back on the first page, tapping the alarm view again cancels its reminder, and its title
		// must leave the file.
		page.resume();
		page.get().findViewById(R.id.tb_alarm).performClick();
		page.pause();
		assertFalse(savedReminders().contains("秒杀 冰丝防晒衣"));
		ShadowAlarmManager.ScheduledAlarm left = shadowOf(alarmManager()).getNextScheduledAlarm();
		// getNextScheduledAlarm takes the alarm off the shadow's list, so a second call returning
		// null means only one remained, whose saved intent must carry the second product's id.
		assertEquals(null, shadowOf(alarmManager()).getNextScheduledAlarm());
		Product product = (Product) shadowOf(left.operation).getSavedIntent().getSerializableExtra("product");
		assertEquals(((Product) second.get().getIntent().getSerializableExtra("product")).id, product.id);
	}

	@Test
	public void remindersSurviveTheFileRoundTrip() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout times = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.time_layout, null);
		// AlarmUtil works in the app's files folder; the inflated time layout gives it the wheel
		// views it expects.
		AlarmUtil util = new AlarmUtil(activity, app.getFilesDir(), null, times);
		Product product = new Product();
		product.id = "7";
		// The title holds angle brackets and the URL an ampersand, characters XML must escape, so
		// the round trip shows both come back unchanged.
		product.title = "商品<七>";
		product.click_url = "http://www.shop.example/item/7.htm?a=1&b=2";
		product.coupon_price = product.price = product.pic_url = product.xiaobian = product.top = "";
		product.coupon_end_time = "2030-01-01 10:00";
		product.over = "0";
		ArrayList<Alarm> alarms = new ArrayList<Alarm>();
		alarms.add(new Alarm());
		// Times are epoch milliseconds one minute apart, 1900000060000 - 1900000000000 = 60000.
		alarms.get(0).time = 1900000000000L;
		alarms.get(0).product = product;
		// The second alarm has no product and must come back with product null rather than an
		// empty product.
		alarms.add(new Alarm());
		alarms.get(1).time = 1900000060000L;
		util.xmlSerializer(alarms);

		ArrayList<Alarm> back = util.xmlParser();
		assertEquals(2, back.size());
		assertEquals(1900000000000L, (long) back.get(0).time);
		assertEquals("商品<七>", back.get(0).product.title);
		assertEquals(product.click_url, back.get(0).product.click_url);
		assertEquals(null, back.get(1).product);
	}
}
