/*
 * Draws an on-screen joystick and turns the touch position into an angle, a 0 to 100 power and a
 * sector number from 1 to 8. Touches move the knob, which is clamped to the circle's edge. A press
 * starts a thread that posts a TripodRunnable for this view to the UI thread every delayMs while
 * the finger is held. Release re-centers the knob, stops that thread and reports to the listener.
 * onMeasure sets the radius and onDraw sets the center that every calculation measures from.
 */
package com.jalvebex.jalvebex2.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tripod.TripodRunnable;
import tripod.JoystickListener;

public class JoyStickView extends View implements Runnable {

    public Paint bgPaint;
    public Paint linePaint;
    public Paint stickPaint;
    public Paint knobPaint;
    public Paint centerPaint;

    /**
     * Circle radius in pixels, set in onMeasure; touches farther out are pulled back to it and
     * power is scaled by it.
     */
    public int radius;
    public int knobRadius;
    /**
     * Created but not started in the constructor; each press replaces it with a freshly started
     * thread.
     */
    public Thread thread;
    public long delayMs;
    public int knobX;
    public int knobY;
    public float centerX;
    public float centerY;
    /**
     * Last result of getAngle, read by getDirection and by getAngle itself to choose between 180
     * and -180.
     */
    public int angle;
    public int padding;
    public JoystickListener listener;
    public JoyStickView(Context context) {
        this(context, null);
    }

