/*
 * Builds the camera-control panel of property buttons, mode toggles and capture buttons, and keeps
 * it in step with the camera through EventBus. onCreateView inflates the layout and shows or hides
 * containers according to the PtpLibrary capability queries. onResume registers for events and
 * attaches listeners, and onPause detaches both in matching order. Property values arrive as
 * sticky main-thread events, each routed to a container, mostly through applyPropertyWhenLaidOut,
 * so a container that has not been measured yet still receives its value after layout. Taps post
 * events or open value dialogs, presses on the two capture buttons go to
 * CameraFragment.runInBackground, and the exposure scale in exposureFragment is fed by several
 * handlers and guarded by exposureUpdating.
 */
package com.jalvebex.jalvebex2.gui;

import androidx.appcompat.app.AlertDialog;

import androidx.preference.PreferenceManager;
import support.ClickListener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.camera.BooleanPair;
import app.camera.HostModeEvent;
import events.ExposureValueEvent;
import app.camera.FlagHolderK;
import app.camera.FocusStatus;
import app.camera.FragmentHolderE;
import app.camera.ModeChangedEvent;
import app.camera.FlagHolderM;
import app.camera.OlcInfoHolder;
import app.camera.PtpValueWrapperA;
import app.camera.PtpValueWrapperB;
import app.camera.PtpValueWrapperC;
import app.camera.PtpValueWrapperD;
import app.camera.PtpValueWrapperE;
import app.camera.PtpValueWrapperF;
import app.camera.PtpValueWrapperG;
import app.camera.PtpValueWrapperH;
import app.camera.PtpValueWrapperJ;
import app.camera.PtpValueWrapperK;
import app.camera.PtpValueWrapperL;
import app.camera.PtpValueWrapperM;
import app.camera.PtpValueWrapperN;
import app.camera.PtpValueWrapperN2;
import app.camera.PtpValueWrapperO;
import app.camera.PtpValueWrapperP;
import app.camera.PtpValueWrapperQ;
import app.camera.PtpValueWrapperR;
import app.camera.PtpValueWrapperS;
import app.camera.PtpValueWrapperT;
import app.camera.PtpValueWrapperU;
import app.camera.PtpValueWrapperY;
import app.camera.MovieModeChangedEvent;
import events.LiveViewToggleEvent;
import app.camera.IntHolder;
import app.camera.BulbModeEvent;

import app.camera.tasks.CameraUtils;

import app.ui.ButtonStateRunnable;

import app.ui.icons.GlobalLayoutDispatcher;

import app.camera.ui.DeferredTask;
import app.camera.ui.ExposureCompensationDialog;
import app.camera.ui.ExposureFragment;
import app.camera.ui.FocusStackFragment;
import app.camera.ui.HdrFragment;
import app.camera.ui.ImageFormatDialogFragment;
import app.camera.ui.PropertiesRunnable;
import app.camera.ui.PropertyLayoutListener;
import app.camera.ui.PropertyToggleFragment;
import app.camera.ui.TimerFragment;
import app.camera.ui.ValueGridDialogFragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.OlcInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.tabs.TripodTabFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import logging.DebugLog;

import java.nio.FloatBuffer;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the camera property buttons and the capture controls.
 */
