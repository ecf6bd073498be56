/*
 * Holds the test flow in one place: startServer brings up the backend, startOn or openMain creates
 * MainGroupActivity, child fetches the screen it hosts, and the waitFor helpers poll while running
 * the main looper. The expected order is the server first, then a screen, then waits on that
 * screen's state.
 */
package com.norbebex.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivity;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.WelcomeActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the shop server, waiting for the app's background work, and opening the main screen. */
public class Shop {

	/** Starts stubs/server's ShopServer outside Robolectric's sandbox, once for the whole run. */
	public static void startServer() throws Exception {
		// The system class loader is used so the server is not loaded through Robolectric's
		// sandbox loader. start is static, hence the null receiver.
		ClassLoader.getSystemClassLoader().loadClass("shopserver.ShopServer").getMethod("start").invoke(null);
	}

	/** Runs the main looper, its clock moving on, until the condition holds (HTTP work runs on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 20 s of wall time. Each pass advances the main looper's clock by 20 ms
		// and runs what is due, checks the condition, then sleeps 20 ms so the real HTTP threads
		// can progress. A condition that holds on the third pass returns after about 60 ms of
		// looper time.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the list screen holds the given number of products. */
	public static void waitForSize(final JYGListActivity list, final int size) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This is an exact match, so a list that overshoots size keeps waiting until the
				// timeout.
				return list.mAdapter.getSize() == size;
			}
		});
	}

	/** Waits until the latest toast says the given text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Starts the app as a phone does on the given connection type: the welcome screen hands over to the main screen. */
	public static MainGroupActivity startOn(int networkType) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the active network to CONNECTED with the requested type, so getActiveNetworkInfo,
		// which NetWorkStateUtil reads, reports that connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				networkType, 0, true, NetworkInfo.State.CONNECTED));
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return welcome.isFinishing();
			}
		});
		// getNextStartedActivity removes the intent from the queue, so each call returns the next
		// one. Building MainGroupActivity with this intent keeps any extras the welcome screen
		// set.
		Intent next = nextStarted();
		assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainGroupActivity.class, next).setup().get();
	}

	/** The main screen, as the welcome screen opens it, with its first child screen shown. */
	public static MainGroupActivity openMain() {
		// PreData.context is set before the activity is built, so it is already in place when
		// onCreate runs.
		PreData.context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MainGroupActivity.class).setup().get();
	}

	/** The child screen the main screen shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T child(MainGroupActivity main) {
		// The cast is unchecked; asking for the wrong T fails with a ClassCastException where the
		// result is assigned.
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

}
