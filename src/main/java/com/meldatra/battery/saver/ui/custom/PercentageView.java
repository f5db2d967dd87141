package com.meldatra.battery.saver.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.meldatra.battery.saver.R;

/**
 * Draws the full bitmap scaled to the view, then the consumed bitmap stamped once per step around
 * the centre, then the shown percentage as centred text. Both bitmaps must be set before the first
 * draw.
 */
public class PercentageView extends View {
	private Bitmap fullBitmap;
	private Bitmap consumedBitmap;
	/**
	 * Consumed part, stored as 100 minus the shown percentage
	 */
	private int consumedPercent;
	private Paint bitmapPaint;
	private TextPaint textPaint;
	private Matrix fullMatrix;
	private Matrix consumedMatrix;

	/**
	 * x factor for matrix scale
	 */
	private float scaleX;

	/**
	 * y factor for matrix scale
	 */
	private float scaleY;

	/**
	 * Text size in pixels. -1 if default is used (To dynamically change size
	 * depending on View dimensions)
	 */
	private float customTextSize;

	/**
	 * Android screen density. 1 is normal, 2 is high, 1.5 is between normal and
	 * high, etc.
	 */
	final float density = getResources().getDisplayMetrics().density;

	public PercentageView(Context context) {
		super(context);
		init(context, null);
	}

	public PercentageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PercentageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The default side is 160 dp, e.g. 320 px at density 2. In UNSPECIFIED mode the view keeps
		// this size.
		int defSize = (int) (160 * density);
		int measuredWidth = defSize;
		int measuredHeight = defSize;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = Math.min(measuredWidth, widthSize);
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			measuredHeight = Math.min(measuredHeight, heightSize);
		}

		setMeasuredDimension(measuredWidth, measuredHeight);

		int width = (int) (160 * density);
		int height = (int) (160 * density);

		if (fullBitmap != null) {
			width = fullBitmap.getWidth();
			height = fullBitmap.getHeight();
		}

		// The scale maps bitmap pixels to view pixels. Without a full bitmap, the base is the
		// default size.
		scaleX = (float) measuredWidth / width;
		scaleY = (float) measuredHeight / height;

		// Auto text size is a quarter of the width, e.g. 320 px wide gives 80 px. It is skipped
		// once setTextSize has been called with anything but -1.
		if (customTextSize == -1)
			textPaint.setTextSize(measuredWidth / 4);
		
	}

	private void init(Context context, AttributeSet attrs) {
		consumedPercent = 15;
		bitmapPaint = new Paint();
		
		textPaint = new TextPaint();

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLUE);
		customTextSize = -1;

		fullMatrix = new Matrix();
		consumedMatrix = new Matrix();
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PercentageView);
		int n = typedArray.getIndexCount();
		for (int i = 0; i < n; ++i) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			// Indices follow R.styleable.PercentageView. Both drawables must be BitmapDrawable
			// or the cast throws.
			case 2:
				Drawable consumedDrawable = typedArray.getDrawable(attr);
				if (consumedDrawable != null)
					consumedBitmap = ((BitmapDrawable) consumedDrawable)
							.getBitmap();
				break;
			case 1:
				Drawable fullDrawable = typedArray.getDrawable(attr);
				if (fullDrawable != null)
					fullBitmap = ((BitmapDrawable) fullDrawable)
							.getBitmap();
				break;
			case 0:
				// The attribute holds the shown percentage, so it is flipped to the consumed part
				// here.
				consumedPercent = 100
						- typedArray.getInteger(attr, -1);
				break;
			}
		}
		// Must come after all reads; the array cannot be used once recycled.
		typedArray.recycle();
		setDrawingCacheEnabled(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		fullMatrix.reset();
		fullMatrix.postScale(scaleX, scaleY);
		canvas.drawBitmap(fullBitmap, fullMatrix, bitmapPaint);
		
		int maxPercent = 176;
		
		// Each consumed step draws the consumed bitmap rotated one degree further
		int percent = consumedPercent * maxPercent / 50;
		for (int i = 0; i < percent; i++) {
			consumedMatrix.reset();
			consumedMatrix.postScale(scaleX, scaleY);
			// Scale comes before rotate so the pivot is in view pixels. Rotations run from -4 to
			// -(percent + 3) degrees.
			consumedMatrix.postRotate((0 - i) - 4, getMeasuredWidth() / 2, getMeasuredHeight() / 2);	
			canvas.drawBitmap(consumedBitmap, consumedMatrix, bitmapPaint);
		}
		
		int xPos = (getMeasuredWidth() / 2);
		// Ascent is negative, so this moves the baseline down to centre the glyphs: ascent -60 and
		// descent 16 give centre + 22.
		int yPos = (int) (((getMeasuredHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)));

		canvas.drawText(100 - consumedPercent +"%", xPos, yPos, textPaint);
	}

	/**
	 * Set the shown percentage for the view.
	 * 
	 * @param percentage
	 *            Percentage to show.
	 */
	public void setPercentage(int percentage) {
		// No range check: a value above 100 makes consumedPercent negative, and then no steps are
		// drawn.
		this.consumedPercent = 100 - percentage;
		invalidate();
	}

	public int getPercentage() {
		return 100 - this.consumedPercent;
	}


	public void setTextSize(float size) {
		// Any value other than -1 stops onMeasure from resizing the text.
		customTextSize = size;
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
		invalidate();
	}

	/**
	 * Sets the Bitmap image of Full PercentageView and recycles the old one.
	 * Does nothing if no bitmap was set before or the same one is passed.
	 * 
	 * @param bitmap
	 *            New Bitmap to replace the old one.
	 */
	public void setBitmapFullPercentage(Bitmap bitmap) {
		// The view owns its bitmaps. The old one is recycled here, so callers must not keep using
		// it, nor recycle the new one while it is shown.
		if (this.fullBitmap != null && this.fullBitmap != bitmap) {
			Bitmap oldBitmap = this.fullBitmap;
			this.fullBitmap = bitmap;
			oldBitmap.recycle();

			invalidate();
		}
	}

	/**
	 * Sets the Bitmap image of Consumed PercentageView and recycles the old
	 * one. Does nothing if no bitmap was set before or the same one is passed.
	 * 
	 * @param bitmap
	 *            New Bitmap to replace the old one.
	 */
	public void setBitmapConsumedPercentage(Bitmap bitmap) {
		// Same ownership rule as setBitmapFullPercentage.
		if (this.consumedBitmap != null && this.consumedBitmap != bitmap) {
			Bitmap oldBitmap = this.consumedBitmap;
			this.consumedBitmap = bitmap;
			oldBitmap.recycle();

			invalidate();
		}
	}

}
