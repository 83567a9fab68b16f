/*
 * Draws one line through the centre of the view, rotated by angle in degrees. setAngle stores a
 * new angle and invalidates the view so onDraw repaints with it.
 */
package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvebex.jalvebex2.CRApplication;



//
// Draws a level line rotated by the current angle: green within one degree of level, red otherwise.
//
public class ElectronicLevelView extends View
{
	public float angle;
	public final Paint paint;
	
	public ElectronicLevelView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		angle = 0;
		paint = new Paint();
	}

	public float getAngle()
	{
		return angle;
	}

	@Override
	public final void onDraw(Canvas argCanvas)
	{
		int argDimension = getWidth();
		int argStartX = getHeight();
		paint.setStrokeWidth(4.0f * CRApplication.density);
		// Both -1 to 1 and 359 to 361 count as level, so a reading near 360 gets the same colour
		// as one near 0. For example, 0.5 is level and 2 is not.
		if (angle >= -1 && angle <= 1 || angle >= 359 && angle <= 361)
		{
			paint.setColor(-16711936);
		}
		else
		{
			paint.setColor(-65536);
		}
		// degrees to radians
		float argAlphaCodeActivated = angle * 3.1415927f / 180.0f;
		// The half-length is 18% of the width, and y is subtracted on the right end because screen
		// y grows downward, so positive angles rise to the right. For example, width 1000 and
		// angle 30 give dx 155.9 and dy 90, so the line runs from (344.1, cy+90) to (655.9,
		// cy−90).
		float argDimensionModifier = 0.17999999f * argDimension;
		float argDX = (float) Math.cos(argAlphaCodeActivated) * argDimensionModifier;
		float argStopX = 0.5f * argDimension;
		float argY = argDimensionModifier * (float) Math.sin(argAlphaCodeActivated);
		float argStopY = 0.5f * argStartX;
		argCanvas.drawLine(argStopX - argDX, argStopY + argY, argStopX + argDX, argStopY - argY, paint);
	}

	public void setAngle(float argAngle)
	{
		angle = argAngle;
		invalidate();
	}

}
