/*
 * An ImageView that draws a green, 4-pixel, unfilled rectangle Dx by Dy dp in size, centred in the
 * view, over its normal content. The constructor stores the display metrics in the static dm,
 * which onDraw needs to turn dp into pixels through DisplayUtil.
 */
package com.pm.bios.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 取景框：屏幕中央 Dx×Dy（dp）的方框，拍照裁剪时读取
 */
public class DrawImageView extends ImageView {
	public static DisplayMetrics dm;
	/** 取景框宽、高（dp） */
	public static int Dx = 200;
	public static int Dy = 260;
	private final Paint paint = new Paint();

	public DrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dm = context.getResources().getDisplayMetrics();
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// With density 3, Dx 200 gives 600 px and halfW 300, so on a 1080-pixel-wide view the box
		// runs from x 240 to 840.
		float halfW = DisplayUtil.dip2px(dm.density, Dx) / 2f, halfH = DisplayUtil.dip2px(dm.density, Dy) / 2f;
		canvas.drawRect(cx - halfW, cy - halfH, cx + halfW, cy + halfH, paint);
	}
}
