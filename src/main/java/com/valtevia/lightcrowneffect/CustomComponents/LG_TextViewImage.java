/*
 * A draggable, pinch-scalable and rotatable multi-line text sticker drawn on the activity's
 * canvas. The constructor measures each line to size a text box and builds a first hit polygon.
 * Touches feed a scale detector that changes ScaleFactor and a rotation detector that changes
 * LastAngle, while single-finger moves shift PosX and PosY. onDraw reads these four values
 * directly, but the hit polygon used by ACTION_DOWN is rebuilt only in ACTION_UP, so hit testing
 * catches up with a drag or rotation only once the finger lifts. Selection is shared with the
 * activity through its static selected id.
 */
package com.valtevia.lightcrowneffect.CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.valtevia.lightcrowneffect.R;
import com.valtevia.lightcrowneffect.activity.LG_MainActivity;
import com.valtevia.lightcrowneffect.polygon.LG_Point;
import com.valtevia.lightcrowneffect.polygon.LG_Polygon;

public class LG_TextViewImage extends View{
	private Paint BorderLeftLine,BorderRightLine,BorderTopLine,BorderBottomLine;
	private float PosX, PosY;
	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Never assigned in the constructor, so both are 0 when the first corner points are set.
	 */
	private float OffsetY,OffsetX;
	public int  topStart;
	public LG_RotateGestureDetector RotateDetector;
	public android.view.Display Display;
	/**
	 * Passed to the rotation detector in the three-argument constructor, which runs before any
	 * code in this class assigns it.
	 */
	private LG_RotateGestureDetector.OnRotationGestureListener Listener;

	/**
	 * -1 means no finger is being tracked; ACTION_DOWN, ACTION_POINTER_UP, ACTION_UP and
	 * ACTION_CANCEL set it.
	 */
	private int mActivePointerId = -1;
	/**
	 * Zoom applied in onDraw and to the hit box; onScale keeps its magnitude within 0.6 to 2.0,
	 * and setScaleFactorFlip negates it.
	 */
	public float ScaleFactor = 1.f;
	public float ScaleFactor1 = 1.f;
	/**
	 * Rotation in degrees, accumulated by subtracting each detector angle; onDraw passes it to
	 * Canvas.rotate and ACTION_UP converts it to radians for the hit polygon.
	 */
	public float LastAngle =0f;
	private Paint.Style PaintStyle;
	private float ImageWidth,ImageHeight;
	public Rect TextRect;
	private int ImageWidthScaled,ImageHeightScaled;
	public int NumberView;
	private int Color;
	private String Text;
	public Paint paint = new Paint();
	private LG_MainActivity mActivity;
	private LG_Polygon LGPolygon, LGPolygonTemp;
	public Paint TestLine;
	/**
	 * After the constructor this holds the widest line's pixel width plus TextRect.left plus 20,
	 * and onDraw uses it as the x of the right border.
	 */
	public int max = 0;
	private boolean Selected =false;
	public LG_Point TopLeftPoint=new LG_Point(0,0);
	public LG_Point TopRightPoint=new LG_Point(0,0);
	public LG_Point BottomRightPoint=new LG_Point(0,0);
	public LG_Point BottomLeftPoint=new LG_Point(0,0);
	/**
	 * Holds the same objects as the four named corner fields, so rotating an array entry also
	 * moves the named point.
	 */
	public LG_Point LGPoints[] =new LG_Point[4];

