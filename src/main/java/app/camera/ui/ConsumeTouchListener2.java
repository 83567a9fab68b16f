/*
 * Touch listener that reports every event as handled, so the view it is attached to swallows all
 * touches.
 */
package app.camera.ui;

import android.view.MotionEvent;
import android.view.View;

public class ConsumeTouchListener2 implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent)
    {
        return true;
    }
}
