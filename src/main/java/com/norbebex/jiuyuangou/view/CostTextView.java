/*
 * Draws a white 2.5-pixel line over the normal text while isCost is true. The line runs from x 0
 * at 1.3 times the text size to x 200 at 0.6 of that height, so it slopes upward to the right.
 */
package com.norbebex.jiuyuangou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CostTextView extends TextView {
	public static final float width = 200;
	public Paint paint = new Paint();
	public boolean isCost =true;
	public float height1=0,height2=0;
	
	public CostTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        
	}

	public CostTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CostTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isCost){
			paint.reset();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2.5f);
			// The heights are computed only on the first draw where height1 is still zero, so
			// later text size changes do not move the line; a 20px text size gives height1 26 and
			// height2 15.6.
			if(height1 == 0){
				height1 =getTextSize()*1.3f;
				height2 = height1*0.6f;
			}
			canvas.drawLine(0, height1, width, height2, paint);
		}
	}

}
