/*
 * Draws a vertical picker: the adapter item at currentItem sits in a highlighted band at the
 * centre, with its neighbours above and below, and a vertical drag moves currentItem one item per
 * item height. Item height is twice the paint's text size, so setTextSize drives measuring,
 * drawing and drag steps alike. setCurrentItem is the one place the selection changes. It wraps or
 * clamps the index, then notifies every listener with the old and new values.
 */
package com.norbebex.jiuyuangou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择控件：以当前项为中心画出适配器的各项，上下拖动切换当前项
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private String label;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context) {
		super(context);
		setTextSize(20);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextSize(20);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setTextSize(int size) {
		// The size is in sp: at scaledDensity 2 the default 20 becomes 40 px, which gives 80 px
		// items.
		paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// A cyclic wheel wraps, so -1 with 10 items gives 9; a non-cyclic one clamps to
		// 0..count-1. Listeners and the redraw run only when the result differs from the current
		// item.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	// 画出的第index项：循环时取模，不循环时超出范围返回-1
	private int itemIndex(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			return (index % count + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private int getItemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is four text sizes wide and visibleItems items tall, bounded by
		// whatever limit the parent's measure spec sets.
		int width = resolveSize((int) (paint.getTextSize() * 4), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		paint.setColor(Color.rgb(0xff, 0xe0, 0xb2));
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		// With 5 visible items, i runs from -2 to 2, so rows are placed up to two item heights
		// above and below the centre.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = itemIndex(currentItem + i);
			if (index < 0) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// ascent is negative, so subtracting half of descent+ascent moves the baseline down
			// until the text is vertically centred on its row.
			float y = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging down moves to earlier items. A drag of 2.5 item heights gives 2 steps, and
			// lastY advances by exactly 2 item heights, so the leftover half carries into the next
			// move.
			int steps = (int) ((event.getY() - lastY) / getItemHeight());
			if (steps != 0 && adapter != null) {
				lastY += steps * getItemHeight();
				setCurrentItem(currentItem - steps);
			}
			break;
		}
		return true;
	}
}
