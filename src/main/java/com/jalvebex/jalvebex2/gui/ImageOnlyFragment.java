/*
 * Shows one camera image full screen with a toolbar and options menu, and steps to the next or
 * previous entry of objectList. The selected image arrives as an EventBus NamedObjectInfo event,
 * which onEvent handles on the main thread by storing selectedName and currentObject and
 * refreshing the menu. onResume finds currentObject in objectList and starts its download. onBegin
 * and onEnd move currentIndex forward or back, skipping two entries when CameraUtils.isRawJpgPair
 * reports a pair, and start the new download. EventBus registration happens in onCreateView and is
 * undone in onDestroyView.
 */
package com.jalvebex.jalvebex2.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import gallery.ItemAdapter;

import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import logging.DebugLog;

import app.camera.NamedObjectInfo;

import app.drawing.LifecycleListener;

import app.ratings.RatingBarFragment;
import app.ratings.RatingStore;

import settings.AppSettings;

import app.camera.ui.ImageDownloadTask;
import app.camera.ui.ImageOnlyClickListener;

import app.camera.tasks.CameraUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageOnlyFragment extends Fragment implements LifecycleListener {

    public static final int NO_POSITION = 0;
    /**
     * Set in onCreateView from the child fragment manager; it receives this fragment as its
     * lifecycleListener.
     */
    public ImageFragment imageFragment;
    public Toolbar toolbar;
    /**
     * Non-null only after onEvent; outside read-only mode, onPrepareOptionsMenu shows delete,
     * share and rating only while it is non-null.
     */
    public String selectedName;
    /**
     * The image whose name and size the menu actions use; only onEvent sets it, while onBegin and
     * onEnd move only currentIndex.
     */
    public ObjectInfo currentObject;
    /**
     * The order used for next and previous. onResume() sets it to null when currentObject is not in it,
     * and then swipes do nothing.
     */
    public ArrayList<ObjectInfo> objectList;
    public int currentIndex;          // index of currentObject in objectList, -1 if not found

    /**
     * Static so that onResume, onBegin and onEnd can share it; each call creates a new
     * ImageDownloadTask with a progress text naming the object and executes it.
     */
    public static void startDownload(ObjectInfo objectInfo) {

        DebugLog.log(objectInfo.getName());

        // create download task
        ImageDownloadTask task = new ImageDownloadTask(objectInfo);
        task.text = "Downloading " + objectInfo.getName() + "...";
        task.execute();
    }

    // create menu

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.image_options, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.image_only_view, container, false);

        // Must run after rootView is inflated, because the child ImageFragment is created from
        // that layout and is found by its layout id.
        imageFragment = (ImageFragment) getChildFragmentManager().findFragmentById(R.id.image_fragment);

        // Routes the image fragment's LifecycleListener callbacks, onBegin and onEnd, to this
        // class.
        imageFragment.lifecycleListener = this;

        // set the custom toolbar
        toolbar = rootView.findViewById(R.id.my_toolbar);

        // getActivity() can be null when the fragment is detached, so the toolbar is installed
        // only when an activity exists.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity != null) {
            activity.setSupportActionBar(toolbar);
        }

        setHasOptionsMenu(true);

        // With no selection, onPrepareOptionsMenu() hides delete, share and rating until onEvent sets selectedName.
        selectedName = null;

        // Keeps this fragment instance, and with it objectList, currentIndex and currentObject,
        // across activity re-creation on a configuration change.
        setRetainInstance(true);

        // Registered here and unregistered in onDestroyView(). Keep the two balanced, because EventBus throws
        // when a subscriber that is already registered registers again.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public final void onDestroyView() {

        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    // user clicked menu item
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Every branch ends by returning false, so the framework may also pass the item to other
        // handlers.
        switch (item.getItemId()) {

            case R.id.action_settings:

                Intent startSettings = new Intent(getContext(), JalveBexPreferencesActivity.class);
                startActivity(startSettings);
                break;

            case R.id.action_delete_image:

                // With no current object the menu is only invalidated, so onPrepareOptionsMenu can
                // re-evaluate which items to show.
                if(currentObject == null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                } else {

                    // The adapter receives the object and this fragment as weak references and is
                    // passed to CameraUtils.confirmDeleteImage as the listener for the
                    // confirmation.
                    WeakReference<ObjectInfo> infoRef = new WeakReference<>(currentObject);
                    WeakReference<ImageOnlyFragment> fragmentRef = new WeakReference<>(this);

                    ItemAdapter listener = new ItemAdapter(this, infoRef, fragmentRef, 5);

                    CameraUtils.confirmDeleteImage(currentObject.getStruct(), getContext(), listener);
                }
                break;


            case R.id.action_share:

                // The popup is anchored to the image fragment's view, so nothing is shown while
                // that view does not exist.
                View imageView = imageFragment.getView();
                if(imageView != null) {

                    View popupView = View.inflate(getContext(), R.layout.image_share_popup, null);

                    // Each share button gets an ImageOnlyClickListener with its own index, 0 to 4
                    // in the order fit height, 100 percent, fit width, all image data, JPEG only.
                    View button = popupView.findViewById(R.id.imageShareFitHeight);
                    button.setOnClickListener(new ImageOnlyClickListener(this, 0));

                    button = popupView.findViewById(R.id.imageShare100Percent);
                    button.setOnClickListener(new ImageOnlyClickListener(this, 1));

                    button = popupView.findViewById(R.id.imageShareFitWidth);
                    button.setOnClickListener(new ImageOnlyClickListener(this, 2));

                    button = popupView.findViewById(R.id.imageShareAllImageData);
                    button.setOnClickListener(new ImageOnlyClickListener(this, 3));

                    button = popupView.findViewById(R.id.imageShareJPEGOnly);
                    button.setOnClickListener(new ImageOnlyClickListener(this, 4));

                    TextView labelView = popupView.findViewById(R.id.imageShareLabel);
                    labelView.setText("Share " + currentObject.getName());

                    labelView = popupView.findViewById(R.id.imageShareLabel2);
                    // Converts bytes to MB with two decimals: an objectCompressedSize of 5242880
                    // gives (5.00 MB).
                    labelView.setText(String.format("(%.2f MB)", (float)currentObject.getStruct().objectCompressedSize / (1024f * 1024f)));

                    PopupWindow imagePopup = new PopupWindow(getContext());
                    imagePopup.setContentView(popupView);
                    // 320 dp is converted to pixels for the current display, for example 640 px at
                    // density 2.0.
                    imagePopup.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics())));
                    imagePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    imagePopup.setFocusable(true);

                    // show the popup centered on the image view
                    imagePopup.showAtLocation(imageView, Gravity.CENTER, 0, 0);

                }
                break;

            case R.id.action_rating:

                if(currentObject == null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                } else {
                    // The dialog starts from the rating RatingStore holds for this object and is
                    // shown in the parent fragment manager under the tag RatingDialog.
                    RatingBarFragment ratingFragment = new RatingBarFragment();
                    ObjectInfo objectInfo = currentObject;
                    FragmentManager fragmentManager = getParentFragmentManager();
                    ratingFragment.objectInfo = objectInfo;
                    ratingFragment.rating = RatingStore.instance.findRating(objectInfo);
                    ratingFragment.show(fragmentManager, "RatingDialog");
                }
                break;

        }
        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(@NonNull Menu menu) {

        // Capture, exposure metering and ISO gain are hidden in every case on this screen.
        MenuItem menuItem = menu.findItem(R.id.action_capture);
        menuItem.setVisible(false);

        menuItem = menu.findItem(R.id.action_delete_image);

        MenuItem menuItem2 = menu.findItem(R.id.action_share);

        MenuItem menuItem3 = menu.findItem(R.id.action_rating);

        MenuItem menuItem4 = menu.findItem(R.id.action_focus);

        MenuItem menuItem5 = menu.findItem(R.id.action_stop_drive);

        MenuItem menuItem6 = menu.findItem(R.id.action_exposure_metering);

        MenuItem menuItem7 = menu.findItem(R.id.action_iso_gain);

        menuItem6.setVisible(false);
        menuItem7.setVisible(false);

        // Read-only mode hides all the editing actions. Otherwise delete, share and rating follow
        // whether onEvent has supplied a selection, and focus and stop drive keep their existing
        // visibility.
        if (AppSettings.isReadOnly()) {
            menuItem.setVisible(false);
            menuItem2.setVisible(false);
            menuItem3.setVisible(false);
            menuItem4.setVisible(false);
            menuItem5.setVisible(false);
        } else {
            menuItem.setVisible(selectedName!=null);
            menuItem2.setVisible(selectedName!=null);
            menuItem3.setVisible(selectedName!=null);
        }

        // Delete's final visibility is the test, so in read-only mode or with no selection the
        // enabled state is left as it is.
        if (menuItem.isVisible()) {
            CardContentsFragment.setItemEnabledWithAlpha(menuItem, true);
            CardContentsFragment.setItemEnabledWithAlpha(menuItem2, true);
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Recomputed on every resume by an equals() search, since objectList or currentObject may
        // have been replaced while the fragment was paused.
        currentIndex = -1;
        if(objectList != null && currentObject != null) {
            for (int i = 0; i < objectList.size(); i++) {
                if (currentObject.equals(objectList.get(i))) {
                    currentIndex = i;
                    break;
                }
            }
        }

        // If currentObject is not found, or either field is null, objectList becomes null, and
        // onBegin and onEnd then do nothing.
        if(currentIndex == -1) {
            objectList = null;
        }

        // Restarts the download each time the fragment resumes with an object and shows that
        // object's name in the toolbar.
        if(currentObject != null) {
            ImageOnlyFragment.startDownload(currentObject);
            toolbar.setTitle(currentObject.getName());
        }
    }

    // show the next image
    @Override
    public final void onBegin() {
        DebugLog.logEntry();

        // There must be an entry after currentIndex; for example, index 3 of a 4-entry list does
        // nothing.
        if(objectList != null && currentIndex + 1 < objectList.size()) {

            ObjectInfo objectInfo = objectList.get(currentIndex + 1);

            // if current object and next object are RAW-JPEG pair then skip to the next adjacent pair

            ObjectInfo pairedInfo = null;
            if(currentIndex + 1 < objectList.size()) {

                ObjectInfo info = objectList.get(currentIndex + 1);

                // Case one is that isRawJpgPair reports next and current as a pair, so the step is
                // two. At index 0 of a 4-entry list this shows index 2, while at index 2 (size
                // minus 2) nothing lies beyond the pair and the method returns without moving.
                if(CameraUtils.isRawJpgPair(info.getStruct(), currentObject.getStruct())) {

                    // at the end of the list?
                    if(currentIndex == objectList.size() - 2) {
                        return;
                    }

                    DebugLog.logEntry();
                    currentIndex += 2;
                    pairedInfo = objectList.get(currentIndex);
                }
            }

            // Case two is that next and the entry after it form a pair; the step is two and the
            // later file of that pair is shown, so index 0 goes to 2.
            if(pairedInfo == null && currentIndex + 2 < objectList.size()) {

                ObjectInfo info = objectList.get(currentIndex + 2);

                if(CameraUtils.isRawJpgPair(objectInfo.getStruct(), info.getStruct())) {
                    DebugLog.logEntry();
                    currentIndex += 2;
                    pairedInfo = objectList.get(currentIndex);
                }
            }

            // With no pair in either case this is an ordinary step of one, showing the object read
            // at the start.
            if(pairedInfo == null) {
                currentIndex += 1;
            } else {
                objectInfo = pairedInfo;
            }

            if(objectInfo != null) {
                ImageOnlyFragment.startDownload(objectInfo);
                // The old image and title are cleared; in this class, onEvent is what fills them
                // again.
                imageFragment.showFile(null, null);
                toolbar.setTitle("");
            }
        }
    }

    // show the previous image
    @Override
    public final void onEnd() {
        DebugLog.logEntry();

        // Mirror of onBegin: there must be an entry before currentIndex, so index 0 does nothing.
        if(objectList != null && currentIndex - 1 >= 0) {

            ObjectInfo objectInfo = objectList.get(currentIndex - 1);

            // if previous object and current object are RAW-JPEG pair then skip to the next adjacent pair

            ObjectInfo pairedInfo = null;
            if(currentIndex >= 1) {

                ObjectInfo info = objectList.get(currentIndex - 1);

                // If previous and current form a pair, the index steps back two, or the method
                // returns without moving when index 1 leaves nothing before the pair.
                if(CameraUtils.isRawJpgPair(info.getStruct(), currentObject.getStruct())) {

                    if(currentIndex == 1 ) {
                        return;
                    }

                    DebugLog.logEntry();
                    currentIndex -= 2;
                    pairedInfo = objectList.get(currentIndex);
                }
            }

            // If previous and the entry before it form a pair, the index steps back two onto the
            // earlier file; for example, index 3 goes to 1.
            if(pairedInfo == null && currentIndex >= 2) {

                ObjectInfo info = objectList.get(currentIndex - 2);

                if(CameraUtils.isRawJpgPair(objectInfo.getStruct(), info.getStruct())) {
                    DebugLog.logEntry();
                    currentIndex -= 2;
                    pairedInfo = objectList.get(currentIndex);
                }
            }

            if(pairedInfo == null) {
                currentIndex -= 1;
            } else {
                objectInfo = pairedInfo;
            }

            if(objectInfo != null) {
                ImageOnlyFragment.startDownload(objectInfo);
                imageFragment.showFile(null, null);
                toolbar.setTitle("");
            }
        }
    }

    // noinspection unused
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final NamedObjectInfo namedObject) {

        // ThreadMode.MAIN delivers this on the main thread, so views are touched directly; the
        // currentObject and selectedName set here are what the menu actions and onResume use.
        imageFragment.showFile(namedObject.name, namedObject.info);

        selectedName = namedObject.name;
        currentObject = namedObject.info;

        toolbar.setTitle(currentObject.getName());

        // refresh the menu items immediately
        Activity activity = getActivity();
        // Invalidating makes the framework call onPrepareOptionsMenu again, so the items that
        // depend on selectedName update now.
        if(activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