	public LG_TextViewImage(Context context , String text, int numberView, LG_MainActivity activity, boolean white) {
		this(context, null, 0);
		Text = text;
		if(white)
			Color=android.graphics.Color.WHITE;
		else
			Color=android.graphics.Color.BLACK;
		PaintStyle = Paint.Style.FILL;
		TextRect = new Rect() ;
		Rect lineBounds = new Rect() ;
		int width;
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.FontSize));
		// maxLine picks the line with the most characters, which only seeds TextRect; its right
		// edge is replaced below with the widest measured width.
		paint.getTextBounds(maxLine(), 0, maxLine().length(), TextRect);
		for (String l : Text.split("\n")) {
			paint.getTextBounds(l, 0, l.length(), lineBounds);
			width = lineBounds.width();
			if (width > max)
				max = width;
		}

		// If the widest line measures 180 px and left is 2, right becomes 182 and max ends at 180
		// + 2 + 20 = 202.
		TextRect.right = TextRect.left+max;
		max+=TextRect.left;
		max+=20;
		// Bounds top is negative, so onDraw starting at y = -topStart puts the first line's top at
		// 0.
		topStart=TextRect.top;
		
		// Each line adds its measured height plus 20: three lines of 30 px give 150.
		int totalHeight = 0;
		for (String l : Text.split("\n")) {
			paint.getTextBounds(l, 0, l.length(), lineBounds);
			totalHeight += lineBounds.height();
			totalHeight+=20;
		}
		ImageWidth=TextRect.right ;
		ImageHeight=totalHeight;
		ImageWidthScaled= (int) (ImageWidth*ScaleFactor);
		ImageHeightScaled= (int) (ImageHeight*ScaleFactor);
		NumberView=numberView;
		mActivity=activity;
		TopLeftPoint.posX=0;
		TopLeftPoint.posY=0;
		TopRightPoint.posX=(int) ImageWidth;
		TopRightPoint.posY=0+OffsetY;
		BottomRightPoint.posX=TopRightPoint.posX;
		BottomRightPoint.posY=(int) ImageHeight;
		BottomLeftPoint.posX=0+OffsetX;
		BottomLeftPoint.posY=BottomRightPoint.posY;
		LGPoints[0]=TopLeftPoint;
		LGPoints[1]=TopRightPoint;
		LGPoints[2]=BottomRightPoint;
		LGPoints[3]=BottomLeftPoint;
		 // Initial hit box in unscaled local coordinates: (0,0), (W,0), (W,H), (0,H), matching
		 // PosX = PosY = 0, scale 1 and no rotation.
		 LGPolygonTemp = LG_Polygon.Builder()
				.addVertex(TopLeftPoint)
				.addVertex(TopRightPoint)
				.addVertex(BottomRightPoint)
				.addVertex(BottomLeftPoint)
				.build();
		init(context);
		 Display = ((android.view.WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	 private ScaleGestureDetector ScaleDetector;


	public LG_TextViewImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public 			LG_TextViewImage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		RotateDetector = new LG_RotateGestureDetector(new LGRotateListener(Listener));
	}
	private class LGRotateListener extends LG_RotateGestureDetector implements LG_RotateGestureDetector.OnRotationGestureListener{

		public LGRotateListener(
				LG_RotateGestureDetector.OnRotationGestureListener listener) {
			super(listener);
		}

		@Override
		public boolean OnRotation(LG_RotateGestureDetector rotateDetector) {
			// Subtracting makes the detector's angle sign the opposite of the canvas rotation
			// direction; returning false leaves nothing else signalled.
			LastAngle-=rotateDetector.getAngle();
			return false;
		}
		
	}
	private void init(Context context) {
		ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		BorderLeftLine=new Paint();
		BorderRightLine=new Paint();
		BorderBottomLine=new Paint();
		BorderTopLine=new Paint();
		TestLine=new Paint();
		setBorderParams(android.graphics.Color.RED,2.0f);
	}

	private void setBorderParams(int color,float thickness){
		BorderLeftLine.setColor(color);
		BorderLeftLine.setStrokeWidth(thickness);
		BorderRightLine.setColor(color);
		BorderRightLine.setStrokeWidth(thickness);
		BorderBottomLine.setColor(color);
		BorderBottomLine.setStrokeWidth(thickness);
		BorderTopLine.setColor(color);
		BorderTopLine.setStrokeWidth(thickness);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
		final int action;
		int pointerIndexMove;
		int pointerIndexPointerDown;
		float x;
		float y;
		final int pointerId;
		int newPointerIndex;
		// let the ScaleGestureDetector inspect all events.
		 ScaleDetector.onTouchEvent(ev);
		RotateDetector.onTouchEvent(ev);

		action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			x = ev.getX();
			y = ev.getY();
			mLastTouchX = x;
			mLastTouchY = y;
			mActivePointerId = ev.getPointerId(0);
			// Touches outside the last built hit polygon clear the shared selection and return
			// false, so this view receives no later events of that gesture.
			if(!LGPolygonTemp.contains(new LG_Point((int)mLastTouchX,(int)mLastTouchY))){
				LG_MainActivity.IdOfSelectedView=-1;
				Selected=false;
				invalidate();
				return false;
			}else{
			Log.v("TAG","Weeeeee");
			Log.i("TAG","My view is here: "+NumberView);
			Selected=true;
			LG_MainActivity.IdOfSelectedView=NumberView;
			// A hit makes this view the activity's current one and asks the activity to redraw the
			// other stickers so their borders reflect the new selection.
			mActivity.setmCurrentView(NumberView);
			LG_MainActivity.invalidateOtherStickers(NumberView);
			invalidate();
			return true;
			}
		}
		case MotionEvent.ACTION_MOVE: {
			pointerIndexMove = ev
					.findPointerIndex(mActivePointerId);
			x = ev.getX(pointerIndexMove);
			y = ev.getY(pointerIndexMove);
			float dx = x - mLastTouchX;
			// The last touch position is updated even during a pinch, so dragging resumes from the
			// current finger position without a jump.
			if (!ScaleDetector.isInProgress()) {
				float dy = y - mLastTouchY;
				PosX += dx;
				PosY += dy;
				invalidate();
			}
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		}

		case MotionEvent.ACTION_UP: {
			setFocusable(false);
			// Scaled size is truncated to int and also read by RotatedPolygon, so it must be
			// refreshed before the polygon is rebuilt below.
			ImageWidthScaled= (int) (ImageWidth*ScaleFactor);
			ImageHeightScaled= (int) (ImageHeight*ScaleFactor);
			Selected=false;
			mActivePointerId = -1;
			LG_Point CenterPoint, Rotated;
			TopLeftPoint.posX = PosX;
			TopLeftPoint.posY = PosY;
			TopRightPoint.posX = ImageWidthScaled+PosX;
			TopRightPoint.posY = PosY;
			BottomRightPoint.posX = TopRightPoint.posX;
			BottomRightPoint.posY = ImageHeightScaled+PosY;
			BottomLeftPoint.posX = PosX;
			BottomLeftPoint.posY = BottomRightPoint.posY;
			// Integer halves: a scaled width of 201 gives 100, so the center can sit half a pixel
			// off.
			CenterPoint=new LG_Point(ImageWidthScaled/2+PosX,ImageHeightScaled/2+PosY);
			// LGPoints holds the four corners; each turns from its own x and y.
			for (LG_Point Corner : LGPoints) {
				Rotated= PointAfterRotation(Corner.posX,Corner.posY,DegreesToRadians(LastAngle), CenterPoint.posX, CenterPoint.posY);
				Corner.posX= (int) Rotated.posX;
				Corner.posY= (int) Rotated.posY;
			}
			// The hit polygon comes from RotatedPolygon, which works from the center and scaled
			// size alone, not from the corners rotated above.
			LGPolygonTemp = LG_Polygon.Builder()
					.addVertex(RotatedPolygon(LGPolygon, CenterPoint, DegreesToRadians(LastAngle))[0])
					.addVertex(RotatedPolygon(LGPolygon, CenterPoint, DegreesToRadians(LastAngle))[1])
					.addVertex(RotatedPolygon(LGPolygon, CenterPoint, DegreesToRadians(LastAngle))[2])
					.addVertex(RotatedPolygon(LGPolygon, CenterPoint, DegreesToRadians(LastAngle))[3])
					.build();
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			// The mask and shift extract which pointer index went up from the packed action value.
			pointerIndexPointerDown = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			pointerId = ev.getPointerId(pointerIndexPointerDown);
			if (pointerId == mActivePointerId) {
				// Only the first two pointers are considered: if index 0 lifted, index 1 takes
				// over, otherwise index 0.
				newPointerIndex = pointerIndexPointerDown == 0 ? 1 : 0;
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY =  ev.getY(newPointerIndex);
				mActivePointerId = ev.getPointerId(newPointerIndex);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = -1;
			break;
		}
		}


		// Any exception in handling is logged and the event is reported as not consumed.
		return false;
		}catch (Exception e) {
			Log.e("MOTIONEVENT", "LG_TextViewImage");
			 return false;
		}

	}
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// With ScaleFactor 1.5 and a detector factor of 2 the product 3 is clamped to 2.0; a
			// flipped -0.5 becomes -0.6.
			ScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large; a flip's negative sign stays.
			ScaleFactor = Math.copySign(Math.max(0.6f, Math.min(Math.abs(ScaleFactor), 2.0f)), ScaleFactor);

			invalidate();
			return true;
		}
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		paint.setColor(Color);
		paint.setStyle(PaintStyle);
		// The order matters: translate, then scale, then rotate about the text box center in
		// scaled local units, the point the hit polygon built in ACTION_UP turns about. The border
		// lines below are drawn in the same space, so they move, scale and turn with the text.
		canvas.translate(PosX, PosY);
		canvas.scale(ScaleFactor, ScaleFactor);
		canvas.rotate(LastAngle,  ImageWidth/2,ImageHeight/2 );
		int y = -topStart;
		for (String l : Text.split("\n")) {
			 canvas.drawText(l, 0, y, paint);
			// Ascent is negative, so with ascent -28 and descent 7 the next baseline moves down by
			// 28 - 7 + 20 = 41 px.
			y -= paint.ascent() + paint.descent() - 20;
		}
		if(Selected){
			canvas.drawLine(0, 0, max, 0, BorderTopLine);
			canvas.drawLine(0, ImageHeight, max, ImageHeight, BorderBottomLine);
			canvas.drawLine(0, 0, 0, ImageHeight, BorderLeftLine);
			canvas.drawLine(max, ImageHeight, max, 0, BorderRightLine);
			TestLine.setStyle(Paint.Style.STROKE);

		}
		canvas.restore();
	}
	/**
	 * Rotates point (pix, piy) about (oix, oiy) by rad and truncates to int; (10,0) about the
	 * origin by π/2 gives (0,10), a clockwise turn on screen since y grows downward.
	 */
	public LG_Point PointAfterRotation(float pix, float piy, double rad,
			float oix, float oiy) {
		LG_Point PointAfterRotation = new LG_Point(0, 0);
		PointAfterRotation.posX = (int) (oix
				+ Math.cos(rad) * (pix - oix) - Math.sin(rad)
				* (piy - oiy));
		PointAfterRotation.posY = (int) (oiy
				+ Math.sin(rad) * (pix - oix) + Math.cos(rad)
				* (piy - oiy));
		return PointAfterRotation;
	}
	/**
	 * Corners are the center plus the rotated half-size offsets (+w,+h), (-w,+h), (-w,-h),
	 * (+w,-h): at angle 0 with center (100,50) and size 200×100 they are (200,100), (0,100),
	 * (0,0), (200,0).
	 */
	public LG_Point[] RotatedPolygon(LG_Polygon polygon,
			LG_Point CenterPoint, double angle) {
		LG_Point RotatedPolygon[] = new LG_Point[4];
		for (int i = 0; i < 4; i++)
			RotatedPolygon[i] = new LG_Point(0, 0);
	RotatedPolygon[0].posX=(float) (CenterPoint.posX+(ImageWidthScaled/2)*Math.cos(angle)-(ImageHeightScaled/2)*Math.sin(angle));
	RotatedPolygon[0].posY=(float) (CenterPoint.posY+(ImageHeightScaled/2)*Math.cos(angle)+(ImageWidthScaled/2)*Math.sin(angle));
	RotatedPolygon[1].posX=(float) (CenterPoint.posX-(ImageWidthScaled/2)*Math.cos(angle)-(ImageHeightScaled/2)*Math.sin(angle));
	RotatedPolygon[1].posY=(float) (CenterPoint.posY+(ImageHeightScaled/2)*Math.cos(angle)-(ImageWidthScaled/2)*Math.sin(angle));
	RotatedPolygon[2].posX=(float) (CenterPoint.posX-(ImageWidthScaled/2)*Math.cos(angle)+(ImageHeightScaled/2)*Math.sin(angle));
	RotatedPolygon[2].posY=(float) (CenterPoint.posY-(ImageHeightScaled/2)*Math.cos(angle)-(ImageWidthScaled/2)*Math.sin(angle));
	RotatedPolygon[3].posX=(float) (CenterPoint.posX+(ImageWidthScaled/2)*Math.cos(angle)+(ImageHeightScaled/2)*Math.sin(angle));
	RotatedPolygon[3].posY=(float) (CenterPoint.posY-(ImageHeightScaled/2)*Math.cos(angle)+(ImageWidthScaled/2)*Math.sin(angle));

	return RotatedPolygon;
	}
	public double DegreesToRadians(float degrees) {
		// 90 degrees gives π/2.
		return ((Math.PI * degrees) / 180);
	}
	public int getNumberView() {
		return NumberView;
	}

	public void setNumberView(int numberView) {
		NumberView = numberView;
	}
	@Override
	public void setSelected(boolean selected) {
		Selected=selected;
	}
	public void setScaleFactorFlip(){
		// A negative factor makes canvas.scale mirror both axes, and onScale's copySign keeps the
		// sign through later pinches.
		ScaleFactor*=-1;
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// The view always takes the activity's canvas size, whatever measure specs the parent passes.
	setMeasuredDimension(mActivity.canvasWidth, mActivity.canvasHeight);
	}
/**
 * Longest line by character count, first one winning ties because of the strict comparison; split
 * drops trailing empty lines, and empty text returns "".
 */
public String maxLine(){
	String result="";
	String []splitTextPerLine = Text.split("\n");
	for (String l : splitTextPerLine) {
		if(l.length()>result.length())
			result=l;
		}
	return result;
}
/**
 * True only when y is strictly less than a*x + b: with a=2, b=1, x=3 the line value is 7, so y=5
 * gives true and y=7 gives false.
 */
public boolean IsPointBelow(int x , int y, int a, int b){
	//linearEquation ax+b
	if(y < ((a*x)+b))
		return true;
	else
		return false;
}
}
