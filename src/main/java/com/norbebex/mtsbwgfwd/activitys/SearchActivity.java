/*
 * Keyword search screen hosted inside MainGroupActivity. A typed keyword, the Enter key, the
 * search button or a tapped floating keyword all reach isSelectShow, which either opens a choice
 * dialog or goes straight to the web search, depending on the parent's mJYGListType. An in-app
 * search resets paging, builds a URL for the current list type and fetches it through MyHttpUtils,
 * whose callback parses the JSON into products for the list adapter. set() creates the adapter,
 * handler, item clicks and keyword cloud, and must run before any search, load-more or refresh
 * touches them; the first onResume always runs it.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.utils.HttpUrl;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyAdapter;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.jiuyuangou.utils.ToastUtil;
import com.norbebex.jiuyuangou.view.KeywordsFlow;
import com.norbebex.jiuyuangou.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class SearchActivity extends ListActivity implements XListView.IXListViewListener,
		View.OnClickListener {
	private XListView mListView;
	private MyAdapter mAdapter;
	private Handler mHandler;
	private String mDataUrl;
	private ArrayList<Product> mProducts;
	private View mLoadView;
	/**
	 * dataType is never assigned here, so it stays 0 and parserByType always takes its JSON
	 * branch.
	 */
	private int dataType;

	private KeywordsFlow keywordsFlow;

	/**
	 * page is kept as a decimal string because it goes straight into the URL builder; search()
	 * resets it to "1" and geneItems increments it.
	 */
	private String keyword, page = "1";
	/**
	 * isEnd stops further page loads once a fetch returns no products while rows are already
	 * shown; isEndShow limits the end toast to once per search.
	 */
	private boolean isEnd = false, isEndShow = false, isKeyDown = true;
	private ImageButton mSearch;
	private EditText mSearchContent;
	/**
	 * Starts at -1, which no list type matches, so the first onResume always runs set().
	 */
	private int jygListType = -1;

	private void geneItems() {
		if (!isEnd) {
			// For example, "3" becomes "4"; once isEnd is set, no further fetch happens.
			page = "" + (Integer.valueOf(page) + 1);
			mDataUrl = getDataUrl(main.mJYGListType);
			loadData();
		}
	}

	/**
	 * Picks a base endpoint for list types 0 to 3 and appends keyword and page through
	 * HttpUrl.getProductUri; any other type returns null.
	 */
	private String getDataUrl(int type) {
		String url = null;
		switch (type) {
		case 0:
			url = "http://www.jiuyuangou.com/api/jiuapp/api.php?method=build_sql&table=jiukuaiyou_shop&fields=iid,title,mobile_click_url,coupon_price,price,pic_url,coupon_start_time,coupon_end_time&where=";
			url = HttpUrl.getProductUri(url, null, keyword, page, null);
			break;
		case 1:
			url = "http://www.jiuyuangou.com/api/jiuapp/api.do?open=android&method=goodsList&cat=1&";
			url = HttpUrl.getProductUri(url, null, keyword, page, null);
			break;
		case 2:
			url = "http://www.jiuyuangou.com/api/jiuapp/api.do?open=android&method=goodsList&cat=3&";
			url = HttpUrl.getProductUri(url, null, keyword, page, null);
			break;
		case 3:
			url = "http://www.jiuyuangou.com/api/jiuapp/api.do?open=android&method=goodsList&cat=4&";
			url = HttpUrl.getProductUri(url, null, keyword, page, null);
			break;
		default:
			break;
		}
		return url;
	}

	private void isSelectShow() {
		// The keyword is stored in the field because getDataUrl and searchTBWeb read it later; an
		// empty box shows a prompt toast instead.
		keyword = mSearchContent.getText().toString();
		if (keyword != null && !keyword.equals(""))
			showSearchSelect();
		else
			ToastUtil.searchKeyWord(this);
	}

	private MainGroupActivity main;

	private void loadData() {

		MyHttpUtils myHttpUtils = new MyHttpUtils(getApplicationContext(),
				new MyHttpUtils.ToRespond() {

					@Override
					public void toRespond(String str) {
						// The wait view hides on every response; a null body skips parsing but
						// still runs the end-of-list handling below.
						mLoadView.setVisibility(View.GONE);
						if (str != null) {
							mProducts = null;
							try {
								mProducts = parserByType(dataType, str);
							} catch (Exception e) {
								// On a parse failure it logs, shows the timeout toast and returns
								// before the end-of-list logic, so the footer state stays as it
								// was.
								JYGLog.e("SearchActivity", e.toString());
								ToastUtil.connTimeOut(SearchActivity.this);
								return;
							}
							// A null result with rows already shown means the next page is empty,
							// so the list is marked ended; with no rows, nothing matched and set()
							// restores the keyword cloud screen.
							if (mProducts == null) {
								if (mAdapter.getSize() > 0)
									isEnd = true;
								else {
									Toast.makeText(SearchActivity.this,
											"你搜索的商品不存在", Toast.LENGTH_LONG).show();
									set();
								}
							} else {
								mAdapter.setmList(mProducts);
								mAdapter.notifyDataSetChanged();
								mListView.setVisibility(View.VISIBLE);
							}
						}
						// The end toast and footer are shown only the first time the end is
						// reached; until then setPullLoad(false) is called on each response.
						if (isEnd) {
							if (!isEndShow) {
								Toast.makeText(SearchActivity.this,
										R.string.page_end, Toast.LENGTH_SHORT)
										.show();
								mListView.setFootIn();
								isEndShow = true;
							}
						} else
							mListView.setPullLoad(false);
					}
				});
		JYGLog.i("Search", mDataUrl);
		myHttpUtils.loadData(mDataUrl, null);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Stops both refresh and load-more indicators and stamps the current time in yyyy-MM-dd
		// HH:mm form as the refresh time.
		SimpleDateFormat sims = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String str = sims.format(System.currentTimeMillis());
		mListView.setRefreshTime(str);
	}

	private ArrayList<Product> parserByType(int type, String jsonStr)
			throws JSONException {
		ArrayList<Product> productList = null;
		switch (type) {
		case 0:
			productList = JsonUtil.analysisProduct(jsonStr);
			break;
		default:
			break;
		}
		return productList;
	}

	/**
	 * Resets paging and end flags first, so a new keyword starts at page 1 and can show the end
	 * toast again; it also hides the cloud, shows the wait view and hides the soft keyboard.
	 */
	private void search() {
		page = "1";
		isEnd = false;
		isEndShow = false;
		mListView.setCountInit();
		mLoadView.setVisibility(View.VISIBLE);
		keywordsFlow.setVisibility(View.GONE);
		mDataUrl = getDataUrl(main.mJYGListType);
		mAdapter.clear();// 必须在加载数据之前执行
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive())
			imm.hideSoftInputFromWindow(mSearchContent.getWindowToken(), 0);
		loadData();
	}

	private void searchTBWeb() {
		Intent intent = new Intent(SearchActivity.this, TBSearchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The query joins JYGListActivityOne.nick and the keyword with a space.
		intent.putExtra("q", JYGListActivityOne.nick + " " + keyword);
		startActivity(intent);
	}

	private void showSearchSelect() {
		CharSequence[] items = { "本店商品搜索", "去淘宝搜索" };
		// Item 0 runs the in-app search and item 1 opens the web search screen.
		AlertDialog select = new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							search();
							break;
						case 1:
							searchTBWeb();
							break;
						default:
							break;
						}
					}
				}).create();
		// For list type 0 the dialog is never shown and the keyword goes straight to the web
		// search.
		if (main.mJYGListType != 0) {
			select.show();
		} else
			searchTBWeb();
	}

	@Override
	public void onClick(View view) {
		// Keyword cloud taps arrive here as TextViews; the tapped word is copied into the search
		// box and then follows the same path as typed input.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			mSearchContent.setText(textView.getText());
			isSelectShow();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// The parent cast requires this screen to be hosted by MainGroupActivity, whose
		// mJYGListType drives URLs, keywords and the dialog choice.
		main = (MainGroupActivity) getParent();
		mLoadView = findViewById(R.id.load_wait);
		mSearch = (ImageButton) findViewById(R.id.search_button);
		mSearchContent = (EditText) findViewById(R.id.search_content);
		mSearchContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					// 按下和抬起都会回调，只在其中一次触发搜索
					if (isKeyDown) {
						isSelectShow();
						isKeyDown = false;
					} else
						isKeyDown = true;

				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelectShow();
			}
		});
		// The adapter and listener are attached later in set(), not here.
		mListView = (XListView) getListView();
		mListView.setPullLoadEnable(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getParent().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadMore() {
		// Both load-more and refresh run 2000 ms later on mHandler, which exists only after set()
		// has run.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return getParent().onMenuOpened(featureId, menu);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				onLoad();
				// Refresh stops the indicators and then runs a full new search for the current
				// keyword from page 1.
				search();
			}
		}, 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The screen is rebuilt only when the parent's list type changed since the last resume,
		// which discards old results.
		if (jygListType != main.mJYGListType) {
			set();
			jygListType = main.mJYGListType;
		}
	}

	/**
	 * Replaces the adapter with a new empty one using the stored browse mode ("setbrowse", default
	 * 0) and hides the list until data arrives; in mode 0 rows are not clickable.
	 */
	public void set() {
		int mSetBrowse = PreData.getBrowsePre().getInt("setbrowse", 0);
		mAdapter = new MyAdapter(SearchActivity.this, null, mSetBrowse);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setVisibility(View.INVISIBLE);

		if (mSetBrowse == 0) {
			mListView.setOnItemClickListener(null);
		} else {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 列表头占一个位置
					int index = position;
					// The header takes position 0, so position 3 maps to adapter index 2, while
					// position 0 itself also maps to index 0.
					if (position != 0) {
						index = position - 1;
					}
					Product pro = (Product) mAdapter.getItem(index);
					Intent intent = new Intent(SearchActivity.this, TBActivity.class);
					intent.putExtra("product", pro);
					SearchActivity.this.startActivity(intent);
					SearchActivity.this.overridePendingTransition(
							R.anim.zoomin, 0);
				}
			});
		}
		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsflow);
		String[] keywords;
		// Type 0 takes its keyword cloud from a comma-separated string resource; other types use
		// KeywordsFlow.KEYWORDS2.
		if (main.mJYGListType == 0) {
			keywords = getString(R.string.keywords).split(",");
		} else
			keywords = KeywordsFlow.KEYWORDS2;
		keywordsFlow.init(keywords);
		keywordsFlow.setVisibility(View.VISIBLE);
		keywordsFlow.setDuration(KeywordsFlow.ANIM_DURATION);
		keywordsFlow.setOnItemClickListener(this);
		feedKeywordsFlow();
	}

	private void feedKeywordsFlow() {
		keywordsFlow.feedKeyword();
		keywordsFlow.go2Show(KeywordsFlow.ANIMATION_IN);
	}

}
