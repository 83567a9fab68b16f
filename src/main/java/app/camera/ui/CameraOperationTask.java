/*
 * Holds four background jobs in one UiTask, chosen by mode. Mode 0 saves a list of objects to the
 * gallery, 1 sends the chosen raw and jpg image formats to the camera, 2 deletes one object, and
 * any other value writes a picked image plus a 64x64 thumbnail into app files for an overlay.
 * doInBackground returns compute's Pair, whose first is a Short status and whose second is a
 * String or null. onPostExecute passes that Pair to handleResult, which calls dispatchPending and
 * then reports the status or updates the UI. The untyped payload and target fields hold different
 * types per mode, and the casts in compute and handleResult depend on the constructor having
 * paired them correctly.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.PreferenceImageOverlay;
import com.jalvebex.jalvebex2.gui.preferences.OverlaysPreferencesFragment;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import app.camera.tasks.CameraUtils;
import app.drawing.UiTask;
import icons.ArgUtils;
import logging.DebugLog;

public final class CameraOperationTask extends UiTask {

    /**
     * Mode 0: a List of ObjectInfo. Mode 1: a WeakReference to the ImageFormatAdapter. Mode 2: a
     * WeakReference to the fragment. Overlay mode: the picked image's Uri.
     */
    public final Object payload;
    /**
     * Mode 1: the tapped cell's FormatClickListener. Mode 2: the ObjectInfo to delete. Other
     * modes: the fragment, which must be an OverlaysPreferencesFragment for the overlay mode.
     */
    public final Object target;
    public final int mode;

    /**
     * Deletion job. The fragment is held weakly, and handleResult checks that it is still
     * reachable and attached before finishing its activity.
     */
    public CameraOperationTask(androidx.fragment.app.Fragment fragment, ObjectInfo info) {
        super();
        this.mode = 2;
        this.target = info;
        this.payload = new WeakReference(fragment);
    }

    /**
     * Used for mode 0 with a List of ObjectInfo as payload, and for the overlay mode with a Uri.
     * Nothing here checks that mode matches payload's type.
     */
    public CameraOperationTask(androidx.fragment.app.Fragment fragment, Object payload, int mode) {
        super();
        this.mode = mode;
        this.target = fragment;
        this.payload = payload;
    }

    /**
     * Image format job. The adapter is held weakly, and handleResult returns early once it is
     * gone.
     */
    public CameraOperationTask(FormatClickListener payload, ImageFormatAdapter target) {
        super();
        this.mode = 1;
        this.target = payload;
        this.payload = new WeakReference(target);
    }

    /**
     * Modes 0 to 2 return PTP response codes narrowed to short. The overlay mode returns 1 with
     * the saved file's URI on success, and 0 with null on any exception.
     */
    public final Pair compute() {

        int mode = this.mode;
        Object host = this.payload;
        Object element = this.target;

        switch (mode) {
            case 0:

                Pair result;
                // Objects are saved in list order, and the first status other than PTP_Response_OK
                // is returned at once, so later objects are not tried. An empty list returns
                // PTP_Response_OK.
                for (ObjectInfo object : (List<ObjectInfo>) host) {

                    short rc = CameraUtils.saveImageToGallery(object, CRApplication.instance);
                    if (rc != PtpLibrary.PTP_Response_OK) {
                        result = new Pair(rc, null);
                        return result;
                    }
                }
                return new Pair(PtpLibrary.PTP_Response_OK, null);

            case 1:

                // Reads static selections on ImageFormatDialogFragment, so those must be set
                // before the task runs.
                Integer raw = ImageFormatDialogFragment.rawFormat;
                Integer jpg = ImageFormatDialogFragment.jpgFormat;

                return new Pair((short) PtpLibrary.INSTANCE.PtpGenericInterface_SetImageFormat(raw, jpg), null);

            case 2:

                return new Pair((short) CameraUtils.deleteObject((ObjectInfo) element), null);

            default:

                String path = null;
                try {
                    // Used as PNG quality. PNG is lossless, so Android ignores this value for the
                    // pixels.
                    final int threshold = 90;

                    Uri url = (Uri) host;

                    // Decode the selected image
                    Bitmap bmp = PreferenceImageOverlay.decodeSampledBitmap(((OverlaysPreferencesFragment) element).getActivity(), url);
                    // Same fixed file name every time, so each run overwrites the previous overlay
                    // image.
                    File main = new File(((OverlaysPreferencesFragment) element).getActivity().getFilesDir(), "imageOverlay.png");
                    FileOutputStream fos = new FileOutputStream(main);
                    try {
                        // requireNonNull turns a failed decode into an exception, which maps to
                        // status 0. The finally still closes the stream in that case.
                        Objects.requireNonNull(bmp).compress(Bitmap.CompressFormat.PNG, threshold, fos);
                    } finally {
                        fos.close();
                    }

                    // Set only after the full image is written. If the thumbnail step then throws,
                    // the catch returns status 0 and the path is discarded.
                    path = Uri.fromFile(main).toString();

                    // Create a thumbnail
                    Bitmap thumb = ThumbnailUtils.extractThumbnail(bmp, 64, 64);
                    File thumb_file = new File(((OverlaysPreferencesFragment) element).getActivity().getFilesDir(), "imageOverlay.png.thumb");
                    FileOutputStream thumb_fos = new FileOutputStream(thumb_file);
                    thumb.compress(Bitmap.CompressFormat.PNG, threshold, thumb_fos);
                    thumb_fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    return new Pair((short) 0, null);
                }
                return new Pair((short) 1, path);
        }
    }

    /**
     * Every branch does the same thing: it returns the Pair built by compute for the current mode.
     */
    @Override
    public final Object doInBackground(Object[] param) {
        switch (mode) {
            default:

                return compute();

            case 0:

                return compute();

            case 1:

                return compute();

            case 2:

                return compute();

        }
    }

    /**
     * Each branch calls dispatchPending first, then reads path.first as a Short status. Only the
     * overlay branch reads path.second.
     */
    public final void handleResult(final Pair path) {

        int mode = this.mode;
        Object target = this.target;
        Object payload = this.payload;

        switch (mode) {
            case 0:

                dispatchPending();

                // Besides success, statuses 22 and 44 get fixed texts, and 44's message is shown
                // with 0 rather than the status. Any other status uses the generic message.
                if (((Short) path.first) == PtpLibrary.PTP_Response_OK) {
                    CameraUtils.logMessage("Image(s) saved.");
                } else if (((Short) path.first) == 22) {
                    CameraUtils.showError("Failed to download image", (Short) path.first);
                } else if (((Short) path.first) == 44) {
                    CameraUtils.showError("Failed to save image to public directory", (short) 0);
                } else {
                    CameraUtils.showError("Unable to download %s.", (Short) path.first);
                }
                break;

            case 1:

                dispatchPending();

                // On failure the cells keep their look and the selection fields are not moved.
                if (((Short) path.first) != PtpLibrary.PTP_Response_OK) {
                    if (PtpLibrary.INSTANCE.PtpGenericInterface_IsSony() > 0) {
                        CameraUtils.showError("Failed to set image format. Note: some Sony cameras only support RAW+JPG if the JPG quality is fine.", (short) 0);
                    } else {
                        CameraUtils.showError("Failed to set image format:", (Short) path.first);
                    }

                    return;
                }

                WeakReference host = (WeakReference) payload;

                // Returns without touching any view once the adapter reference is null or has been
                // collected.
                if (host == null || host.get() == null) {
                    return;
                }

                try {

                    // For this image mode the cells show drawn icons. The tapped cell is redrawn
                    // with true and the previous selection with false. Other modes recolour text
                    // instead, setting the old selection to -1, which is opaque white.
                    if (((FormatClickListener) target).group.imageMode == 53536) {

                        Bitmap ic = (Bitmap) ArgUtils.drawPropertyIcon(new PointF(90, 90), ((FormatClickListener) target).group.imageMode, (Integer) ((FormatClickListener) target).group.formats.get(((FormatClickListener) target).index), true, true);
                        ((ImageView) ((FormatClickListener) target).view).setImageBitmap(ic);

                        if (((FormatClickListener) target).group.selectedView != null) {
                            ic = (Bitmap) ArgUtils.drawPropertyIcon(new PointF(90, 90), ((FormatClickListener) target).group.imageMode, (Integer) ((FormatClickListener) target).group.formats.get(((FormatClickListener) target).group.selectedIndex), false, true);
                            ((ImageView) ((FormatClickListener) target).group.selectedView).setImageBitmap(ic);
                        }

                    } else {
                        ((TextView) ((FormatClickListener) target).view).setTextColor(CameraUtils.getThumbnailSize());
                        ((TextView) ((FormatClickListener) target).group.selectedView).setTextColor(-1);
                    }

                    ((FormatClickListener) target).group.selectedIndex = ((FormatClickListener) target).index;
                    ((FormatClickListener) target).group.selectedView = ((FormatClickListener) target).view;

                } catch (Exception e) {

                    // Any exception in the redraw is only logged. Because the selection fields are
                    // updated after the redraw, a failure leaves them unchanged.
                    DebugLog.logError();
                }
                break;

            case 2:

                dispatchPending();

                if (((Short) path.first) != PtpLibrary.PTP_Response_OK) {
                    DebugLog.logStatus(path.first);
                    CameraUtils.showError("Failed to delete image. ", (Short) path.first);
                } else {
                    // After a successful delete the hosting activity is finished, but only if the
                    // fragment is still reachable and attached.
                    androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) ((WeakReference) payload).get();
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                }
                break;


            default:

                dispatchPending();
                // Status 1 means the overlay file was written, and the overlay is then pointed at
                // its file URI.
                if ((Short) path.first > 0) {
                    ((OverlaysPreferencesFragment) target).imageOverlay.setImagePath((String) path.second);
                }
                break;

        }
    }

    /**
     * Every branch casts doInBackground's result to Pair and passes it to handleResult.
     */
    @Override
    public final void onPostExecute(Object result) {

        switch(this.mode) {

            default:

                handleResult((Pair) result);
                break;

            case 0:

                handleResult((Pair) result);
                break;

            case 1:

                handleResult((Pair) result);
                break;

            case 2:

                handleResult((Pair) result);
                break;

        }
    }
}