    public JoyStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thread = new Thread(this);
        delayMs = 100;
        knobX = 0;
        knobY = 0;
        centerX = 0;
        centerY = 0;
        angle = 0;
        padding = 10;
        initPaints();
    }

    /**
     * Static accessors let other classes read the private calculations of a given view.
     */
    public static int angleOf(JoyStickView j) {
        return j.getAngle();
    }

    public static int powerOf(JoyStickView j) {
        return j.getPower();
    }

    public static int directionOf(JoyStickView j) {
        return j.getDirection();
    }

    /**
     * Degrees clockwise from straight up, in -180 to 180: knob up-right gives atan(-1) = -45 plus
     * 90 = 45, right gives 90, down-right gives 135, up-left gives -45 and down-left gives -135. A
     * knob exactly at the center or straight up gives 0.
     */
    private int getAngle() {
        if (knobX > centerX) {
            //Case of Java Atan2 Ambiguity
            if (knobY < centerY){
                angle = (int)(Math.atan((knobY - centerY) / (knobX - centerX)) * 57.2957795 + 90);
            }else if(knobY > centerY){
                angle = (int)(Math.atan((knobY - centerY) / (knobX - centerX)) * 57.2957795) + 90;
            }else{
                angle = 90;
            }
        } else if (knobX < centerX) {
            if (knobY < centerY){
                //Case of Java Atan2 Ambiguity
                angle = (int)(Math.atan((knobY - centerY) / (knobX - centerX)) * 57.2957795 - 90);
            }else if(knobY > centerY){
                angle = (int)(Math.atan((knobY - centerY) / (knobX - centerX)) * 57.2957795) - 90;
            }else{
                angle = -90;
            }
        } else {
            // the case of X == centerX
            if (knobY <= centerY) {
                angle = 0;
            } else {
                //Case of Java Atan2 Ambiguity
                if (angle < 0) {
                    angle = -180;
                } else {
                    angle = 180;
                }
            }
        }
        return angle;
    }

    /**
     * First converts the stored angle to degrees counterclockwise from the right (angle 90 gives
     * 0, -90 gives 180, 180 gives 270), then picks one of eight 45-degree sectors. An angle of 0
     * returns 0, which also covers a centered knob.
     */
    private int getDirection(){

        int result = 0;

        if (angle != 0) {
            if (angle <= 0) {
                result = 90 + (angle / -1) ;
            } else if (angle <= 90) {
                result = 90 - angle;
            } else {
                result = 360 - (angle - 90);
            }

            // Rounds to the nearest sector: 0 gives 1, 45 gives 67/45 + 1 = 2, 180 gives 202/45 +
            // 1 = 5, 270 gives 7.
            result =  ((result + 22)/45)+1;

            // Values from 338 up to 359 land in sector 9, which is the same sector as 1.
            if (result > 8) {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Calculate the strength as 0-100 based on the circle size and user's
     * touching point.
     */
    private int getPower() {
        // Distance from center as a percentage of the radius; 70 px with a radius of 140 gives 50,
        // and the clamping in onTouchEvent keeps it at about 100 or less.
        return (int) (100 * Math.sqrt((knobX - centerX) * (knobX - centerX)
                + (knobY - centerY) * (knobY - centerY)) / radius);
    }

    public final void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.GRAY);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(Color.BLACK);

        stickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stickPaint.setColor(Color.rgb(48,48,64));
        stickPaint.setStrokeWidth(15);
        stickPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(Color.DKGRAY);
        knobPaint.setStyle(Paint.Style.FILL);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.rgb(64,64,32));
        centerPaint.setStrokeWidth(1);
        centerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int width;

        // With no size limit from the parent, each side defaults to 200 px.
        if (widthMode == MeasureSpec.UNSPECIFIED){
            width = 200;
        }else {
            width = widthSize;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        if (heightMode == MeasureSpec.UNSPECIFIED){
            height = 200;
        }else {
            height = heightSize;
        }

        // The view is always square, using the smaller side.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);

        // Places the knob at the middle of the square until the first touch.
        knobX = getMeasuredHeight()/2;
        knobY = getMeasuredWidth()/2;
        // For a 300 by 400 px exact spec the size is 300, giving a radius of 140 and a knob radius
        // of 42.
        radius = size / 2 - padding;
        knobRadius = (int) (radius  * 0.3);

    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Integer division gives whole-pixel centers, so the int casts used elsewhere match them
        // exactly.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        canvas.drawCircle((int)centerX, (int)centerY, radius, bgPaint);
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, linePaint);
        canvas.drawLine(centerX, centerY + radius, centerX, centerY - radius, linePaint);
        // The center dot is drawn at half the knob radius.
        canvas.drawCircle(centerX, centerY, knobRadius >> 1, centerPaint);
        canvas.drawLine(centerX, centerY, knobX, knobY, stickPaint);
        canvas.drawCircle(knobX, knobY, knobRadius, knobPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A touch 280 px right of center with radius 140 is scaled back to 140 px in the same
        // direction.
        knobX = (int) event.getX();
        knobY = (int) event.getY();
        double abs = Math.sqrt((knobX - centerX) * (knobX - centerX)
                + (knobY - centerY) * (knobY - centerY));
        if (abs > radius) {
            knobX = (int) ((knobX - centerX) * radius / abs + centerX);
            knobY = (int) ((knobY - centerY) * radius / abs + centerY);
        }
        invalidate();

        // After re-centering, getAngle returns 0 and the power is 0, so the listener receives
        // power 0 and direction 0 on release.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            knobX = (int) centerX;
            knobY = (int) centerY;
            thread.interrupt();
            if (listener != null){
                // Updates the stored angle used by getDirection().
                getAngle();
                listener.onJoystickMoved(getPower(), getDirection());
            }
        }

        // Any running thread is stopped before a new one starts, so only one posting loop runs per
        // press.
        if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
            thread = new Thread(this);
            thread.start();
            getAngle();
            listener.onJoystickMoved(getPower(), getDirection());
        }
        return true;
    }

    @Override
    public final void run() {
        // SystemClock.sleep does not throw on interrupt but keeps it pending, so the loop ends at
        // the next check, at most one delay after interrupt().
        while (!Thread.interrupted()) {
            post(new TripodRunnable(0, this));
            SystemClock.sleep(delayMs);
        }
    }
}