public class PropertiesFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Replaced by EventBus.getDefault() again in onResume; both register and unregister go through
     * this field, so they always act on the same bus instance.
     */
    public EventBus eventBus = EventBus.getDefault();
    /**
     * Created afresh on each BulbModeEvent whose value is true and set back to null when it is
     * false, so null means no bulb timer is scheduled. The no-argument Handler binds to the looper
     * of the calling thread, and the subscriber runs on the main thread, so its callbacks run
     * there too.
     */
    public Handler timerHandler;
    /**
     * Reset to 0 whenever a bulb timer starts; countdownTicker is the runnable posted to
     * timerHandler for that timer.
     */
    public int countdownSeconds;
    /**
     * One shared instance is posted to timerHandler one second after a bulb start; clearing all
     * callbacks on that handler cancels it.
     */
    public final PropertiesRunnable countdownTicker = new PropertiesRunnable(this,1);
    public PropertyButtonContainer exposureContainer;
    public PropertyButtonContainer shutterContainer;
    public PropertyButtonContainer apertureContainer;
    public PropertyButtonContainer isoContainer;
    public PropertyButtonContainer imageQualityContainer;
    public PropertyButtonContainer driveModeContainer;
    public PropertyButtonContainer meteringContainer;
    public PropertyButtonContainer imageFormatContainer;
    public PropertyButtonContainer saveToCardContainer;
    public PropertyButtonContainer movieExposureContainer;
    public PropertyButtonContainer movieQualityContainer;
    public PropertyButtonContainer movieModeContainer;
    public PropertyButtonContainer movieIsoContainer;
    public PropertyButtonContainer liveViewContainer;
    public PropertyButtonContainer movieFocusContainer;
    public PropertyButtonContainer mirrorlessContainer;
    public FrameLayout sonyPanel;
    /**
     * sonyContainerA and sonyContainerB are assigned only when the library reports a Sony camera
     * and stay null otherwise; every use in this class first checks one of them for null.
     */
    public PropertyButtonContainer sonyContainerA;
    public PropertyButtonContainer sonyContainerB;
    public ToggleImageButton liveViewToggle;
    public ToggleImageButton movieToggle;
    public ToggleImageButton focusStackToggle;
    public Button shutterButton;
    /**
     * Its text outlives a rebuilt view: onCreateView reads the old label before reassigning the
     * field, so "Record", "Stop" or a bulb time carries over to the new button.
     */
    public AppCompatButton captureButton;
    public ImageButton incrementalFocusButton;
    public ImageButton secondaryButton;
    public ImageButton settingsButton;
    public ImageButton tripodButton;
    public ExposureCompensationFragment exposureFragment;
    /**
     * Set to true by the OlcInfoHolder handler whenever it draws an exposure level; while it is
     * true, updateExposureCompensation returns without touching the scale, so property-driven
     * updates cannot replace the OLC reading.
     */
    public boolean exposureUpdating;
    /**
     * Created on first use by the OlcInfoHolder handler and reused after that; its callbacks are
     * cleared before each new post, so at most one delayed PropertiesRunnable from that path is
     * pending at a time.
     */
    public Handler delayHandler;
    /**
     * Time in milliseconds of the last qualifying raw-format check in the PtpValueWrapperC
     * handler. It starts at 0, so the first check is always past the 3000 ms window.
     */
    public long lastWarningTime=0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_properties, container, false);

        // Retaining the instance keeps fields such as captureButton alive across activity
        // recreation, and the label carry-over below depends on that.
        setRetainInstance(true);

        // buttons
        incrementalFocusButton = (ImageButton) v.findViewById(R.id.focusButton);
        incrementalFocusButton.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the focus button's space in the layout; onResume
        // repeats this check every time the fragment resumes.
        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsIncrementalFocusSupported()>0)
            incrementalFocusButton.setVisibility(View.VISIBLE);
        else
            incrementalFocusButton.setVisibility(View.INVISIBLE);

        secondaryButton = (ImageButton) v.findViewById(R.id.secondaryButton);
        secondaryButton.setOnClickListener(this);

        // The view with id resetButton is stored as settingsButton; onClick opens a TimerFragment
        // for that id.
        settingsButton = (ImageButton) v.findViewById(R.id.resetButton);
        settingsButton.setOnClickListener(this);

        tripodButton = (ImageButton) v.findViewById(R.id.tripodButton);
        tripodButton.setOnClickListener(this);

        shutterButton        = (Button)v.findViewById(R.id.shutterPosition);
        // The old text must be read before captureButton is reassigned. On first creation the
        // field is null and the label defaults to "Capture"; in a retained instance the old
        // button's label is copied onto the new one.
        String buttonText   = (captureButton == null) ? "Capture" : captureButton.getText().toString();
        captureButton       = (AppCompatButton)v.findViewById(R.id.captureButton);
        captureButton.setText(buttonText);
        liveViewToggle      = (ToggleImageButton)v.findViewById(R.id.liveViewButton);
        liveViewToggle.setOnClickListener(this);
        movieToggle         = (ToggleImageButton)v.findViewById(R.id.movieButton);
        movieToggle.setOnClickListener(this);
        focusStackToggle    = (ToggleImageButton)v.findViewById(R.id.focusStackButton);
        focusStackToggle.setOnClickListener(this);

        // property containers
        exposureContainer       = (PropertyButtonContainer)v.findViewById(R.id.exposureContainer);
        shutterContainer        = (PropertyButtonContainer)v.findViewById(R.id.shutterContainer);
        apertureContainer       = (PropertyButtonContainer)v.findViewById(R.id.apertureContainer);
        isoContainer            = (PropertyButtonContainer)v.findViewById(R.id.isoContainer);
        imageQualityContainer   = (PropertyButtonContainer)v.findViewById(R.id.imageQualityContainer);
        driveModeContainer      = (PropertyButtonContainer)v.findViewById(R.id.driveModeContainer);
        meteringContainer       = (PropertyButtonContainer)v.findViewById(R.id.meteringContainer);
        imageFormatContainer    = (PropertyButtonContainer)v.findViewById(R.id.imageFormatContainer);
        saveToCardContainer     = (PropertyButtonContainer)v.findViewById(R.id.saveToCardContainer);
        // exposureFragment is a child fragment declared in the layout; onPause, onResume and
        // several handlers dereference it and its propertyButton without a null check, so the
        // layout must contain it.
        exposureFragment        = (ExposureCompensationFragment)getChildFragmentManager().findFragmentById(R.id.exposureFragment);

        // movie containers
        movieExposureContainer      = (PropertyButtonContainer)v.findViewById(R.id.movieExposureContainer);
        movieQualityContainer       = (PropertyButtonContainer)v.findViewById(R.id.movieQualityContainer);
        movieModeContainer          = (PropertyButtonContainer)v.findViewById(R.id.movieModeContainer);
        movieIsoContainer           = (PropertyButtonContainer)v.findViewById(R.id.movieIsoContainer);
        liveViewContainer           = (PropertyButtonContainer)v.findViewById(R.id.liveViewCatecontainer);
        movieFocusContainer         = (PropertyButtonContainer)v.findViewById(R.id.movieFocusContainer);
        mirrorlessContainer         = (PropertyButtonContainer)v.findViewById(R.id.mirrorlessContainer);

        // additional Sony
        sonyPanel = (FrameLayout)v.findViewById(R.id.sonyPanel);
        // For Sony the panel itself is hidden while both extra containers are shown. They are
        // looked up only here, which is why they stay null for other makes.
        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsSony()>0) {
            sonyPanel.setVisibility(View.GONE);

            sonyContainerA = (PropertyButtonContainer)v.findViewById(R.id.sonyContainerA);
            sonyContainerA.setVisibility(View.VISIBLE);
            sonyContainerB = (PropertyButtonContainer)v.findViewById(R.id.sonyContainerB);
            sonyContainerB.setVisibility(View.VISIBLE);
        }

        // add or replace alternate properties
        if(PtpLibrary.INSTANCE.PtpNikonInterface_IsMirrorless()>0) {
            // On mirrorless bodies mirrorlessContainer takes the slot of imageFormatContainer;
            // updateLiveViewControls performs the same swap for other Nikon bodies, but only while
            // live view is on.
            imageFormatContainer.setVisibility(View.GONE);
            mirrorlessContainer.setVisibility(View.VISIBLE);
        }

        // Fuji cameras get no drive-mode button; only updateLiveViewControls makes
        // driveModeContainer visible again, and only on its Nikon path.
        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji()>0) {
            driveModeContainer.setVisibility(View.GONE);
        }

        // Registers a GlobalLayoutDispatcher built with 7 and this fragment on the view tree; a
        // global layout listener is called on every layout pass for as long as it stays
        // registered.
        ViewTreeObserver observer = incrementalFocusButton.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new GlobalLayoutDispatcher(7,this));

        return v;
    }


    /**
     * Applies a property to a container right away if the container already has a width; otherwise
     * it defers the property to a PropertyLayoutListener on the container's view tree. A width of
     * 0 is taken to mean no layout pass has happened yet, which covers events delivered between
     * onCreateView and the first layout. A null container or property is logged and ignored, so
     * handlers can pass the raw event value without checking it.
     */
    public static void applyPropertyWhenLaidOut(PropertyButtonContainer container, CRProperty property) {
        if (container == null || property == null) {
            DebugLog.logUnexpectedNull();
            return;
        }

        // wait for the first layout pass before applying the property
        if (container.getWidth() == 0) {
            // Each deferred call adds its own listener, so several events arriving before layout
            // each queue a separate PropertyLayoutListener on the same tree.
            ViewTreeObserver obs = container.getViewTreeObserver();
            obs.addOnGlobalLayoutListener(new PropertyLayoutListener(container, property));
        } else {
            container.setProperty(property);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering first stops event handlers from touching views while the listeners are
        // removed. Non-sticky updates posted while paused are lost; only sticky ones can be
        // replayed when onResume registers again.
        eventBus.unregister(this);

        // This list must match the one in onResume(). A container attached there but not cleared
        // here keeps calling back into this fragment.
        exposureContainer.setOnClickListener(null);
        // This list must keep the same members as the one in onResume, including the Sony
        // containers at the end.
        shutterContainer.setOnClickListener(null);
        movieQualityContainer.setOnClickListener(null);
        apertureContainer.setOnClickListener(null);
        movieExposureContainer.setOnClickListener(null);
        isoContainer.setOnClickListener(null);
        movieModeContainer.setOnClickListener(null);
        movieIsoContainer.setOnClickListener(null);
        meteringContainer.setOnClickListener(null);
        driveModeContainer.setOnClickListener(null);
        liveViewContainer.setOnClickListener(null);
        imageQualityContainer.setOnClickListener(null);
        saveToCardContainer.setOnClickListener(null);
        imageFormatContainer.setOnClickListener(null);
        movieFocusContainer.setOnClickListener(null);  // Canon focus
        mirrorlessContainer.setOnClickListener(null);

        // The property button inside exposureFragment also reports to this fragment's onClick, so
        // it is detached along with the containers.
        exposureFragment.propertyButton.setOnClickListener(null);
        liveViewToggle.setOnClickListener(null);
        movieToggle.setOnClickListener(null);
        focusStackToggle.setOnClickListener(null);
        // The two capture buttons use touch listeners instead of click listeners, because onTouch
        // needs separate press and release events.
        shutterButton.setOnTouchListener(null);
        captureButton.setOnTouchListener(null);

        // Only sonyContainerA is checked, because onCreateView assigns both Sony containers
        // together.
        if(sonyContainerA!=null) {
            sonyContainerA.setOnClickListener(null);
            sonyContainerB.setOnClickListener(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        eventBus = EventBus.getDefault();
        // With sticky subscriptions, register can deliver the latest sticky event of each
        // subscribed type straight away on this thread, before any of the listeners below are
        // attached.
        eventBus.register(this);

        exposureContainer.setOnClickListener(this);
        shutterContainer.setOnClickListener(this);
        movieQualityContainer.setOnClickListener(this);
        apertureContainer.setOnClickListener(this);
        movieExposureContainer.setOnClickListener(this);
        isoContainer.setOnClickListener(this);
        movieModeContainer.setOnClickListener(this);
        movieIsoContainer.setOnClickListener(this);
        meteringContainer.setOnClickListener(this);
        driveModeContainer.setOnClickListener(this);
        liveViewContainer.setOnClickListener(this);
        imageQualityContainer.setOnClickListener(this);
        saveToCardContainer.setOnClickListener(this);
        imageFormatContainer.setOnClickListener(this);
        movieFocusContainer.setOnClickListener(this);  // Canon focus
        mirrorlessContainer.setOnClickListener(this);

        exposureFragment.propertyButton.setOnClickListener(this);
        liveViewToggle.setOnClickListener(this);
        movieToggle.setOnClickListener(this);
        focusStackToggle.setOnClickListener(this);
        shutterButton.setOnTouchListener(this);
        captureButton.setOnTouchListener(this);

        if(sonyContainerA!=null) {
            sonyContainerA.setOnClickListener(this);
            sonyContainerB.setOnClickListener(this);
        }

        // show hidden buttons for Canon and AF
        if(PtpLibrary.INSTANCE.PtpGenericInterface_SupportsHalfPress()>0) {
            // With half-press support the shutter button is shown for Canon or when autofocus is
            // reported, and is otherwise left as it was, which keeps any visibility set earlier by
            // the FocusStatus handler. Without half-press support it is removed.
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon() > 0 || PtpLibrary.INSTANCE.PtpGenericInterface_IsFocusAuto()>0)
                shutterButton.setVisibility(View.VISIBLE);
        } else
            shutterButton.setVisibility(View.GONE);

        // update the layout if we are in any mode
        int mode = CRApplication.instance.mode;
        // Mode 2 rebuilds the live-view layout, 3 switches to the recording layout, and 4 puts the
        // capture button in shutter state 3 ("Stop", toggles locked). Any other mode leaves the
        // layout as it is.
        if ( mode == 2)
            updateLiveViewControls(true);
        else if ( mode == 3)
            setRecordingMode(true);
        else if ( mode == 4)
            setShutterState(3);

        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsIncrementalFocusSupported()>0)
            incrementalFocusButton.setVisibility(View.VISIBLE);
        else
            incrementalFocusButton.setVisibility(View.INVISIBLE);

        // check setting for live view image for sony to enable secondary button
        Context context;
        // The assignment to context inside the condition runs only when the Sony check passes,
        // because && short-circuits. For Sony the secondary button is hidden unless the
        // sync-live-view preference is on (default false); for every other make it is shown.
        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsSony()>0 &&
                !PreferenceManager.getDefaultSharedPreferences(context = CRApplication.instance.getApplicationContext()).getBoolean(
                        context.getString(R.string.sync_liveview_image_key), false))
            secondaryButton.setVisibility(View.INVISIBLE);
        else
            secondaryButton.setVisibility(View.VISIBLE);


        // update properties for movie support
        movieToggle.setEnabled(PtpLibrary.INSTANCE.PtpGenericInterface_SupportsMovieRecording()>0);
        // Both toggles follow camera support on each resume, which overrides any lock left by
        // setShutterState. Afterwards a fresh background thread runs PropertiesRunnable with code
        // 0, so that work stays off the main thread.
        liveViewToggle.setEnabled(PtpLibrary.INSTANCE.PtpGenericInterface_SupportsLiveView()>0);

        (new Thread(new PropertiesRunnable(this,0))).start();
    }

    /**
     * Redraws the exposure scale around ev, taking its limits from the library: maximum and
     * minimum compensation for the recording or still case, a bracket range symmetric around zero,
     * and the step size. updateView runs after every single assignment, so each intermediate state
     * is drawn. The byte passed to both limit queries is 1 when mode is 3 or 4 and 0 otherwise.
     * For example, a maximum bracket stop of 3.0 gives offsets from -3.0 to 3.0.
     */
    public final void updateExposureCompensation(float ev) {

        DebugLog.log(ev);

        // The value is logged before this check, so calls that are ignored still appear in the
        // log.
        if(exposureUpdating)
            return;

        int mode = CRApplication.instance.mode;
        boolean canonRecording = (mode == 3) || (mode == 4);

        exposureFragment.centerExposure = ev;
        exposureFragment.updateView();
        exposureFragment.maxStop = PtpLibrary.INSTANCE.PtpGenericInterface_MaxExposureCompensationStop((byte) (canonRecording ? 1 : 0));
        exposureFragment.updateView();
        exposureFragment.minStop = PtpLibrary.INSTANCE.PtpGenericInterface_MinExposureCompensationStop((byte) (canonRecording ? 1 : 0));  // recording
        exposureFragment.updateView();
        exposureFragment.maxStopOffset = PtpLibrary.INSTANCE.PtpGenericInterface_MaxExposureBracketStop();
        exposureFragment.updateView();
        exposureFragment.minStopOffset = -PtpLibrary.INSTANCE.PtpGenericInterface_MaxExposureBracketStop();
        exposureFragment.updateView();
        exposureFragment.spacing = PtpLibrary.INSTANCE.PtpGenericInterface_ExposureCompensationStepSize();
        exposureFragment.updateView();
    }

    /**
     * Sets the live-view toggle's checked state and, on Nikon bodies that are not mirrorless,
     * swaps containers between the still and live-view layouts. Each swap is applied only if the
     * camera supports its gating property: 53665 for the drive-mode/live-view pair and 53345 for
     * the image-format/mirrorless pair. Pairs whose property is unsupported keep their current
     * visibility, and other makes only get the toggle update.
     */
    public final void updateLiveViewControls(boolean enabled) {
        // disable other controls
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0 && PtpLibrary.INSTANCE.PtpNikonInterface_IsMirrorless()==0) {
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53665) > 0) {
                if (enabled) {
                    driveModeContainer.setVisibility(View.GONE);
                    liveViewContainer.setVisibility(View.VISIBLE);
                } else {
                    driveModeContainer.setVisibility(View.VISIBLE);
                    liveViewContainer.setVisibility(View.GONE);
                }
            }
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53345) > 0) {
                if(enabled) {
                    imageFormatContainer.setVisibility(View.GONE);
                    mirrorlessContainer.setVisibility(View.VISIBLE);
                }else{
                    imageFormatContainer.setVisibility(View.VISIBLE);
                    mirrorlessContainer.setVisibility(View.GONE);
                }
            }
        }

        liveViewToggle.setChecked(enabled);

        if (CRApplication.instance.mode == 2
                && PtpLibrary.INSTANCE.PtpGenericInterface_IsFocusStackSupported()==0
                && PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0)
            liveViewToggle.setEnabled(false);
        liveViewToggle.setEnabled(true);
    }

    /**
     * Swaps the containers between the still and movie layouts and relabels the capture button.
     * For Nikon, mode, ISO, exposure, aperture, quality and shutter swap every time, while focus
     * and metering swap only when their gating properties are supported; for Canon only focus and
     * image format change. Entering recording posts a PtpValueWrapperM read from 53675, and its
     * handler acts only if mode is already 3 or 4; leaving posts a PtpValueWrapperS, which acts
     * only outside those modes.
     */
    public final void setRecordingMode(boolean recording) {
        if(recording) {

            // enable/disable others
            if(PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0) {
                movieModeContainer.setVisibility(View.VISIBLE);
                isoContainer.setVisibility(View.GONE);
                movieExposureContainer.setVisibility(View.VISIBLE);
                apertureContainer.setVisibility(View.GONE);
                movieQualityContainer.setVisibility(View.VISIBLE);
                shutterContainer.setVisibility(View.GONE);
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53754) > 0) {
                    imageFormatContainer.setVisibility(View.GONE);
                    movieFocusContainer.setVisibility(View.VISIBLE);
                }
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53675) > 0) {
                    CRProperty prop = CRProperty.readProperty(53675);
                    // The post is delivered synchronously on the main thread, so the
                    // PtpValueWrapperM handler runs before this method returns.
                    EventBus.getDefault().post(new PtpValueWrapperM(prop));
                }
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53679) > 0) {
                    movieIsoContainer.setVisibility(View.VISIBLE);
                    meteringContainer.setVisibility(View.GONE);
                }
            } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon()>0) {
                // for Canon, show focus option but no photo format
                movieFocusContainer.setVisibility(View.VISIBLE);
                imageFormatContainer.setVisibility(View.GONE); // photo format
            }

            // This label can be replaced later by setShutterState, the mirror-up handler or the
            // bulb timer.
            captureButton.setText("Record");

        } else {

            // enable pictures stuff
            if(PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0) {
                movieModeContainer.setVisibility(View.GONE);
                isoContainer.setVisibility(View.VISIBLE);
                movieExposureContainer.setVisibility(View.GONE);
                apertureContainer.setVisibility(View.VISIBLE);
                movieQualityContainer.setVisibility(View.GONE);
                shutterContainer.setVisibility(View.VISIBLE);
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53675) > 0) {
                    CRProperty prop = CRProperty.readProperty(20496);
                    EventBus.getDefault().post(new PtpValueWrapperS(prop));
                }
                if (PtpLibrary.INSTANCE.PtpGenericInterface_IsPropertySupported(53754) > 0) {
                    imageFormatContainer.setVisibility(View.VISIBLE);
                    movieFocusContainer.setVisibility(View.GONE);
                }
                movieIsoContainer.setVisibility(View.GONE);
                meteringContainer.setVisibility(View.VISIBLE);
            } else if (PtpLibrary.INSTANCE.PtpGenericInterface_IsCanon()>0) {
                // show photo format for Canon
                movieFocusContainer.setVisibility(View.GONE);
                imageFormatContainer.setVisibility(View.VISIBLE);
            }

            captureButton.setText("Capture");
        }

        movieToggle.setChecked(recording);
        shutterButton.setEnabled(!recording);
    }

    /**
     * Maps a shutter state to the capture label and the toggles. State 3 shows "Stop" and locks
     * both toggles; 2 shows "Record" and unlocks them, with movie only if supported; 1 shows
     * "Capture" and leaves the toggles alone. Any other value changes nothing. onResume calls this
     * with 3 for mode 4, and IntHolder events pass their value straight in.
     */
    public final void setShutterState(int state) {

        if (state==3){
            captureButton.setText("Stop");
            liveViewToggle.setEnabled(false);
            movieToggle.setEnabled(false);
        } else if (state==2){
            captureButton.setText("Record");
            liveViewToggle.setEnabled(true);
            movieToggle.setEnabled(PtpLibrary.INSTANCE.PtpGenericInterface_SupportsMovieRecording()>0);
        } else if (state==1){
            captureButton.setText("Capture");
        }

    }

    /**
     * Dispatches on view id first and falls back to PropertyButton instances, so a PropertyButton
     * whose id matched an earlier branch would never reach the property dialogs. The focus,
     * settings, secondary and tripod buttons post a FragmentHolderE wrapping a new dialog instead
     * of showing it here; the exposure and property buttons show their dialogs directly.
     */
    @Override
    public final void onClick(View v) {

        int vid = v.getId();
        // Toggle clicks post the toggle's checked field as it is when the click arrives; three
        // different event types keep live view, movie and focus stacking apart.
        if ( vid == R.id.liveViewButton ) {
            EventBus.getDefault().post(new LiveViewToggleEvent(liveViewToggle.checked));

        } else if ( vid == R.id.movieButton ) {
            // post and event
            EventBus.getDefault().post(new FlagHolderM(movieToggle.checked));

        } else if ( vid == R.id.focusStackButton) {
            EventBus.getDefault().post(new FlagHolderK(focusStackToggle.checked));

        } else if(vid == R.id.focusButton) {
            FocusStackFragment dialog = new FocusStackFragment();
            EventBus.getDefault().post(new FragmentHolderE(dialog));

        } else if(vid == R.id.resetButton){
            TimerFragment dialog = new TimerFragment();
            EventBus.getDefault().post(new FragmentHolderE(dialog));

        } else if(vid == R.id.secondaryButton){
            HdrFragment dialog = new HdrFragment();
            EventBus.getDefault().post(new FragmentHolderE(dialog));

        } else if(vid == R.id.tripodButton){
            TripodTabFragment dialog = new TripodTabFragment();
            EventBus.getDefault().post(new FragmentHolderE(dialog));

        } else if(v.getId() == R.id.sub_exp_prop_button) {
            // Both properties are read fresh on every click rather than taken from
            // exposureContainer.
            CRProperty exposureProperty = CRProperty.readProperty(
                    PtpLibrary.INSTANCE.PtpGetExposureCompensationPropertyCode());
            CRProperty bracketProperty = CRProperty.readProperty(
                    PtpLibrary.INSTANCE.PtpGetExposureBracketingPropertyCode());

            // use exposure from movie mode for Nikon
            if(PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0){
                // Nikon in mode 3 or 4 uses property 53675 as the compensation source, the same
                // property setRecordingMode posts when recording starts.
                int mode = CRApplication.instance.mode;
                if(mode==3 || mode==4)
                    exposureProperty = CRProperty.readProperty(53675);
            }

            // A compensation property is required. A missing bracketing property is tolerated only
            // for Fuji, in which case the dialog receives a null bracketProperty.
            if(exposureProperty == null || (bracketProperty == null && PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji()==0)){
                return;
            }

            ExposureFragment dialog = new ExposureFragment();
            DebugLog.log();

            dialog.compensationProperty = exposureProperty;
            dialog.bracketProperty = bracketProperty;
            // Shown with the child fragment manager, unlike the property dialogs below, which use
            // the parent manager.
            dialog.show(getChildFragmentManager(), "PropertiesFragment");

        } else if(v instanceof PropertyButton) {

            PropertyButton button = (PropertyButton)v;
            // The property is whatever the last event applied to the button's container; a
            // container that has never received one is logged and the click is dropped.
            CRProperty property = button.getParentContainer().getProperty();
            if(property==null){
                CameraUtils.logTaggedMessage(null,"No property found for property button: "+button.getText());
                return;
            }

            // Nikon: reread the property description before showing it
            if(PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0 && property.propertyCode==20487){
                // For Nikon, property 20487 has its description refreshed in the library and is
                // reread before display; if the reread fails or lists no valid values, the click
                // is dropped without a message.
                PtpLibrary.INSTANCE.PtpGenericInterface_RefreshPropertyDescription(20487);
                property = CRProperty.readProperty(20487);
                if(property==null || property.validValues.size()==0)
                    return;
            }

            // Sony cameras without normal property controls use a separate dialog
            if(PtpLibrary.INSTANCE.PtpGenericInterface_IsSony()>0 && PtpLibrary.INSTANCE.PtpSonyInterface_SupportsNormalPropertyControls()==0 &&
                    (property.propertyCode==20487 || property.propertyCode==20496)) {

                // Branches are tried in order and the first match wins: the Sony compensation
                // dialog, then the Nikon auto-ISO toggle, then the generic grids.
                ExposureCompensationDialog dialog = new ExposureCompensationDialog();
                FragmentManager prev = getParentFragmentManager();
                DebugLog.log(property.name);
                dialog.property = property;
                dialog.show(prev, ExposureCompensationDialog.class.getName());

            }else if(PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0 &&
                    (property.propertyCode==53429)
                    && (PtpLibrary.INSTANCE.PtpGenericInterface_IsAutoIso()>0)){

                // show nested dialogs for Nikon AUTO ISO
                CRProperty autoIsoProperty = CRProperty.readProperty(53332);

                // The dialog edits property 53332, read fresh, rather than the tapped 53429.
                PropertyToggleFragment dialog = new PropertyToggleFragment();
                FragmentManager prev = getParentFragmentManager();
                DebugLog.log(autoIsoProperty.name);
                dialog.property = autoIsoProperty;
                dialog.show(prev, PropertyToggleFragment.class.getName());

            }
            else {
                // An empty value list is only logged; the dialog still opens.
                if (property.validValues.size() == 0) {
                    CameraUtils.logTaggedMessage(null, "No valid values found for " + property.name);
                }

                // Image format gets its own dialog type and every other property uses the value
                // grid; the tags here are fixed strings, while the branches above use class names.
                if (property.propertyCode == PtpLibrary.INSTANCE.PtpGetImageFormatPropertyCode()) {
                    ImageFormatDialogFragment dialog = new ImageFormatDialogFragment();
                    FragmentManager prev = getParentFragmentManager();
                    DebugLog.log(property.name);
                    dialog.property = property;
                    dialog.show(prev, "ImageFormatGridView");
                } else {
                    ValueGridDialogFragment dialog = new ValueGridDialogFragment();
                    FragmentManager prev = getParentFragmentManager();
                    DebugLog.log(property.name);
                    dialog.property = property;
                    dialog.show(prev, "PropertiesGridView");
                }
            }
        }
    }

    /**
     * Turns a live exposure reading into compensation on the scale, but only outside modes 3 and
     * 4, and only when the auto-exposure property can be read and the library reports its value as
     * manual. The PtpValueWrapperB handler posts this event for Nikon in manual mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ExposureValueEvent event) {
        DebugLog.log();

        // only handle these events if we are not currently shooting
        int mode = CRApplication.instance.mode;
        if (mode == 4 || mode == 3)
            return;

        // only applies in manual exposure mode
        CRProperty autoExposureProperty = CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetAutoExposurePropertyCode());
        if (autoExposureProperty == null || PtpLibrary.INSTANCE.PtpGenericInterface_IsAutoExposureModeManual(autoExposureProperty.value) == 0)
            return;

        // handle the update
        int value = ((CRProperty) event.value).value; // signed byte in sixths of a stop
        // Worked example: a raw 250 (0xFA) becomes 250 - 256 = -6, which is -1.0 EV; a raw 9 stays
        // 9 and gives 1.5 EV.
        if(value>=0x80) {
            value -= 0x100; // handle possible negative values
        }
        float expEv = (float)value/6.0F;  // converts to EV
        updateExposureCompensation(expEv);
    }


    /**
     * Turns press and release on the two capture buttons into background calls through
     * CameraFragment. The first BooleanPair value separates the capture button (true) from the
     * shutter-position button (false), and the second is true on ACTION_DOWN and false on
     * ACTION_UP. Other actions, such as ACTION_MOVE or ACTION_CANCEL, send nothing.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(v.getId()==R.id.captureButton){
            if(event.getAction()==MotionEvent.ACTION_DOWN)
                CameraFragment.runInBackground(new BooleanPair(true, true));
            else if(event.getAction()==MotionEvent.ACTION_UP)
                CameraFragment.runInBackground(new BooleanPair(true, false));
            // Returning true consumes the whole gesture for the capture button, so no click is
            // generated for it. The shutter-position button falls through to false and keeps the
            // button's default touch handling.
            return true;
        } else if(v.getId()==R.id.shutterPosition){
            if(event.getAction()==MotionEvent.ACTION_DOWN)
                CameraFragment.runInBackground(new BooleanPair(false, true));
            else if(event.getAction()==MotionEvent.ACTION_UP)
                CameraFragment.runInBackground(new BooleanPair(false, false));
        }
        return false;
    }

    /**
     * Filters ISO updates for Nikon before they reach isoContainer. With auto ISO on, only
     * property 53429 passes, and it is marked writable on the object the event carries. With auto
     * ISO off, only the library's ISO property code passes. Other makes accept every value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperD holder) {

        CRProperty property = (CRProperty)holder.value;
        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon()>0) {
            if (PtpLibrary.INSTANCE.PtpGenericInterface_IsAutoIso() > 0) {
                if (property.propertyCode == 53429)
                    property.writeEnabled = true;
                else
                    return;
            } else {
                if(PtpLibrary.INSTANCE.PtpGetIsoPropertyCode()!=property.propertyCode)
                    return;
            }
        }

        applyPropertyWhenLaidOut(isoContainer, property);

    }

    /**
     * Picks the ISO property for isoContainer from the event value: a positive value selects
     * 53429, and zero or a negative value selects the library's ISO code. The chosen property is
     * reread and applied immediately, without waiting for layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperU holder) {
        CRProperty property = (CRProperty)holder.value;
        if(property.value>0) {
            property = CRProperty.readProperty(53429);
            isoContainer.setProperty(property);
        }else {
            property = CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetIsoPropertyCode());
            isoContainer.setProperty(property);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperM holder) {

        // handle the update
        int mode = CRApplication.instance.mode;
        // Movie compensation is used only in modes 3 and 4; the raw value goes through the
        // library's stop conversion before the scale is redrawn.
        if (mode == 3 || mode == 4) {
            int value = ((CRProperty) holder.value).value;
            updateExposureCompensation(PtpLibrary.INSTANCE.PtpGenericInterface_StopForExposureCompensationValue(value));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(HostModeEvent holder) {

        // Only Fuji reacts to host-mode changes; other makes keep the states set in onResume.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji() == 0)
            return;

        // enable or disable buttons, leaving enabled the camera properties section
        boolean connectionEstablished = holder.value;
        if(connectionEstablished){
            captureButton.setEnabled(true);
            shutterButton.setEnabled(true);
            settingsButton.setEnabled(true);
            incrementalFocusButton.setEnabled(PtpLibrary.INSTANCE.PtpGenericInterface_IsIncrementalFocusSupported()>0);
            Context context;
            // The same rule as the visibility check in onResume, expressed as enabled state:
            // disabled only for Sony with the sync-live-view preference off.
            secondaryButton.setEnabled(!(PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() != 0
                    && !PreferenceManager.getDefaultSharedPreferences(context = CRApplication.instance.getApplicationContext())
                    .getBoolean(context.getString(R.string.sync_liveview_image_key), false)));
            movieToggle.setEnabled(PtpLibrary.INSTANCE.PtpGenericInterface_SupportsMovieRecording()>0);
            liveViewToggle.setEnabled(PtpLibrary.INSTANCE.PtpGenericInterface_SupportsLiveView()>0);

            // Posted from the main thread to main-thread subscribers, so this fragment's
            // FocusStatus handler runs before this method returns and refreshes the focus-stack
            // toggle and, for Fuji, the shutter button's visibility.
            EventBus.getDefault().post(new FocusStatus());
        } else {
            captureButton.setEnabled(false);
            shutterButton.setEnabled(false);
            settingsButton.setEnabled(false);
            incrementalFocusButton.setEnabled(false);
            secondaryButton.setEnabled(false);
            movieToggle.setEnabled(false);
            liveViewToggle.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperA holder) {
        // apply property when value is read
        apertureContainer.setProperty((CRProperty) holder.value);
    }

    /**
     * The auto-exposure value starts a chain of reads. Compensation is always reposted as
     * PtpValueWrapperS, bracketing is posted as PtpValueWrapperR only outside manual mode, and for
     * Nikon in manual mode property 53681 is posted as an ExposureValueEvent. Each post is
     * delivered synchronously to the matching handler in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperB holder) {
        // apply property when value is read
        exposureContainer.setProperty((CRProperty) holder.value);

        // Apply Canon or Nikon auto exposure items
        CRProperty property1 = CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetExposureCompensationPropertyCode());
        if (property1 != null)
            EventBus.getDefault().post(new PtpValueWrapperS(property1));

        CRProperty property2 = CRProperty.readProperty(PtpLibrary.INSTANCE.PtpGetExposureBracketingPropertyCode());
        CRProperty autoExposureProperty = (CRProperty) holder.value;
        if (property2 != null && PtpLibrary.INSTANCE.PtpGenericInterface_IsAutoExposureModeManual(autoExposureProperty.value) == 0) {
            EventBus.getDefault().post(new PtpValueWrapperR(property2));
        }

        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0
                && PtpLibrary.INSTANCE.PtpGenericInterface_IsAutoExposureModeManual(autoExposureProperty.value) > 0) {
            CRProperty livePreviewProperty = CRProperty.readProperty(53681);
            if (livePreviewProperty != null)
                EventBus.getDefault().post(new ExposureValueEvent(livePreviewProperty));
        }
    }

    /**
     * Like the handlers that follow, it routes one event type to one container through
     * applyPropertyWhenLaidOut, so values arriving before layout are kept until the container has
     * a width.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperQ holder) {
        applyPropertyWhenLaidOut(driveModeContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperY holder) {
        applyPropertyWhenLaidOut(imageFormatContainer, (CRProperty) holder.value);
    }

    /**
     * Applies the save-to-card value, then may warn about RAW-only shooting for Fuji, or for Sony
     * when saving to the SD card is supported. The warning needs the sync-warning preference
     * (default true) and a RAW-only format reported by the library.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperC holder) {
        // warn for Fuji cameras, but only for raw recording
        // warn if saving to SD only Sony cameras
        applyPropertyWhenLaidOut(saveToCardContainer, (CRProperty) holder.value);

        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji()>0 ||
                (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony()>0 && PtpLibrary.INSTANCE.PtpSonyInterface_SupportsSaveToSdCard()>0)) {
            Context context = CRApplication.instance.getApplicationContext();
            // send a warning to the user if RAW only
            if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.sync_warning_image_key),true)
                    && PtpLibrary.INSTANCE.PtpGenericInterface_IsImageFormatRaw()>0){

                // lastWarningTime is refreshed on every qualifying event, whether or not a dialog
                // appeared, so a dialog appears only after more than 3000 ms without one. Events
                // arriving 1 s apart therefore keep it suppressed after the first.
                long now = System.currentTimeMillis();
                if(now-lastWarningTime>3000){  // don't spam for more than 3 seconds
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle("Image Format Warning");
                    builder.setMessage("For Sony and Fuji cameras it is strongly recommended to shoot RAW+JPG and not RAW only. " +
                            "Previewing images will be much faster.");
                    builder.setPositiveButton("Dismiss", null);
                    // The negative button passes this fragment to ClickListener with code 4.
                    builder.setNegativeButton("Don't remind me", new ClickListener(4, this));
                    builder.show();
                }
                lastWarningTime = now;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperN holder) {
        applyPropertyWhenLaidOut(imageQualityContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperJ holder) {
        applyPropertyWhenLaidOut(meteringContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperG holder) {
        applyPropertyWhenLaidOut(shutterContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperT holder) {
        applyPropertyWhenLaidOut(movieQualityContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperL holder) {
        applyPropertyWhenLaidOut(movieExposureContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperO holder) {
        applyPropertyWhenLaidOut(movieModeContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperP holder) {
        applyPropertyWhenLaidOut(movieIsoContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperN2 holder) {
        applyPropertyWhenLaidOut(movieFocusContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperF holder) {
        applyPropertyWhenLaidOut(mirrorlessContainer, (CRProperty) holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperE holder) {
        applyPropertyWhenLaidOut(liveViewContainer, (CRProperty)holder.value);
    }

    /**
     * The focus-stack toggle mirrors autoFocus and is enabled only when focusChangeSupported is
     * true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FocusStatus holder) {
        focusStackToggle.setChecked(holder.autoFocus);
        focusStackToggle.setEnabled(holder.focusChangeSupported);

        // for Fuji the shutter button follows the focus state
        if(PtpLibrary.INSTANCE.PtpGenericInterface_IsFuji()>0){
            // For Fuji this overrides the half-press visibility decided in onResume: the shutter
            // button is shown exactly when autofocus is on.
            if(holder.autoFocus)
                shutterButton.setVisibility(View.VISIBLE);
            else
                shutterButton.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperH holder) {
        // Ignored for makes other than Sony, where sonyContainerB was never assigned.
        if (sonyContainerB != null) {
            applyPropertyWhenLaidOut(sonyContainerB, (CRProperty) holder.value);
        }
    }

    /**
     * The label comes from the library's mirror-up state, not from the event's contents, and can
     * replace a "Record" or "Stop" label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperK holder) {
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsMirrorUp() > 0)
            captureButton.setText("Mirror Up");
        else
            captureButton.setText("Capture");
    }



    /**
     * A true value starts an elapsed-time display at "00:00" with countdownSeconds at 0 and the
     * first tick one second later. A false value restores "Capture" and stops the timer. The
     * shutter button stays disabled while the timer runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BulbModeEvent holder) {
        if (holder.value) {
            // start timer
            captureButton.setText("00:00");
            timerHandler = new Handler();
            countdownSeconds = 0;
            timerHandler.postDelayed(countdownTicker, 1000);

        } else {
            captureButton.setText("Capture");
            // cancel timer
            if (timerHandler != null) {
                // Clearing with null removes every callback and message on this handler, including
                // countdownTicker.
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler = null;
            }
        }

        // enable/disable buttons depending on timer running
        shutterButton.setEnabled(!holder.value);
    }

    /**
     * ModeChangedEvent, MovieModeChangedEvent and IntHolder each forward their value to the layout
     * methods above, so those methods run on the main thread when called this way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ModeChangedEvent holder) {
        updateLiveViewControls(holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(MovieModeChangedEvent holder) {
        setRecordingMode(holder.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(IntHolder holder) {
        setShutterState(holder.value);
    }

    /**
     * Compensation updates take one of three paths. Sony cameras show the value in sonyContainerA
     * and skip the scale. If the exposure fragment is not visible, the event goes to a
     * ButtonStateRunnable with code 15 on a new thread. Otherwise, outside modes 3 and 4, the
     * scale is redrawn and its view is enabled only when the property is writable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperS holder) {
        if(sonyContainerA!=null) {
            applyPropertyWhenLaidOut(sonyContainerA, (CRProperty)holder.value);
            return;
        }
        if(!exposureFragment.isVisible()){
            (new Thread(new ButtonStateRunnable(this,15,holder))).start();
            return;
        }
        int mode = CRApplication.instance.mode;
        if(mode!=3 && mode!=4){
            updateExposureCompensation(PtpLibrary.INSTANCE.PtpGenericInterface_StopForExposureCompensationValue(((CRProperty)holder.value).value));
            exposureFragment.exposureView.setEnabled(((CRProperty)holder.value).writeEnabled);
        }
    }


    /**
     * Handles live OLC readings: type 64 redraws the exposure scale directly, while types 2, 4 and
     * 8 choose the shutter, aperture or ISO container as the target. Any other type does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(OlcInfoHolder holder) {

        OlcInfoStruct info = holder.info;
        PropertyButtonContainer target = null;
        if(info.type == 64){
            // exposure level reported by the camera
            int value = info.value;
            // Readings of 99999 and -99999 are treated as off the scale. Every other value is
            // converted to stops and placed on a fixed range of -12 to 12.
            if(value!=99999 && value!=-99999){
                float expEv = PtpLibrary.INSTANCE.PtpEosInterface_StopForExposureCompensationValue(value);
                DebugLog.log(expEv);
                // From here on updateExposureCompensation is blocked, so property events cannot
                // replace this reading.
                exposureUpdating = true;
                exposureFragment.centerExposure = expEv;
                exposureFragment.updateView();
                exposureFragment.maxStop = 12.0f;
                exposureFragment.updateView();
                exposureFragment.minStop = -12.0f;
                exposureFragment.updateView();
                // half-stop values use a spacing of 2
                if ((int)Math.abs(expEv*10) - Math.abs((int)expEv*10) == 5){
                    // Worked through the test above: 1.5 gives abs(15) - abs(1*10) = 5, spacing 2;
                    // -0.5 gives 5 - 0 = 5, spacing 2; 1.33 gives 13 - 10 = 3, spacing 3; whole
                    // values give 0, which also means spacing 3.
                    exposureFragment.spacing = 2;
                    exposureFragment.updateView();
                } else {
                    exposureFragment.spacing = 3;
                    exposureFragment.updateView();
                }
                // Model -27 hides both arrows and schedules nothing. Other models cancel any
                // pending PropertiesRunnable(this,2) and schedule a new one 3.5 s later, so it
                // runs only once readings have stopped arriving for that long.
                if(PtpLibrary.INSTANCE.PtpGenericInterface_CameraModel()==-27) {
                    exposureFragment.leftArrow.setVisibility(View.GONE);
                    exposureFragment.rightArrow.setVisibility(View.GONE);
                    exposureFragment.leftArrow.setVisibility(View.GONE);
                    exposureFragment.rightArrow.setVisibility(View.GONE);
                } else {
                    if (delayHandler != null) {
                        delayHandler.removeCallbacksAndMessages(null);
                    } else {
                        delayHandler = new Handler();
                    }
                    delayHandler.postDelayed(new PropertiesRunnable(this,2), 3500);
                }

            }else{
                // value is off the scale, so show an arrow instead
                exposureUpdating = true;
                exposureFragment.centerExposure = 0;
                exposureFragment.updateView();
                exposureFragment.maxStop = 12.0f;
                exposureFragment.updateView();
                exposureFragment.minStop = -12.0f;
                exposureFragment.updateView();
                // 99999 shows only the right arrow and -99999 only the left, with the centre at 0.
                if(value==99999){
                    // hide left and turn on right arrow
                    exposureFragment.exposureStops.clear();
                    // The stop markers are cleared and redrawn empty, so no bracket markers remain
                    // beside the arrow.
                    exposureFragment.rebuildMarkers();
                    exposureFragment.leftArrow.setVisibility(View.GONE);
                    exposureFragment.rightArrow.setVisibility(View.VISIBLE);

                }else{
                    // hide right and show left arrow
                    exposureFragment.exposureStops.clear();
                    exposureFragment.rebuildMarkers();
                    exposureFragment.leftArrow.setVisibility(View.VISIBLE);
                    exposureFragment.rightArrow.setVisibility(View.GONE);
                }
            }
        } else if (info.type == 2) {
            target = shutterContainer;
        } else if(info.type == 4) {
            target = apertureContainer;
        } else if(info.type == 8) {
            target = isoContainer;
        }

        if(target!=null){
            // skip empty values except on these models
            byte model = PtpLibrary.INSTANCE.PtpGenericInterface_CameraModel();
            // Outside models -27, -26, -28, -22 and -11, targeted readings of 0 or -1 are dropped
            // before any further checks.
            if(model != -27 && model != -26 && model != -28 && model != -22 && model != -11){
                if(info.value == 0 || info.value== -1) { // no good to show
                    DebugLog.logSkip();
                    return;
                }
            }

            int value = info.value;
            DebugLog.log(target.property.propertyCode, value);

            // Apart from property 53506 on model -22, a reading reaches the background task only
            // when the target is writable, is property 53507, and a fresh read of 53507 is missing
            // or 0. A read-only target shows the value directly and stops; any other writable
            // target is ignored.
            if(PtpLibrary.INSTANCE.PtpGenericInterface_CameraModel()!=-22 ||
                    target.property.propertyCode!=53506) {
                CRProperty property = target.property;
                if(!property.writeEnabled){
                    // read-only property: only show the value
                    target.showValue(value);
                    return;
                }
                if(property.propertyCode!=53507)
                    return;
                CRProperty piBracketing = CRProperty.readProperty(53507);
                if (piBracketing != null && piBracketing.value != 0)
                    return;
            }

            // DeferredTask receives the raw value, the code 1 and the target container, and runs
            // on its own thread.
            new Thread(new DeferredTask(value,1,target)).start();
        }
    }


    /**
     * Bracketing updates take one of two paths. When the exposure fragment is hidden, the event
     * goes to a ButtonStateRunnable with code 16 on a new thread. Otherwise the existing markers
     * are cleared and, for a non-zero bracket step, the library fills a buffer with stop positions
     * that are copied into exposureStops. A zero step leaves the scale without markers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PtpValueWrapperR holder) {

        if(!exposureFragment.isVisible()){
            (new Thread(new ButtonStateRunnable(this,16,holder))).start();
        }else{
            float expEv = PtpLibrary.INSTANCE.PtpGenericInterface_StopForExposureBracketValue(((CRProperty) holder.value).value);
            // Capacity 9 sets the largest stop count accepted below.
            FloatBuffer outBuffer = FloatBuffer.allocate(9);
            exposureFragment.exposureStops.clear();
            exposureFragment.rebuildMarkers();
            if(expEv!=0) {
                int stopCount = PtpLibrary.INSTANCE.PtpGenericInterface_GetExposureBracketingStops(expEv, outBuffer, (byte)0);

                // The returned count is used only from 1 to 9; 0, negative or larger counts leave
                // the markers empty. get(i) reads absolute positions, so the buffer's position
                // does not matter.
                if (stopCount > 0 && stopCount <= 9) {
                    for(int i=0;i<stopCount;i++)
                        exposureFragment.exposureStops.add(outBuffer.get(i));
                    exposureFragment.rebuildMarkers();
                }
            }
        }
    }
}
