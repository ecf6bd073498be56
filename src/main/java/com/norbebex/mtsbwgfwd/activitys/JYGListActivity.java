/*
 * Backs a pull-to-refresh product list that runs inside a parent tab activity, with a category
 * panel that the content slides aside to reveal. Subclasses choose a loader (JYG or TB), a type
 * name and a page URL. set() resets the list and requests the first page, and parsed products
 * arrive in resultLoadData. Load-more requests then continue from the stored page counter until a
 * response parses to no list. onResume binds the parent activity and the panel views, so it must
 * run before the touch, key and type callbacks that use them.
 */
package com.norbebex.mtsbwgfwd.activitys;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norbebex.jiuyuangou.bean.JygType;
import com.norbebex.jiuyuangou.bean.ParserJygProject;
import com.norbebex.jiuyuangou.bean.Product;
import com.norbebex.jiuyuangou.i.TypeOnTouch;
import com.norbebex.jiuyuangou.utils.AnimTypePush;
import com.norbebex.jiuyuangou.utils.JYGLog;
import com.norbebex.jiuyuangou.utils.JsonUtil;
import com.norbebex.jiuyuangou.utils.MyAdapter;
import com.norbebex.jiuyuangou.utils.MyHttpUtils;
import com.norbebex.jiuyuangou.utils.PreData;
import com.norbebex.jiuyuangou.utils.TypeAdapter;
import com.norbebex.jiuyuangou.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public abstract class JYGListActivity extends ListActivity implements
		XListView.IXListViewListener, TypeOnTouch, AdapterView.OnItemClickListener {
	/**
	 * Values returned by getLoadMethod; JYG requests count pages from 1 and TB requests count from
	 * 0.
	 */
	protected static final int JYG = 1;
	protected static final int TB = 2;

	public MyAdapter mAdapter;
	private Handler mHandler;
	/**
	 * Next page for load-more, overwritten by every load; set() restarts it through
	 * loadDataByMethod("0").
	 */
	private String page = "1";
	private XListView mListView;
	public String mDataUrl;
	/**
	 * Category filter that subclasses put into their page URLs; changing it and calling set()
	 * reloads from the first page.
	 */
	public String mTypeStr;
	/**
	 * isEnd stops further load-more requests once a response yields no list; isEndShow limits the
	 * end notice to one showing per reset.
	 */
	public boolean isEnd = false;
	public boolean isEndShow = false;
	private MainGroupActivity main;
	/**
	 * First visible row, saved in onPause and restored in onResume.
	 */
	public int Position = 0;

	public boolean mTypeShow;
	private LinearLayout mType;
	private LinearLayout mContent;
	private ListView mTypeList;
	private TypeAdapter mTypeAdapter;

	/**
	 * Half the screen width, set in onResume: how far the content shifts to reveal the type panel.
	 */
	private int moveLen;
	/**
	 * True while a panel animation runs; touches and new animations are ignored until
	 * changeViewPlace clears it.
	 */
	private boolean animStart;
	private Animation mOut;
	private Animation mIn;

	/**
	 * -1 means no swipe is being tracked.
	 */
	private float downX = -1;
	private float downY = -1;

	private View mLoadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyg_list_layout);
		mListView = (XListView) getListView();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		set();
	}

	/**
	 * Rebuilds the adapter from the stored browse preference and requests the first page. It runs
	 * on create, on refresh, on a resume with a pending refresh flag, and whenever a subclass
	 * changes its filter or sort. A preference of 0 gives a divider-less list with no item clicks;
	 * any other value adds dividers and opens the detail screen on tap.
	 */
	public void set() {
		mLoadView = findViewById(R.id.load_wait);
		mLoadView.setVisibility(View.VISIBLE);

		int i = PreData.getBrowsePre().getInt("setbrowse", 0);
		mAdapter = new MyAdapter(this, null, i);
		mListView.setAdapter(mAdapter);
		mListView.setCountInit();
		if (i == 0) {
			mListView.setDividerHeight(0);
		} else {
			mListView.setDividerHeight(1);
		}
		if (i != 0) {
			mListView
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions above 0 shift down by one to index the adapter; position 0
							// stays 0, so the first two rows both map to item 0.
							if (position != 0) {
								position--;
							}
							Product product = (Product) mAdapter
									.getItem(position);
							Intent intent = new Intent(JYGListActivity.this,
									TBActivity.class);
							intent.putExtra("product", product);
							// main is assigned only in onResume, so a tap depends on the activity
							// having resumed first.
							intent.putExtra("jyglisttype", main.mJYGListType);
							if (JYGListActivity.this instanceof JYGListActivityThree
									|| JYGListActivity.this instanceof JYGListActivityFour) {
								intent.putExtra("isMiaoSha", true);
							}
							JYGListActivity.this.startActivity(intent);
							JYGListActivity.this.overridePendingTransition(
									R.anim.zoomin, 0);

						}
					});
		} else {
			mListView.setOnItemClickListener(null);
		}

		// Cleared before loading, so a fresh list can page again and show its own end notice.
		mTypeShow = false;
		isEnd = false;
		isEndShow = false;
		loadDataByMethod("0");
	}

	abstract int getLoadMethod();

	abstract String getTypeName();

	abstract String getUrlByPage(int page);

	/**
	 * page is parsed with Integer.valueOf, so it must hold a decimal integer; any other load
	 * method does nothing.
	 */
	public void loadDataByMethod(String page) {
		switch (getLoadMethod()) {
		case JYG:
			loadDataJYG(Integer.valueOf(page));
			break;
		case TB:
			loadDataTB(Integer.valueOf(page));
			break;
		}
	}

	/**
	 * Increments before building the URL: set() passes 0, so page 1 is requested and stored, and
	 * the next load-more requests 2.
	 */
	public void loadDataJYG(int page) {
		page++;
		mDataUrl = getUrlByPage(page);
		loadData();
		this.page = "" + page;
	}

	/**
	 * Requests the given page and then stores the following one: set() passes 0, so page 0 is
	 * requested and 1 is stored.
	 */
	public void loadDataTB(int page) {
		mDataUrl = getUrlByPage(page);
		MyHttpUtils myHttpUtils = new MyHttpUtils(getApplicationContext(),
				new MyHttpUtils.ToRespond() {
					@Override
					public void toRespond(String result) {
						// A null response skips resultLoadData, so the loading view stays visible
						// and isEnd is unchanged; a parse error passes null instead, which ends
						// paging.
						if (result != null) {
							ArrayList<Product> mList = null;
							try {
								mList = JsonUtil.analysisShopProduct(result);
							} catch (JSONException e) {
								JYGLog.e("JYGListActivity", e.toString());
							}
							resultLoadData(mList);
						}
					}
				});
		myHttpUtils.loadData(mDataUrl, null);
		page++;
		this.page = "" + page;
	}

	/**
	 * Same handling as loadDataTB but with the other parser; loadDataJYG updates the page counter
	 * after this request starts.
	 */
	private void loadData() {
		MyHttpUtils myHttpUtils = new MyHttpUtils(getApplicationContext(),
				new MyHttpUtils.ToRespond() {
					@Override
					public void toRespond(String result) {
						if (result != null) {
							ArrayList<Product> mList = null;
							try {
								mList = JsonUtil.analysisProduct(result);
							} catch (JSONException e) {
								JYGLog.e("JYGListActivity", e.toString());
							}
							resultLoadData(mList);
						}
					}
				});
		myHttpUtils.loadData(mDataUrl, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return getParent().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		// While the panel is open, any key closes it and is reported as handled; otherwise the
		// parent activity handles the key.
		if (mTypeShow) {
			typeClose();
		} else {
			b = getParent().onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onLoadMore() {
		// A zero delay defers the load to the next handler turn; onLoad then stops the header and
		// footer indicators.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				mAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 0);

	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return getParent().onMenuOpened(featureId, menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Position = mListView.getFirstVisiblePosition();
	}

	@Override
	public void onRefresh() {
		// Waits two seconds, then resets the list through set().
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				set();
				onLoad();
				mAdapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mListView.setSelection(Position);

		mTypeShow = false;
		main = (MainGroupActivity) getParent();
		boolean isRefresh = false;
		// Each subclass reads and clears its own refresh flag on the parent, so only the first
		// resume after the flag is set consumes the refresh.
		if (this instanceof JYGListActivityOne) {
			isRefresh = main.isRefreshOne;
			main.isRefreshOne = false;
		} else if (this instanceof JYGListActivityTwo) {
			isRefresh = main.isRefreshTwo;
			main.isRefreshTwo = false;
		} else if (this instanceof JYGListActivityThree) {
			isRefresh = main.isRefreshThree;
			main.isRefreshThree = false;
		} else if (this instanceof JYGListActivityFour) {
			isRefresh = main.isRefreshFour;
			main.isRefreshFour = false;
		}
		if (isRefresh) {
			set();
		}

		moveLen = MainGroupActivity.WIDTH / 2;
		// The panel lives in the parent's layout, so its views are looked up on every resume and a
		// fresh, empty type adapter is installed for the subclass to fill.
		mType = (LinearLayout) main.findViewById(R.id.type_layout);
		mTypeList = (ListView) mType.findViewById(R.id.type_list);
		mTypeAdapter = new TypeAdapter(getApplicationContext(), null);
		mTypeList.setAdapter(mTypeAdapter);
		mTypeList.setOnItemClickListener(this);
		mTypeList.setDividerHeight(0);
		mContent = (LinearLayout) main.findViewById(R.id.main_content);
		// Makes this activity the parent's touch receiver, so the most recently resumed list
		// handles swipes.
		main.setTouch(this);
	}

	// A leftward swipe opens the type panel; a touch left of the panel closes it.
	@Override
	public boolean onTouch(MotionEvent ev) {
		boolean b = true;
		boolean ts = false;
		// JYGListActivityOne skips panel gestures entirely.
		if (this instanceof JYGListActivityOne) {
			b = super.onTouchEvent(ev);
		} else {
			if (!animStart) {
				if (!mTypeShow) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = ev.getX();
						downY = ev.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						if (downX != -1) {
							float moveX = downX - ev.getX();
							double moveY = Math.abs(downY - ev.getY());
							// Example: a touch that goes down at x=400 and moves to x=250 with 60
							// px of vertical travel gives 150 > 90 and 150 > 100, so the panel
							// opens.
							if (moveX > (moveY * 1.5) && moveX > 100) {
								if (mContent.getLeft() == 0) {
									animStart = false;
								}
								typeOpen();
								ts = true;
								// Clearing downX keeps the same drag from triggering a second
								// open.
								downX = -1;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						if (downX != -1) {
							downX = -1;
						}
						break;
					}
				} else {
					if (ev.getAction() != MotionEvent.ACTION_UP) {
						if (ev.getAction() == MotionEvent.ACTION_DOWN) {
							downX = ev.getX();
						}
						// The x of the last ACTION_DOWN is kept, so every later move of a touch
						// that started left of the type list closes the panel.
						if (!(downX >= mTypeList.getLeft())) {
							typeClose();
							ts = true;
						}
					}
				}
				// Events consumed by an open or close are not passed to the default handler.
				if (!ts) {
					b = super.onTouchEvent(ev);
				}
			}
		}
		return b;
	}

	/**
	 * Runs when a panel animation ends. It toggles mTypeShow and lays the content out at its final
	 * place, because the animation itself does not move the view. With WIDTH 720, moveLen is 360
	 * and the open layout spans -360 to 360.
	 */
	private void changeViewPlace() {
		mContent.clearAnimation();
		if (mTypeShow) {
			mTypeShow = false;
			mContent.layout(0, 0, MainGroupActivity.WIDTH,
					MainGroupActivity.HEIGHT);
		} else {
			mTypeShow = true;
			mContent.layout(-moveLen, 0, moveLen, MainGroupActivity.HEIGHT);
		}
		animStart = false;
	}

	private void typeOpen() {
		// Built once and reused; its start shows the content's second child, which the close
		// animation hides again when it ends.
		if (mOut == null) {
			mOut = AnimTypePush.getAnimPushOut(moveLen);
			mOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animStart = true;
					mContent.getChildAt(1).setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					changeViewPlace();
				}
			});
		}
		if (!animStart) {
			mContent.startAnimation(mOut);
		}
	}

	private void typeClose() {
		if (mIn == null) {
			mIn = AnimTypePush.getAnimPushIn(moveLen);
			mIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animStart = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					changeViewPlace();
					mContent.getChildAt(1).setVisibility(View.GONE);
				}
			});
		}
		// Skips the close while the content still sits at left 0.
		if (!animStart && mContent.getLeft() != 0) {
			mContent.startAnimation(mIn);
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String time = null;
		// Refresh time shown under the list header, at minute precision in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());
		time = sdf.format(date);
		mListView.setRefreshTime(time);
	}

	private void geneItems() {
		if (!isEnd) {
			loadDataByMethod(page);
		}
	}

	/**
	 * A non-null list replaces the adapter's list; null marks the end, which shows the toast and
	 * the footer only once. After each successful page it calls setPullLoad(false).
	 */
	public void resultLoadData(ArrayList<Product> mList) {
		mLoadView.setVisibility(View.GONE);
		if (mList != null) {
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			isEnd = true;
		}
		if (isEnd) {
			if (!isEndShow) {
				Toast.makeText(this, R.string.page_end, Toast.LENGTH_SHORT)
						.show();
				mListView.setFootIn();
				isEndShow = true;
			}
		} else {
			mListView.setPullLoad(false);
		}

	}

	@Override
	public boolean getTypeIsShow() {
		return mTypeShow;
	}

	/**
	 * Receives only non-null type lists; subclasses cache and display them.
	 */
	abstract void typeCallBack(JygType jygType);

	public void loadTypeByMethod() {
		switch (getLoadMethod()) {
		case JYG:
			loadTypeJYG("http://www.deals.example/api/app/api.php?method=catGoodList&num=10&typename="
					+ getTypeName());
			break;
		case TB:
			loadTypeTB();
			break;
		}

	}

	public void loadTypeTB() {

	}

	public void loadTypeJYG(String url) {
		MyHttpUtils httpUtils = new MyHttpUtils(getApplicationContext(),
				new MyHttpUtils.ToRespond() {
					@Override
					public void toRespond(String result) {
						// result may be null here; resultLoadType drops a null parse before
						// typeCallBack.
						JygType jygproject = ParserJygProject.newInstance()
								.parserJson(getTypeName(), result);
						resultLoadType(jygproject);
					}
				});
		httpUtils.loadData(url, null);
	}

	public void setTypeList(JygType jygProject) {
		mTypeAdapter.setTypeList(jygProject);
		mTypeAdapter.notifyDataSetChanged();
	}

	public void resultLoadType(JygType jygproject) {
		if (jygproject != null) {
			typeCallBack(jygproject);
		}
	}
}
