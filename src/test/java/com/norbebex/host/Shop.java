package com.norbebex.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the shop server, waiting for the app's background work, and opening the main screen. */
public class Shop {

	/** Starts stubs/server's ShopServer outside Robolectric's sandbox, once for the whole run. */
	public static void startServer() throws Exception {
		ClassLoader.getSystemClassLoader().loadClass("shopserver.ShopServer").getMethod("start").invoke(null);
	}

	/** Runs the main looper, its clock moving on, until the condition holds (HTTP work runs on real threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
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

	/** The main screen, as the welcome screen opens it, with its first child screen shown. */
	public static MainGroupActivity openMain() {
		PreData.context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(MainGroupActivity.class).setup().get();
	}

	/** The child screen the main screen shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T child(MainGroupActivity main) {
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

}
