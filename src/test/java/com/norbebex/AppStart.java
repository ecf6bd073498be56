/*
 * Drives the whole app through the Shop helpers and then inspects the result. The home child
 * activity's adapter and MainGroupActivity.JIUNEWNUM are the signals that loading is done, and
 * MainGroupActivity.WIDTH and HEIGHT set the size used to lay out and draw the window.
 */
package com.norbebex;


import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbebex.host.Shop;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivityOne;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.WelcomeActivity;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric as a phone does (JYGAPP, then WelcomeActivity on wifi) with the shop
 * server up, prints what the main screen shows and writes its screenshot to target/main-screen.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Shop.startServer();
		final MainGroupActivity main = Shop.startOn(ConnectivityManager.TYPE_WIFI);
		final JYGListActivityOne home = Shop.child(main);
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.mAdapter.getSize() > 0 && MainGroupActivity.JIUNEWNUM != null;
			}
		});
		// A real-time pause lets late background work finish. The next waitFor, whose condition is
		// already true, then runs the main looper for one 20 ms step so results posted in the
		// meantime are delivered.
		Thread.sleep(1500);
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return true;
			}
		});

		View root = main.getWindow().getDecorView();
		int width = MainGroupActivity.WIDTH, height = MainGroupActivity.HEIGHT;
		// Measuring and laying out the decor view with EXACTLY specs fixes the window at that size
		// before it is read or drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Main screen shows:" + texts);
		System.out.println("Home list, from the shop server:");
		for (int i = 0; i < home.mAdapter.getSize(); i++) {
			Product product = (Product) home.mAdapter.getItem(i);
			System.out.println("  " + product.title + "  ￥" + product.price);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws. PNG is lossless, so
		// the quality value 100 is ignored.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// A view that is hidden, directly or through a parent, or that lies wholly off screen is
		// skipped along with its whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Texts are collected depth first in child order, and each non-empty one is wrapped in
		// brackets.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
