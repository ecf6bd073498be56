/*
 * Robolectric tests drive the search screen opened from a main tab. A test types a keyword,
 * chooses the store search from the dialog that follows, and reads the results or toasts. The
 * result list wraps MyAdapter in a HeaderViewListAdapter, so waitForResults unwraps it on each
 * poll and at the end. On the home tab a keyword tap leaves for TBSearchActivity instead, and its
 * web view and buttons are checked.
 */
package com.norbebex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.host.Shop;
import com.norbebex.jiuyuangou.utils.MyAdapter;
import com.norbebex.jiuyuangou.view.KeywordsFlow;
import com.norbebex.mtsbwgfwd.activitys.MainGroupActivity;
import com.norbebex.mtsbwgfwd.activitys.R;
import com.norbebex.mtsbwgfwd.activitys.SearchActivity;
import com.norbebex.mtsbwgfwd.activitys.TBSearchActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void server() throws Exception {
		Shop.startServer();
	}

	private static SearchActivity openSearch(MainGroupActivity main, int tab) {
		// The tab is clicked first because the search that opens belongs to the tab selected at
		// that moment.
		main.findViewById(tab).performClick();
		main.findViewById(R.id.main_search).performClick();
		return Shop.child(main);
	}

	private static void search(SearchActivity search, String keyword) {
		((EditText) search.findViewById(R.id.search_content)).setText(keyword);
		search.findViewById(R.id.search_button).performClick();
	}

	private static void storeSearch() {
		// Picks item 0 of the most recent alert dialog, so it must follow search(); otherwise it
		// clicks an older dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Waits for the search's results to hold the given number of products, and returns them. */
	private static MyAdapter waitForResults(final ListView list, final int size) throws Exception {
		Shop.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Unwrapping inside the poll reads whatever adapter the list holds at each check.
				return ((MyAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
						.getSize() == size;
			}
		});
		return (MyAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void storeSearchOnADealTabListsTheMatchesOfAChineseKeywordToTheEndOfEachSearch() throws Exception {
		MainGroupActivity main = Shop.openMain();
		final SearchActivity search = openSearch(main, R.id.todaybtn);
		search(search, "连衣裙");
		storeSearch();
		ListView list = search.getListView();
		MyAdapter adapter = waitForResults(list, 2);
		assertTrue(adapter.getmList().get(0).title.contains("连衣裙"));
		assertTrue(adapter.getmList().get(1).title.contains("连衣裙"));

		// Two matches fill less than a page, so tapping the last row ends with the page_end toast.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Shop.waitForToast(Shop.string(R.string.page_end));

		// Clearing earlier toasts makes the second page_end wait see a new toast, not the one left
		// from the first search.
		ShadowToast.reset();
		search(search, "T恤");
		storeSearch();
		assertTrue(waitForResults(list, 2).getmList().get(0).title.contains("T恤"));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Shop.waitForToast(Shop.string(R.string.page_end));
	}

	@Test
	public void emptyKeywordAndNoMatchAreSaid() throws Exception {
		MainGroupActivity main = Shop.openMain();
		SearchActivity search = openSearch(main, R.id.hotbtn);
		// An empty keyword is refused with a toast before any dialog, so storeSearch is not called
		// for it.
		search(search, "");
		assertEquals(Shop.string(R.string.searchkeyword), ShadowToast.getTextOfLatestToast());
		search(search, "没有这种东西");
		storeSearch();
		// A keyword with no match is reported by toast, and the load_wait view must be hidden
		// afterwards.
		Shop.waitForToast("你搜索的商品不存在");
		assertEquals(View.GONE, search.findViewById(R.id.load_wait).getVisibility());
	}

	@Test
	public void homeTabKeywordOpensTheTaobaoSearchPage() throws Exception {
		MainGroupActivity main = Shop.openMain();
		SearchActivity search = openSearch(main, R.id.main_bottom);
		KeywordsFlow cloud = (KeywordsFlow) search.findViewById(R.id.keywordsflow);
		// Idling lets the keyword cloud add its words before the first child is taken.
		shadowOf(Looper.getMainLooper()).idle();
		TextView keyword = (TextView) cloud.getChildAt(0);
		keyword.performClick();
		Intent intent = Shop.nextStarted();
		assertEquals(TBSearchActivity.class.getName(), intent.getComponent().getClassName());
		// The query is a fixed prefix, a space and the tapped word.
		assertEquals("特惠旗舰店 " + keyword.getText(), intent.getStringExtra("q"));

		// A reminder one hour ahead is written to the file before the page opens, so the page
		// starts with one reminder on file.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "alarm_time.xml").toPath(),
				("<alarm_list><alarm><time>" + (System.currentTimeMillis() + 3600000) + "</time><product><id>301</id>"
						+ "</product></alarm></alarm_list>").getBytes("UTF-8"));
		TBSearchActivity page = Robolectric.buildActivity(TBSearchActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.tb_webview);
		// The web view URL must end with the same q value; tb_mytb loads the Taobao account page,
		// and tb_back starts MainGroupActivity and finishes the page.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&q=特惠旗舰店 " + keyword.getText()));
		page.findViewById(R.id.tb_mytb).performClick();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://my.m.taobao.com/myTaobao.htm"));
		page.findViewById(R.id.tb_back).performClick();
		assertEquals(MainGroupActivity.class.getName(), Shop.nextStarted().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
