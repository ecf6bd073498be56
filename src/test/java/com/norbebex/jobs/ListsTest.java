/*
 * Robolectric tests drive the product list screens of the main group through its tabs. They check
 * sorting, paging, pull-down reload, category filtering, list URL building, row layout in each
 * browse mode and picture-name sizing. Every test opens the main screen through Shop and takes the
 * shown child activity with Shop.child. Loads finish off the test thread, so each test polls with
 * Shop.waitForSize until the product count reaches a known number. The titles helper reads the
 * adapter's products, and tapFooter clicks the last row the list view offers, which the paging
 * tests use to ask for the next page.
 */
package com.norbebex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.host.Shop;
import com.norbebex.jiuyuangou.bean.JygType;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.MyAdapter;
import com.norbebex.jiuyuangou.utils.MyImagUtils;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.jiuyuangou.utils.TypeAdapter;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivity;
import com.norbebex.mtsbwgfwd.activitys.JYGListActivityOne;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Runs once before any test in the class, so every test here talks to the same started server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		Shop.startServer();
	}

	/**
	 * Copies the titles in adapter order, so index 0 is the first product shown; it returns an
	 * empty list while nothing has loaded.
	 */
	private static ArrayList<String> titles(JYGListActivity list) {
		ArrayList<String> titles = new ArrayList<String>();
		for (Product product : list.mAdapter.getmList()) {
			titles.add(product.title);
		}
		return titles;
	}

	private static void tapFooter(JYGListActivity list) {
		ListView view = list.getListView();
		ListAdapter adapter = view.getAdapter();
		// Uses the list view's own adapter rather than mAdapter, so the last position is the extra
		// row after the products, which the paging tests expect to load the next page when
		// clicked.
		adapter.getView(adapter.getCount() - 1, null, view).performClick();
	}

	@Test
	public void homeSortsTheShopsProductsByPriceBothWays() throws Exception {
		MainGroupActivity main = Shop.openMain();
		JYGListActivityOne home = Shop.child(main);
		// Waits for the first page of 10 before reading titles; reading earlier could see an empty
		// list and fail on get(0).
		Shop.waitForSize(home, 10);
		assertEquals("真丝连衣裙", titles(home).get(0));

		Button price = (Button) home.findViewById(R.id.sort_price);
		// The first press orders by price, so the expected first and tenth titles are checked
		// along with the button's new label.
		price.performClick();
		Shop.waitForSize(home, 10);
		assertEquals("真丝连衣裙", titles(home).get(0));
		assertEquals("纯棉T恤", titles(home).get(9));
		assertEquals("价格从高到低", price.getText().toString());

		// A second press reverses the order, so a different product leads and the label switches
		// to the other direction.
		price.performClick();
		Shop.waitForSize(home, 10);
		assertEquals("手机壳", titles(home).get(0));
		assertEquals("价格从低到高", price.getText().toString());

		// Paging while sorted appends two more products, 10 + 2 = 12, and the product that led the
		// first order is now last at index 11.
		tapFooter(home);
		Shop.waitForSize(home, 12);
		assertEquals("真丝连衣裙", titles(home).get(11));
	}

	/** The today tab's list with both its pages loaded. */
	private static JYGListActivity openTwoDealPages() throws Exception {
		MainGroupActivity main = Shop.openMain();
		main.findViewById(R.id.todaybtn).performClick();
		JYGListActivity deals = Shop.child(main);
		Shop.waitForSize(deals, 10);
		// The today list serves 10 products, then 4 more after the footer tap, 14 in all; the
		// caller gets the list with no page left.
		tapFooter(deals);
		Shop.waitForSize(deals, 14);
		return deals;
	}

	@Test
	public void dealListPagesToTheEndAndPagesAgainAfterPullingDown() throws Exception {
		JYGListActivity deals = openTwoDealPages();
		// A third footer tap past the last page shows the page_end toast, sets isEnd and leaves
		// the 14 products unchanged.
		tapFooter(deals);
		Shop.waitForToast(Shop.string(R.string.page_end));
		assertTrue(deals.isEnd);
		assertEquals(14, deals.mAdapter.getSize());

		ListView list = deals.getListView();
		// A down, two moves and an up at x 100, dragging from y 10 to 250 with one shared down
		// time, form a single pull-down gesture on the list.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 250, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 250, 0));
		// After the pull the list reloads from the first page, back to 10, and a footer tap again
		// reaches 14, so the pull must have cleared the end state.
		Shop.waitForSize(deals, 10);
		tapFooter(deals);
		Shop.waitForSize(deals, 14);
	}

	@Test
	public void aCategoryTapShowsOnlyThatCategory() throws Exception {
		MainGroupActivity main = Shop.openMain();
		main.findViewById(R.id.todaybtn).performClick();
		final JYGListActivity deals = Shop.child(main);
		Shop.waitForSize(deals, 10);
		final ListView types = (ListView) main.findViewById(R.id.type_list);
		// The category list loads on its own, so the test waits for its five entries before
		// swiping.
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return types.getAdapter().getCount() == 5;
			}
		});

		long now = SystemClock.uptimeMillis();
		// A leftward swipe on the main screen from x 400 to 150 opens the category panel; the
		// looper is advanced one second so its delayed work runs before getTypeIsShow is read.
		main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 310, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(deals.getTypeIsShow());

		// Picking position 1 reloads the deals with only that category's four products, and each
		// title must contain one of three keywords.
		types.performItemClick(null, 1, 1);
		Shop.waitForSize(deals, 4);
		for (Product product : deals.mAdapter.getmList()) {
			assertTrue(product.title, product.title.contains("裙") || product.title.contains("女") || product.title.contains("裤"));
		}

		// Builds a type with two children and hands the same object to setTypeList; the count
		// staying 2 and child still holding 2 entries shows the call does not add the list to
		// itself.
		JygType loaded = new JygType();
		loaded.child.add("0");
		loaded.child.add("nvzhuang");
		TypeAdapter adapter = new TypeAdapter(main, loaded);
		adapter.setTypeList(loaded);
		assertEquals(2, adapter.getCount());
		assertEquals(2, loaded.child.size());
	}

	@Test
	public void aListUrlKeepsTypeAndKeywordApart() {
		// The base URL already ends with '&'; the result is parsed back and each value must land
		// under its own query name, type, q and page.
		Uri url = Uri.parse(HttpUrl.getProductUri("http://www.deals.example/api/app/api.do?method=goodsList&cat=1&",
				"nvzhuang", "连衣裙", "2", null));
		assertEquals("nvzhuang", url.getQueryParameter("type"));
		assertEquals("连衣裙", url.getQueryParameter("q"));
		assertEquals("2", url.getQueryParameter("page"));
	}

	@Test
	public void smallModeShowsMiaoShaStatesAndCachesServerPictures() throws Exception {
		// PreData needs a context before its preferences are read; storing setbrowse 1 before the
		// main screen opens makes the hot list start in that mode.
		PreData.context = RuntimeEnvironment.getApplication();
		PreData.getBrowsePre().edit().putInt("setbrowse", 1).commit();
		MainGroupActivity main = Shop.openMain();
		main.findViewById(R.id.hotbtn).performClick();
		final JYGListActivity hot = Shop.child(main);
		Shop.waitForSize(hot, 6);
		ListView list = hot.getListView();
		// Rows are built straight from mAdapter; rows 0, 3 and 2 show three different sale states,
		// and row 0 also shows its start time.
		View first = hot.mAdapter.getView(0, null, list);
		assertEquals(Shop.string(R.string.beginbuy), text(first, R.id.item_state));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_start_time).getVisibility());
		assertEquals(Shop.string(R.string.nobuy), text(hot.mAdapter.getView(3, null, list), R.id.item_state));
		assertEquals(Shop.string(R.string.buy), text(hot.mAdapter.getView(2, null, list), R.id.item_state));

		// The 100x100 picture of product g301 must appear in the image folder, proving the row
		// fetched and stored it; the wait fails if it never appears.
		final java.io.File picture = new java.io.File(com.norbebex.jiuyuangou.app.JYGAPP.getImageFiles(hot), "g301.jpg_100x100.jpg");
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return picture.exists();
			}
		});
	}

	@Test
	public void bigModePairsProductsAndHidesTheMissingRightOne() {
		MainGroupActivity main = Shop.openMain();
		ArrayList<Product> products = new ArrayList<Product>();
		for (int i = 0; i < 5; i++) {
			Product p = new Product();
			p.id = "" + i;
			p.title = "p" + i;
			p.price = "10.00";
			// Only product 0 gets a coupon price of 0.00, which is why its left item later hides
			// the price view.
			p.coupon_price = i == 0 ? "0.00" : "9.90";
			p.pic_url = "http://www.shop.example/pic/x" + i + ".jpg";
			p.coupon_start_time = "2026-01-01 10:00";
			p.over = "0";
			p.imm = "0";
			products.add(p);
		}
		// Mode 0 puts two products on each row, so 5 products give 3 rows: (0,1), (2,3), (4); the
		// last row's right item is INVISIBLE, not GONE, so the row keeps its width.
		MyAdapter adapter = new MyAdapter(main, products, 0);
		assertEquals(3, adapter.getCount());
		View last = adapter.getView(2, null, null);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.list_right_item).getVisibility());
		// Passing the last row back as convertView checks that reusing it makes the right item
		// visible again for a full row.
		View row = adapter.getView(0, last, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_right_item).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.list_left_item).findViewById(R.id.xd_list_price).getVisibility());

		// Mode 2 shows one product per row with the image view GONE, so the count equals the
		// product count, 5.
		MyAdapter noImage = new MyAdapter(main, products, 2);
		assertEquals(5, noImage.getCount());
		assertEquals(View.GONE, noImage.getView(0, null, null).findViewById(R.id.item_image).getVisibility());
	}

	@Test
	public void pictureNamesAskForTheWantedSize() {
		// With the flag true a sized URL shrinks to its file name followed by _b.jpg; with the
		// flag false a plain URL keeps its full path and gets the _100x100.jpg suffix.
		assertEquals("b.jpg_b.jpg", MyImagUtils.currUrlPath("http://h/a/b.jpg_60x60.jpg", MyImagUtils.BIG, true));
		assertEquals("http://h/a/b.jpg_100x100.jpg", MyImagUtils.currUrlPath("http://h/a/b.jpg", MyImagUtils.SMALL, false));
	}

	private static String text(View row, int id) {
		// A wrong id makes findViewById return null and the call fail, so the id must belong to a
		// TextView inside the row.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
