/*
 * Drives a focus-stacking screen: the user nudges lens focus with six signed step buttons, marks
 * near and far points, and the fragment works out a step size and shot count from aperture, focal
 * length and a stored multiplier before starting a stack on a background thread. Focus moves go
 * out through adjustFocus or the static stepFocus and setFocalDistance helpers, which post a
 * ShortIntPair on EventBus. onEvent(ShortIntPair) then updates currentStep and the range label, so
 * position is tracked by adding reported deltas, or by taking absolute positions in the IsFuji
 * branch. nearStep, farStep and currentStep share one unit, with 0x7fff marking an unset point,
 * and several sticky EventBus events reset or recompute them. Updates arrive only while the
 * fragment is registered, between onResume and onPause, and step state crosses view recreation
 * through the static savedState bundle.
 */
package app.camera.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;

import java.nio.ShortBuffer;

import app.camera.FragmentHolder;
import app.camera.FocalResetEvent;
import app.camera.FocusStatus;
import app.camera.LiveViewOffEvent;
import app.camera.ModeChangedEvent;
import app.camera.PtpValueWrapperA;
import app.camera.PtpValueWrapperB;
import app.camera.ShortIntPair;
import app.camera.tasks.CameraUtils;
import app.drawing.KnobDrawTools;
import app.tasks.CameraActionRunnable;
import app.ui.ButtonStateRunnable;
import app.ui.InputTextWatcher;
import app.ui.icons.GlobalLayoutDispatcher;

import shapes.IconPathHelper;
import icons.ArgUtils;
import settings.AppSettings;
import androidx.preference.PreferenceManager;
import support.ClickListener;
import androidx.appcompat.app.AlertDialog;
import logging.DebugLog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself, so one onClick dispatches every button in the layout by
 * view id; the step buttons are told apart by the Integer tag each one gets in onCreateView.
 */
public class FocusStackFragment extends Fragment implements View.OnClickListener {
    public ConstraintLayout cameraLayout;
    public Button startButton;
    /**
     * Positions in one shared unit, measured from the point where the near button last zeroed
     * currentStep; 0x7fff (Short.MAX_VALUE) marks near or far as unset, and updateStepCalculations
     * does nothing while either holds it.
     */
    public short nearStep;
    public short farStep;
    public short currentStep;
    /**
     * hasStartPoint and hasEndPoint gate the Start checks in onClick and pick the label form in
     * updateStepLabel; while a flag is set, its limit button clears the point instead of capturing
     * one.
     */
    public boolean hasStartPoint;
    public boolean hasEndPoint;
    public boolean advancedShown;
    public TextView rangeLabel;
    /**
     * 0 means the focal length is not known yet; getFocalLength fills it lazily, and the Start
     * path refuses to run while it is 0 or less.
     */
    public int customFocalLength;
    public EditText focalLengthField;
    public EditText multiplierField;
    public SwitchCompat bracketSwitch;
    public EditText shotCountField;
    public ImageButton toggleAdvancedButton;
    public RelativeLayout advancedPanel;
    public TextView warningLabel;
    public ImageButton stepPlusThreeButton;
    public ImageButton stepPlusTwoButton;
    public ImageButton stepPlusOneButton;
    public ImageButton stepMinusThreeButton;
    public ImageButton stepMinusTwoButton;
    public ImageButton stepMinusOneButton;
    public Button setNearButton;
    public Button setFarButton;
    public Button nearLimitButton;
    public Button farLimitButton;
    /**
     * Static, so it outlives a recreated view; it is saved in and restored from the state bundle
     * and set to false just before each stack thread starts.
     */
    public static boolean cancelFocusStack;
    /**
     * Static snapshot written by saveState and read once by onCreateView, which then clears it, so
     * the next view of this fragment starts from the previous step state.
     */
    public static Bundle savedState;
    public ProgressDialogFragment2 focusHelper;
    public EditText stepSizeField;
    /**
     * Starts from the stored preference in onCreateView; showStackingDialog clears it for the rest
     * of this instance.
     */
    public boolean showStackWarning;
    public ConstraintLayout liveViewLayout;

    public int lastStepCount;
    public Spinner stepSizeSpinner;
    public EditText classicShotsField;
    public TextView stackWarningLabel;
    public TextView stackHintLabel;

