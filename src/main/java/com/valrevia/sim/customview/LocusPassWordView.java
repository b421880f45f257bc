/*
 * 3x3 pattern-lock view. onSizeChanged lays out nine point centres, and onTouchEvent collects the
 * indices of points the finger reaches. onDraw draws the connecting path, with a trailing segment
 * to the finger while it is down. When the finger lifts, the indices are joined into a digit
 * string for the listener. The selection stays until the next touch-down or clearPassword.
 */
package com.valrevia.sim.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码控件，密码为依次选中的点的序号(0-8)组成的字符串
 */
public class LocusPassWordView extends View {
	private float[] pointX = new float[9];
	private float[] pointY = new float[9];
	private float radius;
	/**
	 * Indices in touch order with no duplicates, so a pattern has at most 9 digits.
	 */
	private List<Integer> selected = new ArrayList<Integer>();
	private float moveX, moveY;
	private boolean isTouching;
	private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener mCompleteListener;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pointPaint.setColor(Color.GRAY);
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(4);
		selectedPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		selectedPaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(8);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 取较短边作为正方形九宫格，居中
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			// For example, a 300x600 view gives side 300, cell 100, left 0, top 150 and radius 25,
			// so point 4, the middle one, sits at (150, 300).
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selected.size() > 0) {
			Path path = new Path();
			path.moveTo(pointX[selected.get(0)], pointY[selected.get(0)]);
			for (int i = 1; i < selected.size(); i++) {
				path.lineTo(pointX[selected.get(i)], pointY[selected.get(i)]);
			}
			// While the finger is down, the path also runs to its current position; after lift
			// only the segments between points remain.
			if (isTouching) {
				path.lineTo(moveX, moveY);
			}
			canvas.drawPath(path, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			canvas.drawCircle(pointX[i], pointY[i], radius, pointPaint);
			if (selected.contains(i)) {
				canvas.drawCircle(pointX[i], pointY[i], radius / 2, selectedPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();//新的手势重新开始，随后同 MOVE 一样选点
		case MotionEvent.ACTION_MOVE:
			isTouching = true;
			// A point is added only when a sampled touch position falls inside its circle; points
			// the line passes over between samples are not added.
			for (int i = 0; i < 9; i++) {
				float dx = moveX - pointX[i];
				float dy = moveY - pointY[i];
				// Squared distance avoids a square root. With radius 25, a touch 20 px right and
				// 15 px down gives 400 + 225 = 625, which is accepted.
				if (!selected.contains(i) && dx * dx + dy * dy <= radius * radius) {
					selected.add(i);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			isTouching = false;
			invalidate();
			// A gesture that selected nothing gives no callback. Selecting points 0, 4 and 8 gives
			// "048".
			if (selected.size() > 0 && mCompleteListener != null) {
				StringBuilder password = new StringBuilder();
				for (int i = 0; i < selected.size(); i++) {
					password.append(selected.get(i));
				}
				mCompleteListener.onComplete(password.toString());
			}
			break;
		default:
			break;
		}
		// Returning true for every action keeps this view receiving the MOVE and UP events of the
		// gesture.
		return true;
	}

	/**
	 * 清除已选中的点
	 */
	public void clearPassword() {
		selected.clear();
		invalidate();
	}

	public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
		this.mCompleteListener = mCompleteListener;
	}

	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
