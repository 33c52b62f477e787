/*
 * Draws a 270-degree arc that turns once per second, asking for another frame after each draw.
 */
package net.sellatia.serviceanzeigezurueckstellen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import net.sellatia.serviceanzeigezurueckstellen.R;

/**
 * A turning arc in the primary colour, drawn while the view is visible.
 */
public class CircularProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(context.getResources().getColor(R.color.colorPrimary));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Inset by the stroke width of 6 so the stroke stays inside the view.
		bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
		// The start angle follows the clock: 250 ms into a second it is 250 * 360 / 1000 = 90
		// degrees.
		canvas.drawArc(bounds, SystemClock.uptimeMillis() % 1000 * 360 / 1000, 270, false, paint);
		postInvalidateOnAnimation();
	}
}