    /**
     * Builds the view, wires every clickable control to this fragment's onClick, then restores
     * step state. Restoring comes after the defaults are set, so a saved snapshot overwrites the
     * 0x7fff near and far markers; without one, both points start unset.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.focus_layout, container, false);

        // Each step button carries its signed step count as an Integer tag, from +3 down to -3;
        // onClick casts the tag back and hands it to adjustFocus, so changing a tag here changes
        // the step sent to the camera.
        stepPlusThreeButton = rootView.findViewById(R.id.step_plus_three);
        stepPlusThreeButton.setTag(3);
        stepPlusThreeButton.setOnClickListener(this);
        stepPlusTwoButton = rootView.findViewById(R.id.step_plus_two);
        stepPlusTwoButton.setTag(2);
        stepPlusTwoButton.setOnClickListener(this);
        stepPlusOneButton = rootView.findViewById(R.id.step_plus_one);
        stepPlusOneButton.setTag(1);
        stepPlusOneButton.setOnClickListener(this);
        stepMinusThreeButton = rootView.findViewById(R.id.step_minus_three);
        stepMinusThreeButton.setTag(-3);
        stepMinusThreeButton.setOnClickListener(this);
        stepMinusTwoButton = rootView.findViewById(R.id.step_minus_two);
        stepMinusTwoButton.setTag(-2);
        stepMinusTwoButton.setOnClickListener(this);
        stepMinusOneButton = rootView.findViewById(R.id.step_minus_one);
        stepMinusOneButton.setTag(-1);
        stepMinusOneButton.setOnClickListener(this);
        setNearButton = rootView.findViewById(R.id.near_end);
        setNearButton.setOnClickListener(this);
        setFarButton = rootView.findViewById(R.id.far_end);
        setFarButton.setOnClickListener(this);
        startButton = rootView.findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        nearLimitButton = rootView.findViewById(R.id.near_limit_button);
        nearLimitButton.setOnClickListener(this);
        farLimitButton = rootView.findViewById(R.id.far_limit_button);
        farLimitButton.setOnClickListener(this);
        toggleAdvancedButton = rootView.findViewById(R.id.focus_advanced_button);
        toggleAdvancedButton.setOnClickListener(this);
        rootView.findViewById(R.id.close_button).setOnClickListener(this);
        advancedPanel = rootView.findViewById(R.id.focus_advanced_panel);
        rangeLabel = rootView.findViewById(R.id.range_label);
        focalLengthField = rootView.findViewById(R.id.focal_length_field);
        multiplierField = rootView.findViewById(R.id.arbitrary_multipler_field);
        bracketSwitch = rootView.findViewById(R.id.hdr_switch);
        shotCountField = rootView.findViewById(R.id.shot_count_field);
        stepSizeField = rootView.findViewById(R.id.step_size_label);
        warningLabel = rootView.findViewById(R.id.warning_label);
        stackWarningLabel = rootView.findViewById(R.id.stack_warning_label);
        stackHintLabel = rootView.findViewById(R.id.stack_hint_label);
        cameraLayout = rootView.findViewById(R.id.camera_layout);
        liveViewLayout = rootView.findViewById(R.id.live_view_layout);
        stepSizeSpinner = rootView.findViewById(R.id.step_size_spinner);
        classicShotsField = rootView.findViewById(R.id.classic_shots_field);
        rootView.findViewById(R.id.classic_start).setOnClickListener(this);

        focalLengthField.addTextChangedListener(new NumberTextWatcher(this));
        focalLengthField.setFilters(new InputFilter[] { new DigitsInputFilter(0) });
        multiplierField.addTextChangedListener(new InputTextWatcher(2, this));
        multiplierField.setFilters(new InputFilter[] { new DigitsInputFilter(1) });

        // Runs as soon as the labels are looked up, so the stacking-support warning matches the
        // connected camera before the first resume.
        updateStackWarning();
        advancedShown = false;
        rangeLabel.setText("");
        customFocalLength = 0;

        try {
            // Any failure reading the preference falls back to true, so the reminder dialog is
            // shown rather than skipped.
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext());
            showStackWarning = sharedPrefs.getBoolean(CRApplication.instance.getApplicationContext().getString(R.string.pref_key_show_stack_warning), true);
        } catch (Exception e) {
            e.printStackTrace();
            showStackWarning = true;
        }

        // A global layout listener fires after views are measured, so whatever it runs sees real
        // view sizes instead of zero.
        stepPlusThreeButton.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutDispatcher(4, this));
        hasStartPoint = false;
        // 0x7fff is the unset marker tested by updateStepCalculations, by both limit buttons and
        // by the reset handlers.
        nearStep = 0x7fff;
        hasEndPoint = false;
        farStep = 0x7fff;
        rootView.setOnTouchListener(new ConsumeTouchListener());
        warningLabel.setOnTouchListener(new ConsumeTouchListener());
        // The static snapshot takes precedence; the framework bundle is used only when no static
        // copy exists, as after the process was recreated and static fields started empty.
        if (savedInstanceState != null && savedState == null) {
            savedState = savedInstanceState.getBundle("FocusTab");
        }
        if (savedState != null) {
            nearStep = savedState.getShort("FocusTabNearStep");
            farStep = savedState.getShort("FocusTabFarStep");
            currentStep = savedState.getShort("FocusTabCurrentStep");
            advancedPanel.setVisibility(savedState.getInt("FocusTabAdvancedVisibility"));
            customFocalLength = savedState.getInt("FocusTabCustomFocalLength");
            stepSizeSpinner.setSelection(savedState.getInt("FocusTabClassicStepSize"));
            classicShotsField.setText(savedState.getString("FocusTabClassicNumShots"));
            cancelFocusStack = savedState.getBoolean("FocusTabCancelStack");
        }
        // Cleared so that a later view does not restore this snapshot again.
        savedState = null;
        // A retained instance keeps its fields across configuration changes while only the view is
        // rebuilt; onDestroyView still snapshots into savedState for that rebuild.
        setRetainInstance(true);
        return rootView;
    }

    /**
     * Snapshots before super.onDestroyView while the view still exists, because saveState reads
     * the advanced panel, the spinner and the shots field and returns false once getView() is
     * null.
     */
    @Override
    public final void onDestroyView() {
        saveState();
        super.onDestroyView();
    }

