package com.valtevia.lightcrowneffect.CustomComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.valtevia.lightcrowneffect.activity.LG_MainActivity;
import com.valtevia.lightcrowneffect.polygon.LG_Point;
import com.valtevia.lightcrowneffect.polygon.LG_Polygon;

/**
 * A sticker drawn from the drawable of its name, touched, moved, pinch-scaled and turned like
 * LG_TextViewImage. A face sticker crowns the face whose eye midpoint is (x, y); a gallery sticker,
 * given (0, 0), starts at the top left.
 */
public class LG_StickerImage extends View {
	private final Bitmap Image;
	private final LG_MainActivity mActivity;
	private final ScaleGestureDetector ScaleDetector;
	private final LG_RotateGestureDetector RotateDetector;
	private final Paint BorderPaint = new Paint();
	public int NumberView;
	public float PosX, PosY;
	public float ScaleFactor = 1.f;
	public float LastAngle = 0f;
	private boolean Flipped = false;
	private float mLastTouchX, mLastTouchY;
	private int mActivePointerId = -1;

	public LG_StickerImage(Context context, String name, int numberView, LG_MainActivity activity, int x, int y) {
		super(context);
		Bitmap image = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(name, "drawable", context.getPackageName()));
		if (image != null && (x != 0 || y != 0)) {
			// The crown is three eye distances wide, centred over the eyes, and its bottom edge
			// sits one eye distance above them.
			int width = Math.max(1, Math.round(3 * activity.myEyesDistance));
			image = Bitmap.createScaledBitmap(image, width, Math.max(1, width * image.getHeight() / image.getWidth()), true);
			PosX = x - image.getWidth() / 2f;
			PosY = y - activity.myEyesDistance - image.getHeight();
		}
		Image = image;
		NumberView = numberView;
		mActivity = activity;
		ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				ScaleFactor = Math.max(0.6f, Math.min(ScaleFactor * detector.getScaleFactor(), 2.0f));
				invalidate();
				return true;
			}
		});
		RotateDetector = new LG_RotateGestureDetector(new LG_RotateGestureDetector.OnRotationGestureListener() {
			@Override
			public boolean OnRotation(LG_RotateGestureDetector rotateDetector) {
				// The detector counts counterclockwise and the canvas turns clockwise.
				LastAngle -= rotateDetector.getAngle();
				invalidate();
				return true;
			}
		});
		BorderPaint.setColor(Color.RED);
		BorderPaint.setStrokeWidth(2.0f);
		BorderPaint.setStyle(Paint.Style.STROKE);
	}

	public Bitmap getImage() {
		return Image;
	}

	public void setNumberView(int numberView) {
		NumberView = numberView;
	}

	public void setFlipped(boolean flipped) {
		Flipped = flipped;
	}

	public boolean getFlipped() {
		return Flipped;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ScaleDetector.onTouchEvent(ev);
		RotateDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			mActivePointerId = ev.getPointerId(0);
			// A miss lets the touch reach the view below; a hit selects this sticker.
			if (!Outline().contains(new LG_Point(mLastTouchX, mLastTouchY))) {
				LG_MainActivity.IdOfSelectedView = -1;
				setSelected(false);
				return false;
			}
			setSelected(true);
			LG_MainActivity.IdOfSelectedView = NumberView;
			mActivity.setmCurrentView(NumberView);
			LG_MainActivity.invalidateOtherStickers(NumberView);
			return true;
		case MotionEvent.ACTION_MOVE:
			int pointerIndex = ev.findPointerIndex(mActivePointerId);
			// While a pinch is in progress the sticker only scales.
			if (!ScaleDetector.isInProgress()) {
				PosX += ev.getX(pointerIndex) - mLastTouchX;
				PosY += ev.getY(pointerIndex) - mLastTouchY;
				invalidate();
			}
			mLastTouchX = ev.getX(pointerIndex);
			mLastTouchY = ev.getY(pointerIndex);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (ev.getPointerId(ev.getActionIndex()) == mActivePointerId) {
				// Tracking moves to the other of the first two fingers, so the sticker does not jump.
				int newPointerIndex = ev.getActionIndex() == 0 ? 1 : 0;
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY = ev.getY(newPointerIndex);
				mActivePointerId = ev.getPointerId(newPointerIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The border goes when the finger lifts; CurrentView stays for Flip and Delete.
			setSelected(false);
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = -1;
			break;
		}
		return true;
	}

	/**
	 * The sticker's outline on the screen: the scaled bitmap turned by LastAngle about its centre,
	 * as onDraw draws it.
	 */
	private LG_Polygon Outline() {
		float halfWidth = Image.getWidth() * ScaleFactor / 2;
		float halfHeight = Image.getHeight() * ScaleFactor / 2;
		double rad = Math.toRadians(LastAngle);
		LG_Polygon.Builder builder = LG_Polygon.Builder();
		for (int[] corner : new int[][] { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } }) {
			float dx = corner[0] * halfWidth, dy = corner[1] * halfHeight;
			builder.addVertex(new LG_Point((float) (PosX + halfWidth + dx * Math.cos(rad) - dy * Math.sin(rad)),
					(float) (PosY + halfHeight + dx * Math.sin(rad) + dy * Math.cos(rad))));
		}
		return builder.build();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Translate, scale, then turn about the bitmap's centre, as LG_TextViewImage does.
		canvas.translate(PosX, PosY);
		canvas.scale(ScaleFactor, ScaleFactor);
		canvas.rotate(LastAngle, Image.getWidth() / 2f, Image.getHeight() / 2f);
		if (Flipped)
			canvas.scale(-1, 1, Image.getWidth() / 2f, 0);
		canvas.drawBitmap(Image, 0, 0, null);
		// The mirror keeps the bitmap's bounds, so the border needs no undoing of it.
		if (isSelected())
			canvas.drawRect(0, 0, Image.getWidth(), Image.getHeight(), BorderPaint);
		canvas.restore();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every sticker covers the whole photo; the outline decides which one takes a touch.
		setMeasuredDimension(mActivity.canvasWidth, mActivity.canvasHeight);
	}
}
