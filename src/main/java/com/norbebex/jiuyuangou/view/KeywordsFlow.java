/*
 * Shows a set of keywords as clickable TextViews with random color, size and position, animating
 * the previous set out and the new set in. init must run first: it creates the random source and
 * the keyword vector, rebuilds the shared animations and registers the layout listener.
 * feedKeyword copies the keywords into the vector. go2Show then animates current children out
 * through disappear and builds new ones through show. show splits the texts into the top and
 * bottom halves and hands each half to attach2Screen to be placed. onGlobalLayout reruns show
 * whenever the frame size changes.
 */
package com.norbebex.jiuyuangou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

	public static final int ANIMATION_IN = 1;
	public static final int ANIMATION_OUT = 2;
	public static final long ANIM_DURATION = 800;

	public static final String[] KEYWORDS2 = { "打底裤", "拖鞋", "洗面奶", "耳机", "皮带", "钱包", "内裤", "毛巾", "手套" };

	/**
	 * Animation kinds passed to getAnimationSet; go2Show pairs OUTSIDE_TO_LOCATION in with
	 * LOCATION_TO_CENTER out for ANIMATION_IN, and CENTER_TO_LOCATION in with LOCATION_TO_OUTSIDE
	 * out for ANIMATION_OUT.
	 */
	public static final int CENTER_TO_LOCATION = 3;
	/**
	 * The IDX_ constants index the int[4] kept as each keyword TextView's tag: 0 left x, 1 top y,
	 * 2 measured text width, 3 vertical distance from the frame center.
	 */
	public static final int IDX_DIS_Y = 3;
	public static final int IDX_TXT_LENGTH = 2;
	public static final int IDX_X = 0;
	public static final int IDX_Y = 1;
	public static final int LOCATION_TO_CENTER = 4;
	public static final int LOCATION_TO_OUTSIDE = 2;
	public static final int OUTSIDE_TO_LOCATION = 1;
	/**
	 * Text size in sp is drawn uniformly from 15 to 25 inclusive.
	 */
	public static final int TEXT_SIZE_MAX = 25;
	public static final int TEXT_SIZE_MIN = 15;

	/**
	 * These animations are static, so every instance shares them and each init call replaces them;
	 * getAnimationSet adds the same objects to every set it builds.
	 */
	private static AlphaAnimation animAlpha2Opaque;
	private static AlphaAnimation animAlpha2Transparent;
	private static ScaleAnimation animScaleLarge2Normal;
	private static ScaleAnimation animScaleNormal2Large;
	private static ScaleAnimation animScaleNormal2Zero;
	private static ScaleAnimation animScaleZero2Normal;
	private static Interpolator interpolator;

	private long animDuration;
	private String[] currKeyWord;
	/**
	 * show only proceeds while this is true and clears it when it does; go2Show sets it, so a
	 * layout-triggered show after a size change reuses a pending request.
	 */
	private boolean enableShow;
	private int height;
	private OnClickListener itemClickListener;
	/**
	 * go2Show ignores calls made within animDuration milliseconds of this time.
	 */
	private long lastStartAnimationTime;
	private Random random;

	private int txtAnimInType;
	private int txtAnimOutType;
	private Vector<String> vecKeywords;
	private int width;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Places one half of the texts, handled in order of distance from the center. Each text looks
	 * back for the nearest already placed text on the same side that overlaps it horizontally. If
	 * there is none, the gap is measured to the center line instead. When that gap exceeds gap,
	 * the text is pulled toward the center before it is added and animated in.
	 */
	private void attach2Screen(LinkedList<TextView> vecTxts, int center_x, int center_y, int gap) {
		int[] txtXY;
		int dis_y;
		int i;
		TextView txt;
		int j;
		int dis_y2;
		int[] txtXY2;
		int neg_y;
		FrameLayout.LayoutParams txtParam;
		int txt_cnt = vecTxts.size();
		sortXYList(vecTxts, txt_cnt);
		i = 0;
		while (i < txt_cnt) {
			txt = vecTxts.get(i);
			txtXY = (int[]) txt.getTag();
			dis_y = txtXY[IDX_Y] - center_y;
			dis_y2 = Math.abs(dis_y);
			// look back for an already placed text on the same side that overlaps horizontally
			j = i -1;
			neg_y = dis_y2;
			while (j >= 0) {
				txtXY2 = (int[]) vecTxts.get(j).getTag();
				int x1 = txtXY2[IDX_X];
				int x2 = txtXY2[IDX_X] + txtXY2[IDX_TXT_LENGTH];
				int dis_y_other = txtXY2[IDX_Y] - center_y;
				// A product of zero or less means the other text is on the opposite side or on the
				// center line, so it does not block.
				if (dis_y_other * dis_y <= 0 || !isXMixed(x1, x2, txtXY[IDX_X], txtXY[IDX_X] + txtXY[IDX_TXT_LENGTH])) {
					j-=1;
				} else {
					neg_y = Math.abs(txtXY[IDX_Y] - txtXY2[IDX_Y]);
					// When the blocking text is within gap, neg_y ends at zero and the text keeps
					// its position.
					if (neg_y <= gap) {
						if (dis_y2 <= 0) {
							neg_y = dis_y2;
						} else {
							neg_y = 0;
						}
					}
					break;
				}
			}
			if (neg_y > gap) {
				// Moves toward the center by at least half the excess and less than all of it. For
				// a distance of 100 and a gap of 40, the excess is 60 and the shift is 30 to 59
				// pixels.
				neg_y = Math.max(this.random.nextInt(neg_y - gap), (neg_y - gap) >> 1) * dis_y / Math.abs(dis_y);
				txtXY[IDX_Y] -= neg_y;
				txtXY[IDX_DIS_Y] = Math.abs(txtXY[IDX_Y] - center_y);
				// The moved text's distance changed, so the placed prefix is re-sorted to keep
				// later look-backs in distance order.
				sortXYList(vecTxts, i + 1);
			}
			txtParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			txtParam.gravity = Gravity.LEFT | Gravity.TOP;
			txtParam.leftMargin = txtXY[IDX_X];
			txtParam.topMargin = txtXY[IDX_Y];
			addView(txt, txtParam);

			txt.startAnimation(getAnimationSet(txtXY, center_x, center_y, this.txtAnimInType));
			i +=1;
		}
	}

	/**
	 * Walks the children from the end because removeView shifts later indexes. Children already
	 * GONE from the previous round are removed. The rest get the out animation toward the frame
	 * center and become GONE and unclickable when it ends, so the next call removes them.
	 */
	private void disappear() {
		TextView txt;
		FrameLayout.LayoutParams param;
		AnimationSet set;
		int child_cnt = getChildCount();
		for (int i = child_cnt - 1; i >= 0; i--) {
			txt = (TextView) getChildAt(i);
			if (txt.getVisibility() == GONE) {
				removeView(txt);
			} else {
				param = (FrameLayout.LayoutParams) txt.getLayoutParams();
				set = getAnimationSet(new int[] { param.leftMargin, param.topMargin, txt.getWidth() }, width >> 1,
						height >> 1, this.txtAnimOutType);
				txt.startAnimation(set);
				final TextView txt2disappear = txt;
				set.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						txt2disappear.setOnClickListener(null);
						txt2disappear.setClickable(false);
						txt2disappear.setVisibility(GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
			}
		}
	}

	/**
	 * Adds keywords only while the vector holds fewer entries than currKeyWord, so duplicates are
	 * allowed but the size is capped; it returns whether one was added.
	 */
	private boolean feedKeyword(String keyword) {
		boolean ret = false;
		if (vecKeywords.size() < this.currKeyWord.length) {
			ret = vecKeywords.add(keyword);
		}
		return ret;
	}

	/**
	 * True when the closed ranges [x1,x2] and [x3,x4] share any point, touching ends included; for
	 * example, [0,10] and [10,20] count as mixed.
	 */
	private boolean isXMixed(int x1, int x2, int x3, int x4) {
		return (x3 >= x1 && x3 <= x2) || (x4 >= x1 && x4 <= x2) || (x1 >= x3 && x1 <= x4) || (x2 >= x3 && x2 <= x4);
	}

	/**
	 * Removes the chosen slots so no x or y slot is used twice; show calls this once per keyword
	 * and both lists start with one slot per keyword, so neither runs empty. The width and
	 * distance entries are left zero for the caller.
	 */
	private int[] randomXY(Random rnd, LinkedList<Integer> lst_x, LinkedList<Integer> lst_y, int max_len) {
		int[] ret = new int[4];
		ret[IDX_X] = lst_x.remove(rnd.nextInt(lst_x.size()));
		ret[IDX_Y] = lst_y.remove(rnd.nextInt(lst_y.size()));
		return ret;
	}

	/**
	 * Cuts the frame into one x slot and one y slot per keyword. For a 600 by 900 frame with 3
	 * keywords, the x slots are 0, 200 and 400, and the y slots are 75, 375 and 675. Each text
	 * takes a random x and y slot. Returns false without building anything when the size is
	 * unknown, the vector is empty or no show is pending.
	 */
	private boolean show() {
		boolean ret;
		LinkedList<Integer> lst_x;
		LinkedList<Integer> lst_y;
		int i;

		if (this.width <= 0 || this.height <= 0 || this.vecKeywords == null || this.vecKeywords.size() <= 0
				|| !this.enableShow) {
			ret = false;
		} else {
			this.enableShow = false;
			this.lastStartAnimationTime = System.currentTimeMillis();

			int center_x = this.width >> 1;
			int center_y = this.height >> 1;
			int items_cnt = this.vecKeywords.size();
			int step_x = this.width / items_cnt;
			int step_y = this.height / items_cnt;
			lst_x = new LinkedList<Integer>();
			lst_y = new LinkedList<Integer>();
			for (i = 0; i < items_cnt; i++) {
				lst_x.add(step_x * i);
				lst_y.add((step_y * i) + (step_y >> 2));
			}

			LinkedList<TextView> vecTop = new LinkedList<TextView>();
			LinkedList<TextView> vecBottom = new LinkedList<TextView>();
			for (i = 0; i < items_cnt; i++) {
				String item = this.vecKeywords.get(i);
				// Alpha is forced opaque, and the random part stays below 0x77ffff, which caps the
				// red channel at 0x77.
				int color = 0xff000000 | this.random.nextInt(0x77ffff);
				int[] txtXY = randomXY(this.random, lst_x, lst_y, step_x);
				int txt_size = this.random.nextInt(TEXT_SIZE_MAX - TEXT_SIZE_MIN + 1) + TEXT_SIZE_MIN;
				TextView txt = new TextView(getContext());
				txt.setOnClickListener(this.itemClickListener);
				txt.setText(item);
				txt.setTextColor(color);
				txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, txt_size);
				txt.setShadowLayer(2.0f, 2.0f, 2.0f, 0xff696969);
				txt.setGravity(Gravity.CENTER);

				int width = (int) Math.ceil(txt.getPaint().measureText(item));
				txtXY[IDX_TXT_LENGTH] = width;
				// A text that would pass the right edge minus half a step is pulled left. With a
				// 600 width, a 150 width and a 200 step, x lands from 250 to 349. A text at x 0
				// instead moves to between step_x/3 and step_x-1.
				if (txtXY[IDX_X] + width > this.width - (step_x >> 1)) {
					txtXY[IDX_X] = ((this.width - width) - step_x) + this.random.nextInt(step_x >> 1);
				} else if (txtXY[IDX_X] == 0) {
					txtXY[IDX_X] = Math.max(this.random.nextInt(step_x), step_x / 3);
				}
				txtXY[IDX_DIS_Y] = Math.abs(txtXY[IDX_Y] - center_y);
				txt.setTag(txtXY);
				// A text exactly on the center line goes to the top group.
				if (txtXY[IDX_Y] > center_y) {
					vecBottom.add(txt);
				} else {
					vecTop.add(txt);
				}
			}
			attach2Screen(vecTop, center_x, center_y, step_y);
			attach2Screen(vecBottom, center_x, center_y, step_y);
			ret = true;
		}
		return ret;
	}

	/**
	 * Swap-sorts the first cnt texts ascending by distance from the center; entries past cnt are
	 * left as they are.
	 */
	private void sortXYList(LinkedList<TextView> param, int cnt) {
		for (int i = 0; i < cnt; i++) {
			for (int j = i + 1; j < cnt; j++) {
				if (((int[]) param.get(j).getTag())[IDX_DIS_Y] < ((int[]) param.get(i).getTag())[IDX_DIS_Y]) {
					TextView txt_temp = param.get(i);
					param.set(i, param.get(j));
					param.set(j, txt_temp);
				}
			}
		}
	}

	/**
	 * Fills the vector from the array given to init; once the vector is full, further calls add
	 * nothing until rubKeywords clears it.
	 */
	public void feedKeyword() {
		for (int i = 0; i < this.currKeyWord.length; i++) {
			feedKeyword(this.currKeyWord[i]);
		}
	}

	/**
	 * For the outside types, the translation is twice the offset of the text's horizontal center
	 * from the frame center. A text at x 300 and 100 wide with center_x 200 gives an offset of 150
	 * and a 300 translation. The center types translate by center minus the left-top corner. Any
	 * other type yields a set holding only the duration.
	 */
	public AnimationSet getAnimationSet(int[] param, int center_x, int center_y, int type) {
		AnimationSet ret = new AnimationSet(true);
		ret.setInterpolator(interpolator);
		if (type == OUTSIDE_TO_LOCATION) {
			ret.addAnimation(animAlpha2Opaque);
			ret.addAnimation(animScaleLarge2Normal);
			ret.addAnimation(new TranslateAnimation(((param[IDX_X] + (param[IDX_TXT_LENGTH] >> 1))
					- center_x) << 1, 0.0f, (param[IDX_Y] - center_y) << 1, 0.0f));
		} else if (type == LOCATION_TO_OUTSIDE) {
			ret.addAnimation(animAlpha2Transparent);
			ret.addAnimation(animScaleNormal2Large);
			ret.addAnimation(new TranslateAnimation(0.0f, ((param[IDX_X] + (param[IDX_TXT_LENGTH] >> 1))
					- center_x) << 1, 0.0f, (param[IDX_Y] - center_y) << 1));
		} else if (type == LOCATION_TO_CENTER) {
			ret.addAnimation(animAlpha2Transparent);
			ret.addAnimation(animScaleNormal2Zero);
			ret.addAnimation(new TranslateAnimation(0.0f, -param[IDX_X] + center_x, 0.0f,
					-param[IDX_Y] + center_y));
		} else if (type == CENTER_TO_LOCATION) {
			ret.addAnimation(animAlpha2Opaque);
			ret.addAnimation(animScaleZero2Normal);
			ret.addAnimation(new TranslateAnimation(-param[IDX_X] + center_x, 0.0f,
					-param[IDX_Y] + center_y, 0.0f));
		}
		ret.setDuration(this.animDuration);
		return ret;
	}

	public long getDuration() {
		return this.animDuration;
	}

	public Vector<String> getKeywords() {
		return this.vecKeywords;
	}

	/**
	 * Returns false when called within animDuration of the last show; otherwise it returns show's
	 * result. A type other than the two known ones keeps the previous animation types.
	 */
	public boolean go2Show(int type) {
		boolean ret;
		if (System.currentTimeMillis() - this.lastStartAnimationTime <= this.animDuration) {
			ret = false;
		} else {
			this.enableShow = true;
			if (type == ANIMATION_IN) {
				this.txtAnimInType = OUTSIDE_TO_LOCATION;
				this.txtAnimOutType = LOCATION_TO_CENTER;
			} else if (type == ANIMATION_OUT) {
				this.txtAnimInType = CENTER_TO_LOCATION;
				this.txtAnimOutType = LOCATION_TO_OUTSIDE;
			}

			disappear();
			ret = show();
		}
		return ret;
	}

	/**
	 * Must run before feedKeyword, go2Show or layout, since those use the random source, the
	 * vector and the animations created here.
	 */
	public void init(String[] str) {
		this.currKeyWord = str;
		this.lastStartAnimationTime = 0;
		this.animDuration = ANIM_DURATION;
		this.random = new Random();
		this.vecKeywords = new Vector<String>(this.currKeyWord.length);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		animAlpha2Opaque = new AlphaAnimation(0.0f, 1.0f);
		animAlpha2Transparent = new AlphaAnimation(1.0f, 0.0f);
		animScaleLarge2Normal = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		animScaleNormal2Large = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
		animScaleZero2Normal = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		animScaleNormal2Zero = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
	}

	@Override
	public void onGlobalLayout() {
		int new_width = getWidth();
		int new_height = getHeight();
		if (this.width != new_width || this.height != new_height) {
			this.width = new_width;
			this.height = new_height;
			show();
		}
	}

	public void rubAllViews() {
		removeAllViews();
	}

	/**
	 * Clears only the keyword list; views already shown stay until the next go2Show.
	 */
	public void rubKeywords() {
		this.vecKeywords.clear();
	}

	public void setDuration(long duration) {
		this.animDuration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		this.itemClickListener = listener;
	}
}
