/*
 * A FrameLayout that inflates property_button_layout and exposes its button, icon and label for
 * one camera CRProperty. setProperty picks the value and enabled state to show and passes them to
 * loadThumbnail, which starts a PropertyLoadTask sized to the button. showValue writes a formatted
 * value into the label, sets pending and, unless isFuji, schedules hideRunnable on the main thread
 * after 3.5 seconds. While pending is set, setProperty only records the new property, except for
 * camera model -22. Clicks and the enabled state are forwarded to the inner button.
 */
package com.jalvebex.jalvebex2.gui;

import icons.ArgUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.i_2;

import app.camera.tasks.CameraUtils;
import app.camera.ui.PropertyLoadTask;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import logging.DebugLog;

import java.nio.IntBuffer;

public class PropertyButtonContainer extends FrameLayout {

    public final ImageView icon;
    public final TextView label;
    public final PropertyButton button;
    public CRProperty property;
    /**
     * True from showValue until a full setProperty clears it.
     */
    public boolean pending = false;
    public final i_2 hideRunnable = new i_2(27, this);
    /**
     * A main-looper handler, so hideRunnable runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PropertyButtonContainer(Context context) {
        super(context);

        inflate(getContext(), R.layout.property_button_layout, this);

        button = findViewById(R.id.button);
        button.setParentContainer(this);
        icon = findViewById(R.id.icon);
        label = findViewById(R.id.label);
    }

    public PropertyButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.property_button_layout, this);

        button = findViewById(R.id.button);
        button.setParentContainer(this);
        icon = findViewById(R.id.icon);
        label = findViewById(R.id.label);
    }

    public final void loadThumbnail(CRProperty prop, int val, boolean allowBlank) {
        this.property = prop;

        boolean enabled = prop.writeEnabled;
        setEnabled(enabled);

        float bw = button.getWidth();
        float wh = button.getHeight();
        float sz = Math.min(bw, wh);

        PointF sizePointF;
        // The image format property gets the full button rectangle; other properties get a square
        // of the shorter side, so 120 by 80 gives 80 by 80, or 100 by 100 when the button has no
        // size yet.
        if(prop.propertyCode == PtpLibrary.INSTANCE.PtpGetImageFormatPropertyCode()) {
            sizePointF = new PointF(button.getWidth(), button.getHeight());
        } else if(sz > 0.1){
            sizePointF = new PointF(sz, sz);
        } else {
            sizePointF = new PointF(100f, 100f);
        }

        ImageView iconImageView = icon;
        TextView labelTextView = label;
        PropertyButton buttonView = button;

        PropertyLoadTask ril = new PropertyLoadTask(this, buttonView,
                iconImageView, labelTextView,  prop, val, sizePointF, allowBlank, enabled);
        ril.execute();
    }

    public final void showValue(int value) {

        byte model = PtpLibrary.INSTANCE.PtpGenericInterface_CameraModel();

        boolean isFuji = false;
        // isFuji is true only for these five model bytes.
        if(model == -27 || model == -28 || model == -26 || model == -22 || model == -11) {
            isFuji = true;
        }

        final i_2 hideRunnable = this.hideRunnable;

        // With isFuji, a value of 0 runs hideRunnable at once; for other models, 0 and 0xffff are
        // only logged.
        if(isFuji && value == 0) {
            hideRunnable.run();
        } else if(value == 0 || value == 0xffff) {
            DebugLog.logEntry();
        } else {
            pending = true;
            PointF sizePointF = new PointF(getWidth(), getHeight());
            setText((String) ArgUtils.formatValue(getProperty(), value, sizePointF , false, false));

            //noinspection PointlessBooleanExpression
            if(isFuji == false) {
                // Removing the earlier callback restarts the 3.5 second delay, so only the last
                // showValue call counts.
                if (hideRunnable != null) {
                    mainHandler.removeCallbacks(hideRunnable);
                }
                mainHandler.postDelayed(hideRunnable, 3500);
            }
        }
    }

    public CRProperty getProperty() {
        return this.property;
    }

    public CharSequence getText() {
        return label.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
        // Enabled labels use CameraUtils.placeholderColor; disabled ones turn grey,
        // rgb(100,100,100).
        if(enabled) {
            label.setTextColor(CameraUtils.placeholderColor);
        } else {
            label.setTextColor(Color.rgb(100,100,100));
        }
    }

    public void setHeight(int height) {
        // Resizes the inner button_container, not this view.
        FrameLayout buttonContainer = findViewById(R.id.button_container);
        ViewGroup.LayoutParams layoutParams = buttonContainer.getLayoutParams();
        layoutParams.height = height;
        buttonContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Listeners go to the inner button, which receives the touches.
        button.setOnClickListener(listener);
    }

    public void setProperty(CRProperty prop) {

        if(prop == null) {
            DebugLog.logNullProperty();
        }

        // While a shown value is pending, only the property is recorded, with no reload and no
        // change to the enabled state; model -22 always takes the full path.
        if(pending && PtpLibrary.INSTANCE.PtpGenericInterface_CameraModel() != -22) {
            property = prop;
        } else {

            pending = false;
            //noinspection ConstantConditions
            DebugLog.log(prop.name, prop.valueName, prop.writeEnabled);

            boolean enabled = prop.writeEnabled;

            PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
            int value = prop.value;
            int propertyCode = prop.propertyCode;
            // Overrides: with IsFuji and code 0xd018, the value becomes what
            // PtpFujiInterface_GetCurrentImageFormat writes when it returns 0x2001. With IsCanon
            // and code 0xd102 or 0xd101, an empty validValues list disables the button and uses
            // value 0. Code 0xd108 is disabled.
            if (ptpLibrary.PtpGenericInterface_IsFuji() > 0 && propertyCode == 0xd018) {
                IntBuffer resultBuffer = IntBuffer.allocate(1);
                int err = PtpLibrary.INSTANCE.PtpFujiInterface_GetCurrentImageFormat(resultBuffer);
                if(err == 0x2001) {  // take the current image format reported by the camera
                    value = resultBuffer.get();
                }
            } else if(ptpLibrary.PtpGenericInterface_IsCanon() > 0 && (propertyCode == 0xd102 || propertyCode == 0xd101)) {
                if(prop.validValues.size() == 0) {
                    enabled = false;
                    value = 0;
                }
            } else if(propertyCode == 0xd108) {
                enabled = false;
            }

            loadThumbnail(prop, value, false);

            // Must follow loadThumbnail, which enables the view from prop.writeEnabled; this call
            // applies the overrides computed above.
            setEnabled(enabled);
        }
    }

    public void setText(String newText) {
        this.label.setText(newText);
    }

    public void setTextSize(int unit) {
        // The single-argument TextView.setTextSize takes its argument as a size in scaled pixels.
        this.label.setTextSize(unit);
    }
}