    /**
     * EventBus registration follows the resumed state, so no handler here runs while paused;
     * non-sticky events posted meanwhile are lost.
     */
    @Override
    public final void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Registering makes EventBus deliver the latest sticky event of each subscribed sticky type;
     * on the main thread these run during register, so step calculations, focal-length reset,
     * live-view reset and focus status are re-applied on every resume before the layout switch
     * below.
     */
    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Alternate focus mode shows only the live-view layout; only the other branch refreshes
        // the multiplier text and the start button, which belong to the camera layout.
        if (AppSettings.isAlternateFocusMode()) {
            liveViewLayout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.GONE);
        } else {
            liveViewLayout.setVisibility(View.GONE);
            cameraLayout.setVisibility(View.VISIBLE);

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext());
            // The multiplier defaults to 1 and is shown with two decimals, so 1 appears as 1.00 in
            // a locale that uses a decimal point; updateStepCalculations reads the same preference
            // on each run.
            float multiplierValue = sharedPrefs.getFloat(CRApplication.instance.getApplicationContext().getString(R.string.pref_key_arbitrary_multiplier), 1);
            multiplierField.setText(String.format("%.2f", multiplierValue));
            updateStartButton();
        }
        // In the IsNikon branch, the value of property 20488 divided by 100 goes to
        // CRApplication.setResultCode; getFocalLength falls back on
        // CRApplication.instance.resultCode whenever customFocalLength is 0.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0) {
            CRProperty prop = CRProperty.readProperty(20488);
            if (prop != null) {
                CRApplication.setResultCode(prop.value / 100);
            }
        }
        updateExposureControls();
    }

    /**
     * outState gets a FocusTab entry only when saveState succeeded; otherwise onCreateView can
     * rely only on a static snapshot that still exists.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (saveState()) {
            outState.putBundle("FocusTab", savedState);
        }
    }

    /**
     * Runs its checks in order: first the live-view warning, then the manual-focus warning. Each
     * one returns early and leaves the bracket switch as it was. Only when neither applies is the
     * warning hidden and the bracket switch worked out again from scratch.
     */
    public final void updateExposureControls() {
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        // When CRApplication.instance.mode is 1 on a camera that is not IsFuji, the user is told
        // to turn live view on in the app and nothing else is updated.
        if (ptpLibrary.PtpGenericInterface_IsFuji() == 0 && CRApplication.instance.mode == 1) {
            warningLabel.setVisibility(View.VISIBLE);
            warningLabel.setText("Live view must be turned on within the app.");
            return;
        }
        if (ptpLibrary.PtpGenericInterface_IsSony() > 0 || ptpLibrary.PtpGenericInterface_IsFuji() > 0) {
            if (ptpLibrary.PtpGenericInterface_IsFocusAuto() > 0) {
                warningLabel.setVisibility(View.VISIBLE);
                warningLabel.setText("Focus mode must be manual to make incremental focus changes.");
                return;
            }
        }
        warningLabel.setVisibility(View.GONE);
        // The switch is disabled first and enabled only if every condition below holds:
        // HdrFragment has a saved property code, the exposure mode reads back as manual or bulb,
        // and, for IsSony, the bracket-focus preference is also on.
        bracketSwitch.setEnabled(false);
        if (HdrFragment.getSavedPropertyCode() > 0) {
            CRProperty prop = CRProperty.readProperty(ptpLibrary.PtpGetAutoExposurePropertyCode());
            if (prop != null && (ptpLibrary.PtpGenericInterface_IsAutoExposureModeManual(prop.value) > 0 || ptpLibrary.PtpGenericInterface_IsBulbMode() > 0)) {
                if (ptpLibrary.PtpGenericInterface_IsSony() != 0) {
                    Context context = CRApplication.instance.getApplicationContext();
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_key_bracket_focus_sony), false)) {
                        bracketSwitch.setEnabled(true);
                    }
                } else {
                    bracketSwitch.setEnabled(true);
                }
            }
        }
        // A disabled switch is also unchecked, so a later isChecked read on Start does not keep a
        // bracketing choice made while the switch was enabled.
        if (!bracketSwitch.isEnabled()) {
            bracketSwitch.setChecked(false);
        }
        updateStackWarning();
    }

    /**
     * Unsupported stacking outranks an incompatible exposure mode, and both labels always carry
     * the same text. The null guard covers calls before onCreateView has looked the label up.
     */
    public final void updateStackWarning() {
        if (stackWarningLabel == null) return;
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFocusStackSupported() == 0) {
            stackWarningLabel.setText("Camera does not support focus stacking.");
            stackHintLabel.setText("Camera does not support focus stacking.");
            stackWarningLabel.setVisibility(View.VISIBLE);
            stackHintLabel.setVisibility(View.VISIBLE);
        } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsExposureModeCompatibleWithFocusStacking() == 0) {
            stackWarningLabel.setText("Exposure mode must be set to manual or aperture priority.");
            stackHintLabel.setText("Exposure mode must be set to manual or aperture priority.");
            stackWarningLabel.setVisibility(View.VISIBLE);
            stackHintLabel.setVisibility(View.VISIBLE);
        } else {
            stackWarningLabel.setVisibility(View.GONE);
            stackHintLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Lazily fills customFocalLength from CRApplication.instance.resultCode. If that is also 0 the
     * result stays 0, which onClick treats as no focal length yet; a value already set, typed or
     * earlier, is kept.
     */
    public final int getFocalLength() {
        if (customFocalLength == 0) {
            customFocalLength = CRApplication.instance.resultCode;
        }
        return customFocalLength;
    }

    /**
     * Redraws the advanced-toggle icon and sets the panel visibility to match advancedShown; in
     * alternate focus mode nothing happens. The collapsed icon goes into a square bitmap whose
     * side is the button's height, so the button must already be laid out, because
     * Bitmap.createBitmap throws on a zero size.
     */
    public final void updatePreviewImage() {
        int arrowColor;

        float iconWidth;

        if (!AppSettings.isAlternateFocusMode()) {
            float iconHeight = toggleAdvancedButton.getHeight();
            PointF iconSize = new PointF(iconHeight, iconHeight);
            Resources resources;
            Bitmap bitmap;
            // The expanded icon comes ready-made from ArgUtils; only the collapsed icon is drawn
            // path by path here.
            if (advancedShown) {
                advancedPanel.setVisibility(View.VISIBLE);
                resources = getResources();
                bitmap = (ArgUtils.drawExpandedIcon(iconSize));
                toggleAdvancedButton.setImageDrawable(new BitmapDrawable(resources, bitmap));
            } else {
                advancedPanel.setVisibility(View.GONE);
                iconWidth = iconSize.x;
                float iconHeightVal = iconSize.y;
                resources = getResources();
                bitmap = Bitmap.createBitmap((int)iconWidth, (int)iconHeightVal, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float iconRight = iconWidth;
                float iconBottom = iconHeightVal;
                RectF iconRect = new RectF(0.0f, 0.0f, iconRight, iconBottom);
                // KnobDrawTools.paint, bounds and outline are static objects shared with other
                // drawing code. The path is reset and the paint restyled before use, so this must
                // run on the UI thread and must not overlap other users of those objects.
                Paint paint = KnobDrawTools.paint;
                int iconAlpha = 0xFF;
                int iconRed = 200;
                int iconGreen = 200;
                int iconBlue = 200;
                // Opaque light grey, argb(255, 200, 200, 200).
                arrowColor = Color.argb(iconAlpha, iconRed, iconGreen, iconBlue);

                float arrowSize = 108.0f;
                float xOffsetRatio = 0.5f;
                float yOffsetRatio = 0.5f;
                // Floors the centring offsets so the 108-unit bounds square starts on whole
                // pixels.
                float xOffset = (float) Math.floor(IconPathHelper.centeredOffsetX(iconRect, arrowSize, xOffsetRatio, yOffsetRatio));
                float yOffset = (float) Math.floor(IconPathHelper.centeredOffsetY(iconRect, arrowSize, xOffsetRatio, yOffsetRatio));
                KnobDrawTools.bounds.set(
                        iconRect.left + xOffset,
                        iconRect.top + yOffset,
                        iconRect.left + xOffset + arrowSize,
                        iconRect.top + yOffset + arrowSize
                );

                // From here on, xOffset and xOffsetRatio hold the second control point and yOffset
                // and yOffsetRatio the end point of each cubicTo; they no longer hold offsets or
                // ratios. Every coordinate is a constant between 0.05 and 0.95 passed with
                // iconRect.
                Path arrowPath = KnobDrawTools.outline;
                arrowPath.reset();
                float arrowX;
                arrowX = IconPathHelper.scaledX(iconRect, 0.5025f, iconRect.left);
                // The first subpath traces a plus sign: bars 0.1 wide, centred on 0.5, running
                // from 0.1 to 0.9 on each axis, with rounded ends and inner corners;
                // arrowPath.close() ends it.
                IconPathHelper.moveTo(iconRect, 0.1f, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.4975f, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.1f, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.47793f, iconRect.left);
                float arrowY = IconPathHelper.scaledY(iconRect, 0.1f, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.46044f, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.11224f, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.45375f, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.13064f, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.45327f, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.13256f, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.45077f, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.14014f, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.45018f, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.14834f, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.45004f, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.1755f, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.45F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.17193F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.45F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.16865F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.16561F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45002F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.1499F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.4501F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.14056F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45061F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.13064F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45375F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.11224F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.46044F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.1F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.47793F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.1F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.4975F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.1F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.5F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.1F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.5F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.1F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.5F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.1F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.5025F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.1F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.52207F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.11224F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.53956F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.13064F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.54625F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.13256F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.54673F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.14248F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.55F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.15349F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.55F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.17643F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.55F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.45001F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.55F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.45F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.62613F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.45F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.71642F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.45F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.82357F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.45F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.84651F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.45F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.85752F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.45375F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.86936F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.46044F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.88776F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.47793F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.9F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.4975F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.9F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.5025F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.9F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.52207F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.9F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.53956F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.88776F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.54625F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.86936F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.54673F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.86744F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.85752F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.84651F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.82357F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.82357F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.69356F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.55F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.8245F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.55F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.84651F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.55F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.85752F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.55F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.86936F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.54625F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.88776F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.53956F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.9F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.52207F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.9F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.5025F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.9F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.5F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.9F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.5F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.9F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.5F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.9F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.4975F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.9F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.47793F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.88776F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.46044F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.86936F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45375F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.86744F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.45327F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.85752F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.45F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.84651F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.82357F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.45F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                IconPathHelper.lineTo(iconRect, 0.45F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.30607F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.1755F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.1755F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.15349F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.55F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.14248F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.54625F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.13064F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.53956F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.11224F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.52207F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.1F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.5025F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.1F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowPath.close();
                // The second subpath is a chain of cubics that starts at (0.95, 0.5), passes (0.5,
                // 0.95), (0.05, 0.5) and (0.5, 0.05), and returns to (0.95, 0.5), outlining a
                // near-circle around the plus. Both subpaths are filled by the single drawPath
                // below.
                arrowX = IconPathHelper.scaledX(iconRect, 0.95F, iconRect.left);
                IconPathHelper.moveTo(iconRect, 0.5F, iconRect.top, arrowPath, arrowX);
                arrowX = IconPathHelper.scaledX(iconRect, 0.95F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.74853F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.74853F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.95F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.5F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.95F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.25147F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.95F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.05F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.74853F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.05F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.5F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.05F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.41965F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.07106F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.34422F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.10796F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.27893F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.14126F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.22F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.18747F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.16932F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.24274F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.13074F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.31565F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.07985F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.40434F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.05F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.5F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.05F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                arrowX = IconPathHelper.scaledX(iconRect, 0.74853F, iconRect.left);
                arrowY = IconPathHelper.scaledY(iconRect, 0.05F, iconRect.top);
                xOffset = IconPathHelper.scaledX(iconRect, 0.95F, iconRect.left);
                xOffsetRatio = IconPathHelper.scaledY(iconRect, 0.25147F, iconRect.top);
                yOffset = IconPathHelper.scaledX(iconRect, 0.95F, iconRect.left);
                yOffsetRatio = IconPathHelper.scaledY(iconRect, 0.5F, iconRect.top);
                arrowPath.cubicTo(arrowX, arrowY, xOffset, xOffsetRatio, yOffset, yOffsetRatio);
                IconPathHelper.preparePaint(arrowPath, paint, 1);
                paint.setStyle(Paint.Style.FILL);
                int arrowAlpha = 0xFF;
                // Pulls the channels out of arrowColor and forces full alpha; with 200, 200, 200
                // this gives the same colour, 0xFFC8C8C8.
                int arrowRed = (arrowColor >> 16) & 0xFF;
                int arrowGreen = (arrowColor >> 8) & 0xFF;
                int arrowBlue = arrowColor & 0xFF;
                paint.setColor(Color.argb(arrowAlpha, arrowRed, arrowGreen, arrowBlue));
                canvas.drawPath(arrowPath, paint);
                toggleAdvancedButton.setImageDrawable(new BitmapDrawable(resources, bitmap));
            }
        }
    }
    /**
     * Moves focus to the far point for index 2 and to the near point for any other index. IsFuji
     * cameras get the stored absolute position through ModeResultTask mode 1; others get the
     * signed difference from currentStep as a relative move, e.g. nearStep 0 with currentStep -40
     * sends +40.
     */
    public final void adjustFocusToStep(int stepIndex) {
        DebugLog.debug(stepIndex);
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
            if (stepIndex == 2) {
                ModeResultTask task = new ModeResultTask(1, farStep);
                task.text = "Adjusting Focus...";
                task.execute(new Void[0]);
            } else {
                ModeResultTask task = new ModeResultTask(1, nearStep);
                task.text = "Adjusting Focus...";
                task.execute(new Void[0]);
            }
        } else {
            int steps = 0;
            if (stepIndex == 2) {
                steps = farStep-currentStep;
            } else {
                steps = nearStep-currentStep;
            }
            // currentStep is kept in the finest units, while IsCanon step sizes 2 and 3 are scaled
            // by 8 and 25 in the 0x2001 handler, so the difference is divided back here. Integer
            // division truncates: a difference of 100 at size 2 becomes 12, which the handler
            // scales back to 96.
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0) {
                int module_val = AppSettings.getFocusStepSize();
                if (module_val == 2) {
                    steps = steps / 8;
                } else if (module_val == 3) {
                    steps = steps / 25;
                }
            }
            // Passed with bidirectional false, so this count is not run through
            // Comms_ConvertFocusSteps the way arrow-button steps are.
            adjustFocus(steps, false);
        }
    }

    /**
     * The label also picks the action in onClick: "Start" runs the stack, and any other label
     * takes a configuration shot on IsCanon or IsSony. With no focal length, those two camera
     * families get "Test Shot"; others get "Start", and onClick then stops on the missing focal
     * length.
     */
    public final void updateStartButton() {
        if (AppSettings.isAlternateFocusMode()) {
            startButton.setText("Start");
        } else {
            boolean showTestShotLabel = false;
            // Kept from before getFocalLength can fill customFocalLength, so the text field is
            // rewritten only when this call changed the value.
            int existingFocalLength = customFocalLength;
            getFocalLength();
            if (customFocalLength != 0) {
                startButton.setText("Start");
                updateStepCalculations(false);
            } else {
                PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
                if (ptpLibrary.PtpGenericInterface_IsCanon() > 0 || ptpLibrary.PtpGenericInterface_IsSony() > 0) {
                    showTestShotLabel = true;
                }
                if (showTestShotLabel) {
                    startButton.setText("Test Shot");
                } else {
                    startButton.setText("Start");
                    updateStepCalculations(false);
                }
            }
            if (existingFocalLength != customFocalLength) {
                focalLengthField.setText(String.valueOf(getFocalLength()));
            }
        }
    }
    /**
     * Replaces any bundle already held; returns false and writes nothing if the view is gone.
     * onSaveInstanceState() puts the bundle into outState only when this returns true.
     */
    public final boolean saveState() {
        if (getView() == null) {
            return false;
        }
        // A fresh bundle each time, so no key from an earlier snapshot survives into this one.
        savedState = new Bundle();
        savedState.putShort("FocusTabNearStep", nearStep);
        savedState.putShort("FocusTabFarStep", farStep);
        savedState.putShort("FocusTabCurrentStep", currentStep);
        savedState.putInt("FocusTabAdvancedVisibility", advancedPanel.getVisibility());
        savedState.putInt("FocusTabCustomFocalLength", customFocalLength);
        savedState.putInt("FocusTabClassicStepSize", (int)stepSizeSpinner.getSelectedItemId());
        savedState.putString("FocusTabClassicNumShots", classicShotsField.getText().toString());
        savedState.putBoolean("FocusTabCancelStack", cancelFocusStack);
        return true;
    }

    /**
     * Clearing showStackWarning here suppresses the reminder only for this fragment instance. The
     * stored preference is read again in onCreateView.
     */
    public final void showStackingDialog() {
        AlertDialog.Builder shootWarningDialog = new AlertDialog.Builder(getContext());
        shootWarningDialog.setIcon(android.R.drawable.ic_dialog_alert);
        shootWarningDialog.setTitle("Focus Stacking");
        shootWarningDialog.setMessage("The arrow buttons MUST be used to adjust focus - touch focus will clear your focus points.");
        shootWarningDialog.setPositiveButton("OK", null);
        shootWarningDialog.setNegativeButton("Don't remind me", new ClickListener(3, this));
        shootWarningDialog.show();
        showStackWarning = false;
    }

    /**
     * Fills the step-size and shot-count fields from aperture, focal length and the stored
     * multiplier; nothing changes unless both points are set and differ. calculateDistances true,
     * which updateStepLabel passes, adds an error dialog when the aperture read fails;
     * event-driven calls fail quietly.
     */
    public final void updateStepCalculations(boolean calculateDistances) {
        if (nearStep == farStep || nearStep == 0x7fff || farStep == 0x7fff) {
            return;
        }
        PtpLibrary ptpLibrary = PtpLibrary.INSTANCE;
        float aFNumber2 = ptpLibrary.PtpGenericInterface_ApertureValue();
        // An aperture within 0.001 of zero counts as a failed read, and both fields are zeroed.
        if (Math.abs(aFNumber2) < 0.001) {
            DebugLog.error();
            stepSizeField.setText("0");
            shotCountField.setText("0");
            if (calculateDistances) {
                CameraUtils.showError("Failed to get camera aperture. Please ensure the camera is set to Manual or Aperture Priority mode.", (short) 0);
                return;
            }
            return;
        }
        float focalLength1 = getFocalLength();
        Context context = CRApplication.instance.getApplicationContext();
        // Read again on every call, so a changed multiplier preference takes effect at the next
        // recalculation.
        float arbitraryMultiplier = PreferenceManager.getDefaultSharedPreferences(context).getFloat(context.getString(R.string.pref_key_arbitrary_multiplier), 1);
        float aFNumber1;
        // Each camera family uses a constant times aperture divided by focal length squared, later
        // times the multiplier; e.g. IsCanon at aperture 8 and focal length 100 gives 5775 × 8 /
        // 10000 × 8 = 36.96. A camera matched by none of the three checks gets 0.
        if (ptpLibrary.PtpGenericInterface_IsCanon() > 0) {
            aFNumber1 = 5775.0F * aFNumber2 * (float) Math.pow(focalLength1, -2.0) * 8.0F;
        } else if (ptpLibrary.PtpGenericInterface_IsNikon() > 0) {
            aFNumber1 = 4330.0F * aFNumber2 * (float) Math.pow(focalLength1, -2.0) * 15.0F;
        } else if (ptpLibrary.PtpGenericInterface_IsFuji() <= 0) {
            aFNumber1 = 0.0F;
        } else {
            aFNumber1 = 6000.0F * aFNumber2 * (float) Math.pow(focalLength1, -2.0);
        }
        aFNumber1 = aFNumber1 * arbitraryMultiplier;
        DebugLog.debug(aFNumber2, focalLength1, aFNumber1);
        // Floored to whole units, so 36.96 becomes 36. The IsNikon value includes a factor of 15
        // that the displayed size divides out, as updateStepLabel also does.
        int focalPlaneStep = (int)Math.floor((double)aFNumber1);
        if (ptpLibrary.PtpGenericInterface_IsNikon() > 0) {
            stepSizeField.setText(String.format("%d", focalPlaneStep/15));
        } else {
            stepSizeField.setText(String.format("%d", focalPlaneStep));
        }
        DebugLog.debug(nearStep, farStep);
        int calculatedShots;
        // Shots = ceil(|far - near| / step) + 1, so both end points are shot; e.g. near 0, far
        // -200 and step 36 give 200 / 36 ≈ 5.56, rounded up to 6, plus 1 = 7. A step of 0 or less
        // gives a single shot.
        if (focalPlaneStep > 0) {
            calculatedShots = (int)Math.ceil(Math.abs((float)farStep-nearStep)/focalPlaneStep)+1;
        } else {
            calculatedShots = 1;
        }
        DebugLog.debug(calculatedShots);
        shotCountField.setText(String.format("%d", calculatedShots));
    }

    /**
     * Dispatches by view id. Each limit button toggles: when its flag is already set it clears the
     * point to 0x7fff, and otherwise it captures the current position.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.focus_advanced_button) {
            // XOR with true flips the flag.
            advancedShown = true ^ advancedShown;
            if (advancedShown) {
                advancedPanel.setVisibility(View.VISIBLE);
            } else {
                advancedPanel.setVisibility(View.GONE);
            }
            updatePreviewImage();
        }
        else if (view.getId() == R.id.step_minus_three ||
                view.getId() == R.id.step_minus_two ||
                view.getId() == R.id.step_minus_one ||
                view.getId() == R.id.step_plus_three ||
                view.getId() == R.id.step_plus_two ||
                view.getId() == R.id.step_plus_one) {
            // bidirectional true makes adjustFocus convert the small tag count with
            // Comms_ConvertFocusSteps before sending it.
            adjustFocus((Integer)view.getTag(), true);
        }
        else if (view.getId() == R.id.near_limit_button) {
            if (hasStartPoint) {
                nearStep = 0x7fff;
            } else {
                // IsFuji takes the near point from property 53617; a null read logs and returns,
                // leaving every point unchanged and skipping the button refresh.
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                    CRProperty prop = CRProperty.readProperty(53617);
                    if (prop == null) {
                        DebugLog.error();
                        return;
                    } else nearStep = (short) prop.value;
                } else {
                    // Other cameras shift positions so the near point becomes 0. The far point
                    // moves by -currentStep to keep its distance, e.g. currentStep 50 and far -20
                    // become far -70; then currentStep and nearStep are zeroed.
                    if (farStep != 0x7fff) {
                        farStep = (short) (farStep - currentStep);
                    }
                    currentStep = 0;
                    nearStep = 0;
                }
                // A far point must sit numerically below the near point, so a far point at or
                // above it is cleared; an unset far (0x7fff) also passes the test and stays unset.
                if (nearStep <= farStep) {
                    farStep = 0x7fff;
                }
                if (showStackWarning) {
                    showStackingDialog();
                }
            }
            // The button state is refreshed on the main thread whether the point was captured or
            // cleared.
            CameraUtils.runOnMainThread(new ButtonStateRunnable(this, 12, nearLimitButton));
        }
        else if (view.getId() == R.id.far_limit_button) {
            if (hasEndPoint) {
                farStep = 0x7fff;
            } else {
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                    CRProperty prop = CRProperty.readProperty(53617);
                    if (prop == null) {
                        DebugLog.error();
                        return;
                    } else farStep = (short) prop.value;

                } else {
                    // Other cameras take the far point as the current position, measured from
                    // where the near button last zeroed it.
                    farStep = (short)currentStep;
                }
                // The mirror of the near rule: a near point at or below the new far point is
                // cleared, keeping near above far.
                if (nearStep <= farStep) {
                    nearStep = 0x7fff;
                }
                if (showStackWarning) {
                    showStackingDialog();
                }
            }
            CameraUtils.runOnMainThread(new ButtonStateRunnable(this, 12, farLimitButton));
        }
        else if (view.getId() == R.id.near_end) {
            adjustFocusToStep(1);
        }
        else if (view.getId() == R.id.far_end) {
            adjustFocusToStep(2);
        }
        else if (view.getId() == R.id.start_button) {
            // The label picks the action. The guards run in order, and each failure shows its own
            // error and stops: focal length, start point, end point, readable exposure mode,
            // writable aperture.
            if (startButton.getText().equals("Start")) {
                if (customFocalLength <= 0) {
                    DebugLog.warn(customFocalLength);
                    CameraUtils.showError("Please capture and download an image so the focal length can be determined.", (short) 0);
                    return;
                }
                if (!hasStartPoint) {
                    DebugLog.warn();
                    CameraUtils.showError("Start point must be set", (short) 0);
                    return;
                }
                if (!hasEndPoint) {
                    DebugLog.warn();
                    CameraUtils.showError("End point must be set", (short) 0);
                    return;
                }

                String errorLabelText;
                // Only whether the exposure mode can be read is checked here; its value is not
                // looked at.
                CRProperty prop = CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetAutoExposurePropertyCode());
                if (prop == null) {
                    errorLabelText = "Failed to get Exposure Mode";
                    CameraUtils.showError(errorLabelText, (short) 0);
                    return;
                }
                CRProperty newAperture = CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetAperturePropertyCode());
                // An aperture that cannot be read (null) is let through; only a read that reports
                // the property as not writable blocks the stack.
                if (newAperture != null && !newAperture.writeEnabled) {
                    errorLabelText = "Exposure mode must be set to Manual or Aperture Priority";
                    CameraUtils.showError(errorLabelText, (short) 0);
                    return;
                }
                int shotCount;
                // The shot count is taken from the field as shown, which updateStepCalculations
                // may have filled; empty or non-numeric text gets an error.
                try {
                    shotCount = Integer.parseInt(shotCountField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    CameraUtils.showError("Please enter a valid number of shots.", (short) 0);
                    return;
                }
                // Cleared before the thread starts so a cancel left from an earlier run does not
                // stop this one; the work then runs on a plain thread, off the UI thread.
                cancelFocusStack = false;
                CameraActionRunnable action = new CameraActionRunnable(this, shotCount, bracketSwitch.isChecked(), 7);
                new Thread(action).start();
            }
            else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() != 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() != 0) {
                CameraCommandTask2 shotTask = new CameraCommandTask2(10);
                shotTask.text = "Taking configuration shot...";
                shotTask.execute(new Void[0]);
            }
        }
        else if (view.getId() == R.id.close_button) {
            // Posts this fragment on EventBus wrapped in a FragmentHolder; the fragment does not
            // remove itself here.
            EventBus.getDefault().post(new FragmentHolder(this));
        }
        else if (view.getId() == R.id.classic_start) {
            // Spinner positions 0 to 2 map to steps -1 to -3. Position -1
            // (Spinner.INVALID_POSITION, nothing selected) gives 0, and any position from 3 up
            // gives -4 or lower; both are rejected.
            int stepSize = -(stepSizeSpinner.getSelectedItemPosition()+1);
            if (stepSize <= -1 && stepSize >= -3) {
                int numShots;
                try {
                    numShots = Integer.parseInt(classicShotsField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    CameraUtils.showError("Please enter a valid number of shots.", (short) 0);
                    return;
                }
                cancelFocusStack = false;
                // FocusStackTask runs on its own thread with the negative step size and the parsed
                // shot count.
                FocusStackTask focusTask = new FocusStackTask(this, numShots, stepSize);
                new Thread(focusTask).start();
            } else {
                CameraUtils.showError("Please enter a valid step size.", (short) 0);
                return;
            }
        }
    }

    /**
     * Sticky, so the last value posted is replayed on each resume, and step size and shot count
     * are recomputed without any error dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PtpValueWrapperA event) {
        updateStepCalculations(false);
    }

    /**
     * Queues a DeferredTask on the main looper, so worker threads can call this; the task runs
     * after the current UI message finishes.
     */
    public final void postFocusAdjust(int adjustment) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DeferredTask(adjustment, 0, this));
    }
    /**
     * Writes the range label as "distance to near / near-to-far span"; e.g. near 0, current -40
     * and far -120 give "40/120". Without a start point it shows -currentStep over "?". IsNikon
     * values are divided by 15 for display, and only a complete pair calls
     * updateStepCalculations(true), which may show the aperture error.
     */
    public final void updateStepLabel() {
        if (hasStartPoint) {
            short nearDistance = (short) (nearStep - currentStep);
            short farDistance = (short) (nearStep - farStep);
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0) {
                nearDistance = (short) (nearDistance / 15);
                farDistance = (short) (farDistance / 15);
            }
            if (hasEndPoint) {
                rangeLabel.setText(String.format("%d/%d", nearDistance, farDistance));
                updateStepCalculations(true);
                return;
            } else {
                rangeLabel.setText(String.format("%d/?", nearDistance));
                return;
            }
        }
        int steps = -currentStep;
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0) {
            steps = steps / 15;
        }
        rangeLabel.setText(String.format("%d/?", steps));
    }

    /**
     * Receives the result of each focus move. Code 0x2001 updates currentStep, and code -24564
     * resets every point and flag after the lens-limit message. Any other code only shows an error
     * and leaves the positions as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortIntPair event) {
        switch (event.code) {
            case -24564: {
                DebugLog.warn();
                CameraUtils.showError("Cannot focus beyond lens maximum.", (short) 0);
                currentStep = 0;
                nearStep = 0x7fff;
                farStep = 0x7fff;
                hasStartPoint = false;
                hasEndPoint = false;
                CameraUtils.runOnMainThread(new ButtonStateRunnable(this, 12, null));
                return;
            }
            case 0x2001 : {
                int focusStepDelta = event.handle;
                // IsFuji reports an absolute position that replaces currentStep; other cameras
                // report a delta that is added to it.
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                    currentStep = (short)event.handle;
                } else {
                    // Scales IsCanon deltas up to the finest units, ×8 at step size 2 and ×25 at
                    // size 3, the inverse of adjustFocusToStep; e.g. a delta of 12 at size 2 adds
                    // 96.
                    if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0) {
                        int module_val = AppSettings.getFocusStepSize();
                        if (module_val == 2) {
                            focusStepDelta *= 8;
                        } else if (module_val == 3) {
                            focusStepDelta *= 25;
                        }
                    }
                    currentStep = (short)(currentStep+focusStepDelta);
                }
                updateStepLabel();
                break;
            }
            default: {
                DebugLog.error(event.code);
                CameraUtils.showError("Failed to adjust focus", event.code);
                return;
            }
        }
    }

    /**
     * Forgets the focal length so updateStartButton works it out again from
     * CRApplication.instance.resultCode, showing "Test Shot" on IsCanon or IsSony if that is 0.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FocalResetEvent event) {
        customFocalLength = 0;
        updateStartButton();
    }

    /**
     * Not sticky, so a mode change posted while paused is not replayed, though onResume calls
     * updateExposureControls anyway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModeChangedEvent event) {
        updateExposureControls();
    }

    /**
     * Sticky; re-checks stacking support and recomputes steps quietly on each resume as well as on
     * each new post.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PtpValueWrapperB event) {
        updateStackWarning();
        updateStepCalculations(false);
    }

    /**
     * Clears all points and flags and refreshes the buttons, except in alternate focus mode, where
     * nothing changes. Because the event is sticky, one posted event clears the points again on
     * every resume until that sticky event is removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LiveViewOffEvent event) {
        if (!AppSettings.isAlternateFocusMode()) {
            currentStep = 0;
            nearStep = 0x7fff;
            farStep = 0x7fff;
            hasStartPoint = false;
            hasEndPoint = false;
            CameraUtils.runOnMainThread(new ButtonStateRunnable(this, 12, null));
        }
    }

    /**
     * Of the focus-mode checks in updateExposureControls, only the IsSony and IsFuji branch
     * depends on focus mode, so other cameras skip the refresh.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FocusStatus status) {
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
            updateExposureControls();
        }
    }
    /**
     * Static entry point for relative focus moves. Alternate mode sends the raw count through
     * CameraCommandTask. Otherwise, with bidirectional true, the magnitude goes through
     * Comms_ConvertFocusSteps and the sign is put back; with false on IsFuji, direction × count
     * turns -5 into 5. The result goes to ModeResultTask mode 0.
     */
    public static void adjustFocus(int stepCount, boolean bidirectional) {
        if (AppSettings.isAlternateFocusMode()) {
            DebugLog.debug(stepCount);
            CameraCommandTask task = new CameraCommandTask(stepCount, 0);
            task.text = "Adjusting focus...";
            task.execute();
        } else {
            // A count of 0 counts as positive.
            int direction = stepCount < 0 ? -1 : 1;
            if (bidirectional) {
                int convertedSteps = PtpLibrary.INSTANCE.Comms_ConvertFocusSteps((short)Math.abs(stepCount));
                stepCount = direction * convertedSteps;
            } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
                stepCount = direction * stepCount;
            }
            ModeResultTask task = new ModeResultTask(0, (short) stepCount);
            task.text = "Adjusting focus...";
            task.execute();
        }
    }
    /**
     * Sets an absolute focus position through the IsFuji interface. When both the set and the
     * read-back return 0x2001, the position read from the camera replaces the one requested. A
     * ShortIntPair with the value and the last result is posted either way, so
     * onEvent(ShortIntPair) either updates currentStep or shows the failure code.
     */
    public static short setFocalDistance(short focalLength) {
        short result = PtpLibrary.INSTANCE.PtpFujiInterface_SetFocalDistance(focalLength);
        if (result == 0x2001) {
            // A one-element buffer receives the position, and sb.get() reads index 0 because
            // nothing has moved the buffer position.
            ShortBuffer sb = ShortBuffer.allocate(1);
            result = PtpLibrary.INSTANCE.PtpFujiInterface_GetFocusPosition(sb, (byte)1);
            if (result == 0x2001) {
                focalLength = sb.get();
            }
        }
        EventBus.getDefault().post(new ShortIntPair(focalLength, result));
        return result;
    }
    /**
     * Sends one packaged relative move: steps carries the sign, scaled by the focus step size on
     * IsCanon, and absSteps carries the count; e.g. stepCount -3 at IsCanon size 2 sends (-2, 3).
     */
    public static short stepFocus(int stepCount) {
        int direction = stepCount < 0 ? -1 : 1;
        int steps = direction;
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0) {
            int modf = AppSettings.getFocusStepSize();
            steps = modf * direction;
        }
        int absSteps = Math.abs(stepCount);
        short result = PtpLibrary.INSTANCE.Comms_SendPackagedFocusChange(steps, (short)absSteps);
        // IsFuji then reads the absolute position and posts it only when the read returns 0x2001,
        // so a failed read posts nothing.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() > 0) {
            ShortBuffer sb = ShortBuffer.allocate(1);
            result = PtpLibrary.INSTANCE.PtpFujiInterface_GetFocusPosition(sb, (byte)1);
            if (result == 0x2001) {
                EventBus.getDefault().post(new ShortIntPair(sb.get(), (short) 0x2001));
            }
        } else {
            // Other cameras post the signed count with the send result; for IsCanon at sizes 2 and
            // 3 the handler scales it to finest units.
            EventBus.getDefault().post(new ShortIntPair(absSteps*direction, result));
        }
        return result;
    }
}
