/*
 * Static helpers that sit between the UI and the native PTP library. They set camera properties,
 * turn response codes into error dialogs, resolve cached image and thumbnail data, save images to
 * the gallery, and measure the screen. Success is always tested against the response code 0x2001.
 * Most user-facing output is not shown directly: it is posted as MessageDialogFragment or event
 * objects on the default EventBus for a subscriber to display. Several static fields are shared by
 * all callers: a lazily created single-permit semaphore guarding camera operations, a request
 * counter that triggers cache purges, and lazily cached thumbnail size and hardware version
 * values.
 */
package app.camera.tasks;

import androidx.appcompat.app.AlertDialog;

import androidx.preference.PreferenceManager;
import support.ClickListener;

import androidx.core.content.ContextCompat;

import settings.AppSettings;

import buffers.LiveViewBuffer;

import logging.DebugLog;


import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.i_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.camera.HostModeEvent;
import events.LiveViewToggleEvent;
import app.camera.FlagHolderM;
import app.camera.ObjectInfoHolderY;
import app.share.ImageTransfer;
import app.camera.ui.MessageDialogFragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.PtpObjectInfoStruct;
import com.jalvebex.jalvebex2.ptpLibrary.support.CRProperty;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.Semaphore;

/**
 * Every member is static, so callers use the class directly and never create an instance of it.
 */
public abstract class CameraUtils {

    /**
     * Neutral light grey made from equal red, green and blue channels of 0xcc (204 each).
     */
    public static final int placeholderColor = Color.rgb(0xcc, 0xcc, 0xcc);

    /**
     * Text colour of the selected cell in a value list: the yellow the thumbnail grids mark a
     * selection with.
     */
    public static int getHighlightColor() {
        return Color.YELLOW;
    }
    /**
     * Cached thumbnail size read from an integer resource; 0 means it has not been read yet, so
     * getThumbnailSize fills it on first use.
     */
    public static int thumbnailSize = 0;
    /**
     * Single-permit semaphore shared by acquireLock and releaseLock. It stays null until the first
     * acquireLock call creates it.
     */
    public static Semaphore operationLock;
    /**
     * Counts the cached-image requests that getCachedImagePath treats as new; every 25th one
     * triggers purgeCacheIfNeeded.
     */
    public static int requestCounter = 0;
    public static String statusMessage;
    /**
     * Hardware version last read from the library; 0 means not yet read or the last read failed,
     * and getHardwareVersion re-queries in that case.
     */
    public static int hardwareVersion = 0;

    /**
     * Reads the stream line by line and appends the lines with no separators, so "a\nb" becomes
     * "ab". The try-with-resources closes the reader and the wrapped stream. On an IOException the
     * trace is printed and whatever was read so far is returned.
     */
    public static String readStreamToString(InputStream inputStream)
    {
        StringBuilder textBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader
                (inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                textBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return textBuilder.toString();
    }

    /**
     * Always posts to the main looper, even when already on the main thread, so the runnable runs
     * later and never inside this call. A new Handler is built on every call.
     */
    public static void runOnMainThread(Runnable r)
    {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    /**
     * Starts an asynchronous ImageDownloadTask for the object. The text field is set before
     * execute, so the task has its progress message before it starts.
     */
    public static void saveImageToDevice(final ObjectInfo objectInfo, final Context context)
    {
        ImageDownloadTask downloadImage = new ImageDownloadTask(objectInfo, context);
        downloadImage.text = "Saving image to device...";
        downloadImage.execute();
    }

    /**
     * Sends the current sharing preference to the library as a 1/0 byte. Returns true only on the
     * success code 0x2001.
     */
    public static boolean toggleSharing() {
        boolean e = AppSettings.isSharingEnabled();
        short response = PtpLibrary.INSTANCE.Comms_ToggleSharing((byte)(e ? 1 : 0));
        // When the library rejects the toggle, the auto-share preference is written false, so the
        // stored setting no longer claims sharing is on.
        if(response != (short)0x2001)
        {
            Context context = CRApplication.instance.getApplicationContext();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(context.getString(R.string.prefKeyAutoShare), false).apply();
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Logs the request and runs a PropertySetTask off the calling path. The progress text "Setting
     * <label>..." is attached only when showSuccess is true.
     */
    public static void setPropertyAsync(String label, int propCode, int val, boolean showSuccess)
    {
        DebugLog.info(label, val);
        PropertySetTask setProperty = new PropertySetTask(label, propCode, val);
        if(showSuccess)
        {
            setProperty.text = "Setting " + label + "...";
        }
        setProperty.execute();
    }

    /**
     * Synchronously writes one property and returns the pair (success, hostModeChanged). The
     * second flag is true only when host mode was switched on before the write. It stays false on
     * every early failure and whenever no write was needed.
     */
    public static Pair<Boolean, Boolean> setPropertyValue(Integer propertyCode, Integer value, boolean hostMode)
    {
        boolean success;
        boolean hostModeChanged = false;
        DebugLog.info(propertyCode, value, hostMode);
        // The property is read first: its descriptor is needed to compare the current value, and a
        // null result means the code is unknown.
        CRProperty curProp = CRProperty.readProperty(propertyCode);

        if(curProp != null)
        {
            if(value != null)
            {
                // When the camera already holds the requested value, the write and any host-mode
                // switch are skipped and success is reported. For example, asking for 100 when
                // curProp.value is 100 returns (true, false).
                if (curProp.value != value)
                {
                    // In host mode the connection is switched before the property write. If that
                    // switch fails, an error dialog is shown and (false, false) is returned
                    // without attempting the write.
                    if (hostMode) {
                        int hostModeResult = PtpLibrary.INSTANCE.PtpGenericInterface_SetConnectionHostMode((byte) 1, (byte) 0);
                        if (hostModeResult != 0x2001) {
                            DebugLog.error(hostModeResult);
                            showPtpError("Failed to set host mode.", (short) hostModeResult);

                            return new Pair<>(false, false);
                        }
                        // Recorded as soon as the switch succeeds, so the flag stays true even if
                        // the property write that follows fails.
                        hostModeChanged = true;
                    }

                    // Any response other than 0x2001 is a failure. The dialog text uses the
                    // library's printable name for the property code, followed by the looked-up
                    // response message.
                    int result = PtpLibrary.INSTANCE.PtpGenericInterface_SetPropertyValue(propertyCode, value, (byte) 1);
                    success = (result == 0x2001);
                    if(!success)
                    {
                        String name = PtpLibrary.INSTANCE.PtpGenericInterface_StringForPropertyCode(propertyCode);
                        DebugLog.error(propertyCode, result);
                        showPtpError("Failed to set " + name + ".", (short)result);
                    }
                }
                else
                {
                    success = true;
                }
            }
            else
            {
                success = false;
                DebugLog.error();
            }
        }
        else
        {
            success = false;
            DebugLog.error(propertyCode);
        }

        // The null-property and null-value cases both reach here with success false and
        // hostModeChanged false.
        return new Pair<Boolean, Boolean>(success, hostModeChanged);
    }

    /**
     * A response code of 0 tells showError to show the message alone, with no response description
     * appended.
     */
    public static void showError(String errorMessage)
    {
        showError(errorMessage, (short)0);
    }

    /**
     * Forwards to showError unchanged, so a PTP code of 0 also shows the message alone.
     */
    public static void showPtpError(String errorMessage, short responseCode)
    {
        showError(errorMessage, responseCode);
    }

    /**
     * Builds an error dialog and posts it on the EventBus rather than showing it here, so it can
     * be called from any thread that can post events. A non-zero code is turned into text and
     * appended after the message, separated by a space.
     */
    public static void showError(String errorMessage, short responseCode)
    {
        MessageDialogFragment dialogFragmentHolder;
        NoOpClickListener listener = new NoOpClickListener();
        // Zero is reserved to mean no response code, so it never goes through the lookup.
        if(responseCode != 0)
        {
            // Look up the string resource describing the PTP response code
            String message;
            // Codes in the first switch map to the same string resources for every camera. Any
            // other code falls into the default branch, which picks a second table based on the
            // library's vendor check.
            switch (responseCode)
            {
                case -24574:
                    message = CRApplication.instance.getApplicationContext().getString(2131820576);
                    break;
                case -255:
                    message = CRApplication.instance.getApplicationContext().getString(2131820558);
                    break;
                case -229:
                    message = CRApplication.instance.getApplicationContext().getString(2131820674);
                    break;
                case 8738:
                    message = CRApplication.instance.getApplicationContext().getString(2131820676);
                    break;
                case -246:
                    message = CRApplication.instance.getApplicationContext().getString(2131820560);
                    break;
                case -245:
                    message = CRApplication.instance.getApplicationContext().getString(2131820563);
                    break;
                case -243:
                    message = CRApplication.instance.getApplicationContext().getString(2131820673);
                    break;
                case -242:
                    message = CRApplication.instance.getApplicationContext().getString(2131820557);
                    break;
                case -241:
                    message = CRApplication.instance.getApplicationContext().getString(2131820553);
                    break;
                case -240:
                    message = CRApplication.instance.getApplicationContext().getString(2131820554);
                    break;
                case -239:
                    message = CRApplication.instance.getApplicationContext().getString(2131820552);
                    break;
                case -238:
                    message = CRApplication.instance.getApplicationContext().getString(2131820561);
                    break;
                case -237:
                    message = CRApplication.instance.getApplicationContext().getString(2131820562);
                    break;
                case -236:
                    message = CRApplication.instance.getApplicationContext().getString(2131820556);
                    break;
                case -235:
                    message = CRApplication.instance.getApplicationContext().getString(2131820559);
                    break;
                case -234:
                    message = CRApplication.instance.getApplicationContext().getString(2131820555);
                    break;
                case -233:
                    message = CRApplication.instance.getApplicationContext().getString(2131820551);
                    break;
                case 8192:
                    message = CRApplication.instance.getApplicationContext().getString(2131820707);
                    break;
                case 8193:
                    message = CRApplication.instance.getApplicationContext().getString(2131820693);
                    break;
                case 8194:
                    message = CRApplication.instance.getApplicationContext().getString(2131820680);
                    break;
                case 8195:
                    message = CRApplication.instance.getApplicationContext().getString(2131820700);
                    break;
                case 8196:
                    message = CRApplication.instance.getApplicationContext().getString(2131820690);
                    break;
                case 8197:
                    message = CRApplication.instance.getApplicationContext().getString(2131820695);
                    break;
                case 8198:
                    message = CRApplication.instance.getApplicationContext().getString(2131820696);
                    break;
                case 8199:
                    message = CRApplication.instance.getApplicationContext().getString(2131820681);
                    break;
                case 8200:
                    message = CRApplication.instance.getApplicationContext().getString(2131820689);
                    break;
                case 8201:
                    message = CRApplication.instance.getApplicationContext().getString(2131820686);
                    break;
                case 8202:
                    message = CRApplication.instance.getApplicationContext().getString(2131820679);
                    break;
                case 8203:
                    message = CRApplication.instance.getApplicationContext().getString(2131820685);
                    break;
                case 8204:
                    message = CRApplication.instance.getApplicationContext().getString(2131820703);
                    break;
                case 8205:
                    message = CRApplication.instance.getApplicationContext().getString(2131820694);
                    break;
                case 8206:
                    message = CRApplication.instance.getApplicationContext().getString(2131820705);
                    break;
                case 8207:
                    message = CRApplication.instance.getApplicationContext().getString(2131820675);
                    break;
                case 8208:
                    message = CRApplication.instance.getApplicationContext().getString(2131820691);
                    break;
                case 8209:
                    message = CRApplication.instance.getApplicationContext().getString(2131820698);
                    break;
                case 8210:
                    message = CRApplication.instance.getApplicationContext().getString(2131820697);
                    break;
                case 8211:
                    message = CRApplication.instance.getApplicationContext().getString(2131820704);
                    break;
                case 8212:
                    message = CRApplication.instance.getApplicationContext().getString(2131820701);
                    break;
                case 8213:
                    message = CRApplication.instance.getApplicationContext().getString(2131820692);
                    break;
                case 8214:
                    message = CRApplication.instance.getApplicationContext().getString(2131820682);
                    break;
                case 8215:
                    message = CRApplication.instance.getApplicationContext().getString(2131820708);
                    break;
                case 8216:
                    message = CRApplication.instance.getApplicationContext().getString(2131820677);
                    break;
                case 8217:
                    message = CRApplication.instance.getApplicationContext().getString(2131820678);
                    break;
                case 8218:
                    message = CRApplication.instance.getApplicationContext().getString(2131820688);
                    break;
                case 8219:
                    message = CRApplication.instance.getApplicationContext().getString(2131820683);
                    break;
                case 8220:
                    message = CRApplication.instance.getApplicationContext().getString(2131820684);
                    break;
                case 8221:
                    message = CRApplication.instance.getApplicationContext().getString(2131820687);
                    break;
                case 8222:
                    message = CRApplication.instance.getApplicationContext().getString(2131820699);
                    break;
                case 8223:
                    message = CRApplication.instance.getApplicationContext().getString(2131820706);
                    break;
                case 8224:
                    message = CRApplication.instance.getApplicationContext().getString(2131820702);
                    break;
                case 21761:
                    message = CRApplication.instance.getApplicationContext().getString(2131820550);
                    break;
                case 21762:
                    message = CRApplication.instance.getApplicationContext().getString(2131820709);
                    break;
                case 21763:
                    message = CRApplication.instance.getApplicationContext().getString(2131820713);
                    break;
                case 21764:
                    message = CRApplication.instance.getApplicationContext().getString(2131820711);
                    break;
                case 21765:
                    message = CRApplication.instance.getApplicationContext().getString(2131820710);
                    break;
                case 21766:
                    message = CRApplication.instance.getApplicationContext().getString(2131820712);
                    break;
                default:
                    // The same code values, for example -24575, map to different resources
                    // depending on whether this vendor check returns a value greater than 0. That
                    // is why the code is checked only after the shared table has missed.
                    if(PtpLibrary.INSTANCE.PtpGenericInterface_IsNikon() > 0)
                    {
                        switch (responseCode)
                        {
                            case -24575:
                                message = CRApplication.instance.getApplicationContext().getString(2131820568);
                                break;
                            case -24562:
                                message = CRApplication.instance.getApplicationContext().getString(2131820573);
                                break;
                            case -24064:
                                message = CRApplication.instance.getApplicationContext().getString(2131820564);
                                break;
                            case -24543:
                                message = CRApplication.instance.getApplicationContext().getString(2131820579);
                                break;
                            case -24542:
                                message = CRApplication.instance.getApplicationContext().getString(2131820580);
                                break;
                            case -22527:
                                message = CRApplication.instance.getApplicationContext().getString(2131820569);
                                break;
                            case -22526:
                                message = CRApplication.instance.getApplicationContext().getString(2131820570);
                                break;
                            case -24573:
                                message = CRApplication.instance.getApplicationContext().getString(2131820566);
                                break;
                            case -24572:
                                message = CRApplication.instance.getApplicationContext().getString(2131820571);
                                break;
                            case -24571:
                                message = CRApplication.instance.getApplicationContext().getString(2131820577);
                                break;
                            case -24570:
                                message = CRApplication.instance.getApplicationContext().getString(2131820581);
                                break;
                            case -24569:
                                message = CRApplication.instance.getApplicationContext().getString(2131820567);
                                break;
                            case -24568:
                                message = CRApplication.instance.getApplicationContext().getString(2131820578);
                                break;
                            case -24567:
                                message = CRApplication.instance.getApplicationContext().getString(2131820574);
                                break;
                            case -24566:
                                message = CRApplication.instance.getApplicationContext().getString(2131820565);
                                break;
                            case -24565:
                                message = CRApplication.instance.getApplicationContext().getString(2131820575);
                                break;
                            case -24564:
                                message = CRApplication.instance.getApplicationContext().getString(2131820572);
                                break;
                            default:
                                // Unknown codes are shown in hex. Because %X prints a negative
                                // short as unsigned 16-bit, a code of -24000 is shown as "0xA240"
                                // (65536 - 24000 = 41536).
                                message = String.format("0x%X", responseCode);
                                break;
                        }
                    }
                    else
                    {
                        switch (responseCode)
                        {
                            case -24575:
                                message = CRApplication.instance.getApplicationContext().getString(2131820549);
                                break;
                            case -24571:
                                message = CRApplication.instance.getApplicationContext().getString(2131820548);
                                break;
                            case -24570:
                                message = CRApplication.instance.getApplicationContext().getString(2131820546);
                                break;
                            case -24319:
                                message = CRApplication.instance.getApplicationContext().getString(2131820545);
                                break;
                            case -24318:
                                message = CRApplication.instance.getApplicationContext().getString(2131820547);
                                break;
                            default:
                                message = String.format("0x%X", responseCode);
                                break;
                        }
                    }
                    break;
            }

            // Both branches use dialog type 3 with an empty title and a listener whose clicks do
            // nothing. The only difference between them is the appended response text.
            dialogFragmentHolder = MessageDialogFragment
                    .newInstance(3, "", errorMessage + " " + message, listener);
        }
        else
        {
            dialogFragmentHolder = MessageDialogFragment
                    .newInstance(3, "", errorMessage, listener);
        }
        // A failing post is reported through DebugLog, so an error dialog that cannot be delivered
        // does not throw back into the caller.
        try {
            EventBus.getDefault().post(dialogFragmentHolder);
        } catch (Exception ex) {
            DebugLog.report();
        }
    }

    /**
     * Posts a type-1 dialog holder with no title and no click listener.
     */
    public static void logMessage(String message)
    {
        MessageDialogFragment holder = MessageDialogFragment.newInstance(1, null, message, null);
        EventBus.getDefault().post(holder);
    }

    /**
     * Same as logMessage but with type 2, a caller-supplied title and a listener whose clicks do
     * nothing.
     */
    public static void logTaggedMessage(String title, String message)
    {
        MessageDialogFragment dialogFragmentHolder = MessageDialogFragment
                .newInstance(2, title, message, new NoOpClickListener());
        EventBus.getDefault().post(dialogFragmentHolder);
    }


    /**
     * Converts a NUL-terminated byte buffer to a UTF-8 string. A null array gives "".
     */
    public static String bytesToString(byte[] bytes)
    {
        if(bytes == null) return "";

        // Scans to the first zero byte or the end of the array, so {'A','B',0,'C'} decodes as
        // "AB". An array with no zero is used in full.
        int len = 0;
        while(len < bytes.length && bytes[len] != 0) ++len;
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    /**
     * Returns the permit taken by acquireLock. acquireLock must have run at least once, because
     * that is where the semaphore is created.
     */
    public static void releaseLock()
    {
        operationLock.release();
    }

    /**
     * Returns true when write access is already granted, and always true below Android 6.0, where
     * there is no runtime check. Otherwise it returns false: when there is no fragment or context,
     * or when it has just issued a permission request.
     */
    public static boolean checkStoragePermission(Fragment fragment)
    {
        // Check for write storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(fragment == null || fragment.getContext() == null)
            {
                return false;
            }
            // When permission is missing, a request is issued with request code 321 and false is
            // returned at once. The user's answer arrives later through the fragment's
            // permission-result callback, not through this return value.
            if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // requestPermissions needs the fragment to be attached, so a detached fragment
                // fails here with an explicit IllegalStateException.
                if (fragment.getHost() == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                fragment.requestPermissions(permissions, 321);
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the shorter screen side in density-independent pixels. When no WindowManager is
     * available it falls back to 300.
     */
    public static float getScreenMinDimension()
    {
        WindowManager wm = (WindowManager) CRApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            DebugLog.info();
            return 300;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density = CRApplication.instance.getResources().getDisplayMetrics().density;
        // Pixels are divided by density. For example, a 1080 x 2340 screen at density 2.75 gives
        // min(1080, 2340) / 2.75 ≈ 392.7.
        float soFar = Math.min(outMetrics.widthPixels, outMetrics.heightPixels) / density;
        DebugLog.info(soFar);
        return soFar;
    }

    /**
     * Copies one property's current value into the caller's table, keyed by its code. Unknown
     * codes are ignored, and an existing entry for the same code is overwritten.
     */
    public static void cacheProperty(Integer propertyCode, Hashtable<Integer, Integer> cache, boolean allProperties)
    {
        CRProperty property = CRProperty.readProperty(propertyCode);
        if(property == null)
        {
            return;
        }
        // Only writable properties are cached unless allProperties is set, in which case read-only
        // values are stored too.
        if(property.writeEnabled || allProperties)
        {
            cache.put(propertyCode, property.value);
        }
    }

    /**
     * Asks the library for every SD-card filename as one colon-separated byte block. Returns null
     * when the request fails (after showing an error dialog) and also when the reported length is
     * zero or less.
     */
    public static ArrayList<String> getSdCardFilenames()
    {
        IntBuffer filenameArrayLength = IntBuffer.allocate(1);
        LiveViewBuffer fileNames = new LiveViewBuffer();
        int returnResponse = PtpLibrary.INSTANCE.Comms_SD_GetAllFilenames(fileNames, filenameArrayLength);
        if(returnResponse != 0x2001)
        {
            DebugLog.error(returnResponse);
            showPtpError("Failed to get SD Card filenames", (short)returnResponse);
            return null;
        }

        // The library writes the byte length of the name block into this one-element buffer. Only
        // that many bytes are read back from the native buffer.
        int length = filenameArrayLength.get();
        if(length <= 0)
        {
            return null;
        }
        // The bytes are decoded with the platform default charset. Unlike bytesToString, this does
        // not stop at a zero byte.
        String fileNamesChars = new String(fileNames.getValue().getByteArray(0, length));
        // For example, "A.JPG:B.JPG" gives ["A.JPG", "B.JPG"]. String.split drops trailing empty
        // strings, so a final ':' adds no empty name.
        String[] fileNamesArray = fileNamesChars.split(":");
        ArrayList<String> fileNamesList = new ArrayList<>();
        Collections.addAll(fileNamesList, fileNamesArray);
        return fileNamesList;
    }

    // Waits up to five seconds for the connection mode to become 1
    public static boolean waitForConnection() {
        // The behaviour depends on the current application mode. Mode 1 returns true at once,
        // modes 2 and 3 each post a different event and then poll, and any other mode returns
        // false.
        switch (CRApplication.instance.mode)
        {
            case 1:
                return true;
            // The mode is checked again before posting, in case it has already changed since the
            // switch read it.
            case 2:
            {
                float timeToWait = 5;

                DebugLog.debug(timeToWait);
                if(CRApplication.instance.mode == 1)
                {
                    DebugLog.info();
                    return true;
                }

                // Posts the live-view toggle event with false. The mode is expected to change to 1
                // when a subscriber handles it, which the loop below polls for.
                LiveViewToggleEvent modeHolder = new LiveViewToggleEvent(false);
                EventBus.getDefault().post(modeHolder);

                float timeWaited = 0;

                // Polls every 100 ms, adding 0.1 to a float counter until it reaches 5. That is
                // about fifty sleeps, and it returns as soon as the mode reads 1. The thread is
                // blocked for the whole wait, so this should not run on the main thread.
                while (timeWaited < timeToWait) {
                    SystemClock.sleep(100);

                    if (CRApplication.instance.mode == 1) {
                        DebugLog.info();
                        return true;
                    }
                    timeWaited += .1f;
                }

                return false;
            }
            case 3:
            {
                float timeToWait = 5;

                DebugLog.debug(timeToWait);
                if(CRApplication.instance.mode == 1)
                {
                    DebugLog.info();
                    return true;
                }

                // Mode 3 follows the same check-post-poll sequence as mode 2, but posts a
                // FlagHolderM(false) event instead.
                FlagHolderM modeHolder = new FlagHolderM(false);
                EventBus.getDefault().post(modeHolder);

                float timeWaited = 0;

                while (timeWaited < timeToWait) {
                    SystemClock.sleep(100);

                    if (CRApplication.instance.mode == 1) {
                        DebugLog.info();
                        return true;
                    }
                    timeWaited += .1f;
                }

                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Returns the rectangle, in view coordinates, that the drawable fills when it is scaled to fit
     * inside the view while keeping its aspect ratio and centred. The view must have a drawable,
     * because its intrinsic size is read unconditionally.
     */
    public static RectF computeFittedImageRect(ImageView view)
    {
        // Minimum of width ratio and height ratio
        // Multiply by view dimensions.
        PointF viewSize = new PointF(view.getWidth(), view.getHeight());

        PointF actualImageSize = new PointF(view.getDrawable().getIntrinsicWidth(),
                view.getDrawable().getIntrinsicHeight());

        float rotation = view.getRotation();
        // A rotation near 90 or 270 degrees (within one degree) swaps the image's width and
        // height, so the fit is computed for the image as it appears on screen.
        if((rotation > 89 && rotation < 91) || (rotation > 269 && rotation < 271))
        {
            float swap = actualImageSize.x;
            actualImageSize.x = actualImageSize.y;
            actualImageSize.y = swap;
        }

        // The smaller ratio makes the whole image fit. For example, a 1000 x 500 view and a 4000 x
        // 3000 image give min(0.25, 0.1667) = 0.1667, so the fitted size is about 666.7 x 500.
        float scale = Math.min(viewSize.x / actualImageSize.x, viewSize.y / actualImageSize.y);

        actualImageSize.x *= scale;
        actualImageSize.y *= scale;

        //So we now have the size of the image actually being displayed on screen.
        // Center it inside the view.
        RectF cropRect = new RectF(0, 0, actualImageSize.x, actualImageSize.y);

        // Continuing that example, left = (1000 - 666.7) / 2 ≈ 166.7 and top = (500 - 500) / 2 =
        // 0.
        cropRect.left = (viewSize.x - cropRect.width()) / 2;
        cropRect.top = (viewSize.y - cropRect.height()) / 2;

        // right and bottom still hold the fitted width and height here, so adding the offsets
        // turns them into edges: right ≈ 833.3 and bottom = 500. These lines must run after left
        // and top are set.
        cropRect.right += cropRect.left;
        cropRect.bottom += cropRect.top;

        return cropRect;
    }

    /**
     * Parses the leading number of the cache-size preference (default "2 GB") and asks the library
     * to purge. A value that cannot be parsed falls back to 2.
     */
    public static void purgeCacheIfNeeded()
    {
        Context c = CRApplication.instance.getApplicationContext();
        String cacheSizeString = PreferenceManager.getDefaultSharedPreferences(c).getString(
                c.getString(R.string.prefKeyCacheSize), "2 GB");

        int cacheSize;
        try
        {
            // Only the text before the first space is parsed, so "5 GB" gives 5. Any unit after
            // the number is ignored.
            cacheSize = Integer.parseInt(cacheSizeString.split(" ")[0]);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            cacheSize = 2;
        }
        // The size is multiplied by 1000 before it is passed, so the default of 2 becomes 2000.
        PtpLibrary.INSTANCE.PtpCache_CheckPurgeCache(cacheSize * 1000, 100);
    }

    /**
     * Shows the upgrade prompt only when isFirmwareUpdateAvailable reports an older hardware
     * version. Otherwise the method returns without showing anything.
     */
    public static void showFirmwareUpdateDialog(FragmentActivity activity) {
        if (!isFirmwareUpdateAvailable()) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage("Firmware version 23 is available. " +
                "Would you like to update your JalveBex 2?\n" +
                "\n" +
                "Ensure that the JalveBex does not lose power during the upgrade process.");
        // Each button gets a DialogActionListener with its own code (2, 1 and 0), which is how the
        // listener tells the choices apart.
        alertDialogBuilder.setPositiveButton("Upgrade", new DialogActionListener(2));
        alertDialogBuilder.setNegativeButton("Later", new DialogActionListener(1));
        alertDialogBuilder.setNeutralButton("Cancel", new DialogActionListener(0));
        alertDialogBuilder.show();
    }


    /**
     * Scales a point by the ratio of the two bounds' sizes only; the bounds' offsets are not used.
     * For example, (10, 10) from 100 x 50 into 200 x 200 becomes (20, 40).
     */
    public static PointF scalePoint(PointF point, RectF oldBounds, RectF newBounds) {
        return new PointF((newBounds.width() / oldBounds.width()) * point.x,
                (newBounds.height() / oldBounds.height()) * point.y);
    }

    // Maps a view point to 0..1 coordinates inside the displayed image, or (-1, -1) outside it
    public static PointF toNormalizedImagePoint(PointF point, ImageView view) {
        // The rectangle starts empty. When there is no view or no drawable it stays empty,
        // contains() is false for every point, and (-1, -1) is returned.
        RectF imageRect = new RectF();
        imageRect.left = 0;
        imageRect.top = 0;
        imageRect.right = 0;
        imageRect.bottom = 0;
        // The displayed size comes from the view's image matrix scale entries (indices 0 and 4),
        // so it matches however the view actually scaled the drawable. The image is assumed to be
        // centred.
        if (view != null && view.getDrawable() != null) {
            float[] matrixValues = new float[9];
            view.getImageMatrix().getValues(matrixValues);
            float scaleX = matrixValues[0];
            float scaleY = matrixValues[4];
            Drawable drawable = view.getDrawable();
            float intrinsicWidth = drawable.getIntrinsicWidth();
            float intrinsicHeight = drawable.getIntrinsicHeight();
            // The displayed size is rounded to whole pixels. For example, a 4000 x 3000 drawable
            // at scale 0.125 is shown at 500 x 375.
            float displayedWidth = Math.round(intrinsicWidth * scaleX);
            float displayedHeight = Math.round(intrinsicHeight * scaleY);
            float viewWidth = view.getWidth();
            // Centring offsets: in a 1000 x 500 view, left = (1000 - 500) / 2 = 250 and top = (500
            // - 375) / 2 = 62.5.
            float top = (view.getHeight() - displayedHeight) / 2;
            float left = imageRect.left = (viewWidth - displayedWidth) / 2;
            imageRect.top = top;
            imageRect.right = displayedWidth + left;
            imageRect.bottom = displayedHeight + top;
        }
        // Points outside the displayed image, including the letterbox margins, are reported as
        // (-1, -1).
        if (!imageRect.contains(point.x, point.y)) {
            return new PointF(-1, -1);
        }
        // The point is made relative to the image corner and divided by the displayed size. With
        // the example above, the view point (500, 250) becomes (250 / 500, 187.5 / 375) = (0.5,
        // 0.5).
        PointF normalized = new PointF(point.x - imageRect.left, point.y - imageRect.top);
        normalized.x /= imageRect.width();
        normalized.y /= imageRect.height();
        return normalized;
    }

    /**
     * Returns false when no WindowManager is available. Otherwise it needs both screen sides in dp
     * to reach 600, with the height allowance described below.
     */
    public static boolean isTablet() {
        WindowManager wm = (WindowManager) CRApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            DebugLog.error();
            return false;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = CRApplication.instance.getResources().getDisplayMetrics().density;
        // For example, 960 x 560 dp in landscape counts 560 + 50 = 610 for the height, so it
        // qualifies. The same screen in portrait, 560 x 960, fails because its width is under 600.
        float dpWidth = outMetrics.widthPixels / density;
        float dpHeight = outMetrics.heightPixels / density;
        // In landscape the height gets a 50dp allowance
        return dpWidth >= 600 && (dpWidth > dpHeight ? dpHeight + 50 : dpHeight) >= 600;
    }

    /**
     * The semaphore is created inside a class-level lock, so concurrent first callers share one
     * instance. The acquire itself happens outside that block so that waiting does not hold the
     * class lock.
     */
    public static void acquireLock() {
        synchronized (CameraUtils.class) {
            if (operationLock == null) {
                operationLock = new Semaphore(1);
            }
        }
        // acquire blocks until releaseLock returns the permit. If it throws, the exception is only
        // logged and the method returns without holding the permit.
        try {
            operationLock.acquire();
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.warn();
        }
    }

    /**
     * Turns an exposure string into an int in one of three forms: a fraction, a decimal or a whole
     * number. Text that cannot be parsed throws NumberFormatException to the caller.
     */
    public static int parseExposureValue(String exp) {
        int num = 0;
        if (exp.contains("/"))
        {
            String[] shutters = exp.split("/");
            // A fraction uses integer division, which truncates, so "10/2" gives 5. A missing or
            // zero denominator throws.
            num = Integer.parseInt(shutters[0]) / Integer.parseInt(shutters[1]);
        }
        else if(exp.contains("."))
        {
            // A decimal is rounded to the nearest integer, so "2.5" gives 3 and "0.4" gives 0.
            num = Math.round(Float.parseFloat(exp));
        }
        else {
            num = Integer.parseInt(exp);
        }

        return num;
    }

    /**
     * An objectId of -1 marks a file on the device's own SD card, which is deleted by name. Any
     * other id is deleted through the camera. Only a successful SD deletion posts
     * ObjectInfoHolderY (the object-removed event). The raw response is returned in both cases.
     */
    public static short deleteObject(ObjectInfo objectInfo)
    {
        short response;
        if(objectInfo.objectId == -1)
        {
            DebugLog.info(objectInfo.getName());
            response = PtpLibrary.INSTANCE.Comms_SD_DeleteFile(objectInfo.getName());
            if(response==(short) 0x2001)
            {
                ObjectInfoHolderY event = new ObjectInfoHolderY(objectInfo);
                EventBus.getDefault().post(event);
            }
        }
        else
        {
            DebugLog.info(objectInfo.objectId);
            response = PtpLibrary.INSTANCE.PtpGenericInterface_DeleteObject(objectInfo.objectId, 0);
        }

        return response;
    }

    /**
     * Returns the screen width in dp, or 300 when no WindowManager is available. For example, 1080
     * px at density 2.75 gives about 392.7.
     */
    public static float getScreenWidthDp() {
        WindowManager wm = (WindowManager) CRApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            DebugLog.info();
            return 300;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = CRApplication.instance.getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;

        DebugLog.info(dpWidth);

        return dpWidth;
    }

    /**
     * Copies the cached full image for the object into the public Pictures collection. Returns
     * 0x2001 on success and the library's code when the cached file cannot be produced. Returns
     * 0x002C after showing an error when the copy fails, and -235 for a null object.
     */
    public static short saveImageToGallery(ObjectInfo objectInfo, Context context)
    {
        if(objectInfo == null)
        {
            DebugLog.error();
            return (short)-235;
        }

        ShortBuffer returnCodeBuffer = ShortBuffer.allocate(1);
        // The cached file is resolved with forDisplay false. Its response code is read back from
        // the first slot of this one-element buffer.
        String imageFilePath = getCachedImagePath(objectInfo.getStruct(), false, returnCodeBuffer);

        short returnCode = returnCodeBuffer.get(0);

        // Both the response code and the path are checked, since either can indicate that no file
        // is available.
        if(returnCode != (short)0x2001 || imageFilePath == null)
        {
            DebugLog.error(returnCode);

            return returnCode;
        }

        try {
            // Every exception from either branch is caught by the outer handler, which shows
            // "Unable to save image" and returns 0x002C.
            File exportFile = new File(imageFilePath);
            // On Android 10 and later the file is inserted through the MediaStore API into
            // the public Pictures directory. On earlier versions it is copied to
            // `Pictures/JalveBex` and then scanned.

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativePath = Environment.DIRECTORY_PICTURES;
                // The MediaStore row is described by display name, a fixed image/jpeg MIME type
                // and the Pictures relative path. The MIME type is the same whatever the cached
                // file's extension.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, exportFile.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);

                Uri imageUri = null;

                ContentResolver resolver = context.getContentResolver();

                OutputStream outputStream = null;
                try {
                    // Insert the file into the MediaStore.
                    imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (imageUri == null) {
                        throw new IOException("Failed to create new MediaStore record.");
                    }

                    // The output stream must be opened on the new row's URI. A null stream is
                    // turned into an IOException so the cleanup below removes the row.
                    outputStream = resolver.openOutputStream(imageUri);
                    if (outputStream == null) {
                        throw new IOException("Failed to get output stream.");
                    }

                    // Copy the image data to the file.
                    FileInputStream inputStream = new FileInputStream(exportFile);
                    try {
                        // Copies in 64 KiB chunks until read returns zero or -1.
                        byte[] buffer = new byte[65536];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        inputStream.close();
                    }

                } catch (IOException e) {
                    // If there is an error copying the file, delete the entry.
                    if (imageUri != null) {
                        resolver.delete(imageUri, null, null);
                    }
                    // The partial MediaStore row is deleted before the exception is rethrown, so a
                    // failed copy leaves no broken entry. The outer catch then reports the error.
                    throw e;
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }

            } else {
                // Save the file to the public Pictures directory in the `Pictures/JalveBex` directory
                // on Android 9 and earlier.
                File documentDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // mkdirs' result is ignored. If the folder cannot be made, the file operations
                // below throw and reach the outer catch.
                File storageDirectory = new File(documentDirectory, "JalveBex");
                storageDirectory.mkdirs();
                // The copy keeps the cached file's name. An existing file of that name is
                // truncated and overwritten, because FileOutputStream opens it for writing from
                // the start.
                File copiedFile = new File(storageDirectory.getPath() + File.separator + exportFile.getName());

                // Create the file if it does not exist.
                if (!copiedFile.exists()) {
                    copiedFile.createNewFile();
                }

                // Copy the image data to the file.
                FileInputStream inStream = new FileInputStream(exportFile);
                try {
                    // Output is closed before input, each in its own finally block, so both
                    // streams are closed even when the copy throws.
                    FileOutputStream outStream = new FileOutputStream(copiedFile);
                    try {
                        byte[] buffer = new byte[65536];
                        int length;
                        while ((length = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, length);
                        }
                    } finally {
                        outStream.close();
                    }
                } finally {
                    inStream.close();
                }

                // Scan the file so it shows up in the gallery.
                MediaScannerConnection.scanFile(context, new String[]{copiedFile.toString()}, null, new MediaScanListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError("Unable to save image: " + e.getLocalizedMessage(), (short)0);

            return (short)0x002C;
        }

        return (short)0x2001;
    }

    /**
     * Asks the library to switch host mode. On success it posts a sticky HostModeEvent, so
     * subscribers that register later still receive the latest state, and it stores the requested
     * value in the host-mode preference.
     */
    public static short setHostMode(boolean isHostMode) {
        DebugLog.debug(isHostMode);
        short response = PtpLibrary.INSTANCE.PtpGenericInterface_SetConnectionHostMode(isHostMode ? (byte) 1 : (byte) 0, (byte) 1);
        if (response == (short) 0x2001) {
            EventBus.getDefault().postSticky(new HostModeEvent(isHostMode));
            Context context = CRApplication.instance.getApplicationContext();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(context.getString(R.string.prefKeyHostMode), isHostMode).apply();
        }
        else
        {
            // On failure the preference is set to the opposite of the requested value, not left as
            // it was. The raw response is returned either way.
            Context context = CRApplication.instance.getApplicationContext();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(context.getString(R.string.prefKeyHostMode), !isHostMode).apply();
        }

        return response;
    }

    /**
     * Asks the library for the local cache path of an object's image, with the image-encoding
     * setting and the forDisplay flag. The library writes its response code into returnCode.
     * Returns null when no path comes back or when the call throws.
     */
    public static String getCachedImagePath(PtpObjectInfoStruct.ByReference objectInfo, boolean forDisplay, ShortBuffer returnCode)
    {
        byte boolEncodeImages = (byte)(AppSettings.isEncodingEnabled() ? 1 : 0);
        DebugLog.debug(objectInfo.objectId);
        try
        {
            ByteBuffer bottomBar = ByteBuffer.allocate(1);
            // forDisplay is passed as the byte 0xa1 and otherwise as 0. The library also fills the
            // one-byte bottomBar buffer, which decides the extra handling below.
            String imagePath = PtpLibrary.INSTANCE.Native_GetImageCachePath(objectInfo, boolEncodeImages, (byte) (forDisplay ? 0xa1 : 0x0), returnCode, bottomBar);

            if(imagePath != null && !imagePath.isEmpty())
            {
                // The counting, the periodic purge and the transfer dispatch all run only when the
                // library sets the bottomBar byte above 0. Otherwise the path is returned with no
                // side effects.
                if(bottomBar.get() > 0)
                {
                    ++requestCounter;
                    // With 25 as the modulus, the 25th, 50th, 75th and later counted requests each
                    // trigger a purge check.
                    if(requestCounter % 25 == 0)
                    {
                        //Checks cache size every 25 requests
                        purgeCacheIfNeeded();
                    }
                    // Transfer mode 1 does nothing. Mode 2 starts a new thread with the object,
                    // mode 3 uploads the path by FTP and mode 8 prints it. Other modes do nothing.
                    if(AppSettings.getImageTransferMode() != 1) {
                        int mode = AppSettings.getImageTransferMode();
                        if (mode == 2) {
                            new Thread(new i_2(12, objectInfo)).start();
                        } else if (mode == 3) {
                            ImageTransfer.uploadToFtp(imagePath);
                        } else if(mode == 8) {
                            ImageTransfer.printImage(imagePath, false);
                        }
                    }
                }

                return imagePath;
            }
            else
            {
                DebugLog.info();
                return null;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // A relative put writes at the buffer's current position, so -255 replaces the code
            // only when the position is still 0.
            returnCode.put((short)-255);
            return null;
        }
    }

    /**
     * Fetches thumbnail bytes for an object from the library and wraps them in an in-memory
     * stream. The response code goes into slot 0 of returnCode. Returns null on any non-0x2001
     * response.
     */
    public static ByteArrayInputStream getThumbnailStream(PtpObjectInfoStruct.ByReference objectInfo, boolean forDisplay, ShortBuffer returnCode)
    {
        DebugLog.info(objectInfo.objectId);
        try
        {
            LiveViewBuffer thumbnailPixels = new LiveViewBuffer();
            IntBuffer thumbnailLength = IntBuffer.allocate(1);
            // The forDisplay flag is passed as the same 0xa1 or 0 byte that getCachedImagePath
            // uses.
            short response = PtpLibrary.INSTANCE.Native_GetThumbnail(objectInfo, thumbnailPixels, thumbnailLength, forDisplay ? (byte)0xa1 : 0x0);
            returnCode.put(0, response);
            if(response != (short)0x2001)
            {
                DebugLog.error();
                return null;
            }
            else
            {
                // Exactly the reported number of bytes is copied out of the native buffer, so the
                // stream holds its own copy of the data.
                return new ByteArrayInputStream(thumbnailPixels.getValue().getByteArray(0, thumbnailLength.get()));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            DebugLog.warn();
            returnCode.put((short)-255);//The thumbnail was not recovered for some reason.
            return null;
        }
    }

    /**
     * Returns external-cache/cache, or null when the app has no external cache directory. With
     * forceCreation false the File is returned even if the folder does not exist.
     */
    public static File getCacheDir(boolean forceCreation) {

        Context context = CRApplication.instance;
        File extCache = context.getExternalCacheDir();
        if(extCache == null)
        {
            return null;
        }

        String cachePath = extCache.getAbsolutePath() + File.separator + "cache";
        File cacheDir = new File(cachePath);
        // Creation is attempted only when forceCreation is set and the folder is missing. A failed
        // mkdirs returns null instead of a path that does not exist.
        if (forceCreation && !cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        return cacheDir;
    }

    /**
     * Like getCacheDir, but for the ratingThumbnails folder, which is always created. It returns
     * the path as a String, or null if there is no external cache or mkdirs fails.
     */
    public static String getRatingThumbnailDir()
    {
        Context context = CRApplication.instance;
        File extCache = context.getExternalCacheDir();
        if(extCache == null)
        {
            return null;
        }

        String cachePath = extCache.getAbsolutePath() + File.separator + "ratingThumbnails";
        File thumbnailDir = new File(cachePath);
        if (!thumbnailDir.exists() && !thumbnailDir.mkdirs()) {
            return null;
        }
        return cachePath;
    }

    /**
     * Reads the integer resource once and caches it in thumbnailSize. If the resource itself is 0,
     * it is read again on every call because 0 is the not-yet-read marker.
     */
    public static int getThumbnailSize()
    {
        if (thumbnailSize == 0)
        {
            thumbnailSize = CRApplication.instance.getApplicationContext().getResources().getInteger(2131099693);
        }
        return thumbnailSize;
    }

    /**
     * Points the library's cache at the created cache folder, then runs a purge check so the cache
     * starts within the size limit. If the folder cannot be created, an error dialog is shown and
     * the library is not configured.
     */
    public static void initCacheLocation()
    {
        File cacheDir = getCacheDir(true);

        if(cacheDir == null)
        {
            DebugLog.error();
            showError("Failed to create cache directory.", (short)0);
        }
        else
        {
            PtpLibrary.INSTANCE.PtpCache_SetCacheLocation(cacheDir.getPath(), null);
            purgeCacheIfNeeded();
        }
    }

    /**
     * Asks the user to confirm a deletion. An objectId of -1 gets the SD-card wording and any
     * other id gets the camera-storage wording, matching how deleteObject routes the two cases.
     */
    public static void confirmDeleteImage(PtpObjectInfoStruct.ByReference objectInfo, Context context, Runnable deleteFunction)
    {
        String message;
        if(objectInfo.objectId == -1)
        {
            message = "Do you want to delete the image from the JalveBex's SD card?";
        }
        else
        {
            message = "Do you want to delete the image from the camera's card storage?";
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(message);
        // The supplied deleteFunction runs only from the Delete button, through a ClickListener
        // created with 1. Cancel uses DialogActionListener(3).
        alertDialogBuilder.setPositiveButton("Delete", new ClickListener(1, deleteFunction));
        alertDialogBuilder.setNegativeButton("Cancel", new DialogActionListener(3));

        alertDialogBuilder.show();
    }

    /**
     * True only for a known hardware version from 1 to 22. The 0 returned when the version cannot
     * be read never counts as needing an update.
     */
    public static boolean isFirmwareUpdateAvailable() {
        int index = getHardwareVersion(false);
        return (index > 0 && index < 23);
    }

    /**
     * Decides whether two objects are a raw and JPEG shot of the same image. It checks both
     * formats through the library, then compares the filenames without their last four characters,
     * ignoring case.
     */
    public static boolean isRawJpgPair(PtpObjectInfoStruct.ByReference raw, PtpObjectInfoStruct.ByReference jpg) {
        if (raw == null || jpg == null) {
            return false;
        }

        PtpLibrary cameraIF = PtpLibrary.INSTANCE;
        // The format checks come before any filename work, so the objects are not interchangeable:
        // raw must be the raw file and jpg the JPEG.
        if (cameraIF.PtpGenericInterface_IsRawFormat(raw.objectFormat) <= 0
                || cameraIF.PtpGenericInterface_IsJpgFormat(jpg.objectFormat) <= 0) {
            return false;
        }

        String rawName;
        String jpgName;
        try {
            rawName = bytesToString(raw.fileName);
            jpgName = bytesToString(jpg.fileName);
            // The last four characters are dropped as the extension, so "IMG_0001.RAW" and
            // "img_0001.jpg" both reduce to the same stem. A name shorter than four characters
            // throws, which the catch turns into false.
            rawName = rawName.substring(0, rawName.length() - 4);
            jpgName = jpgName.substring(0, jpgName.length() - 4);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return rawName.equalsIgnoreCase(jpgName);
    }

    /**
     * Returns the hardware version, querying the library only when none is cached or when refresh
     * is set.
     */
    public static int getHardwareVersion(boolean refresh) {

        // 0 doubles as "not read", so a device that reports 0 is queried again on every call.
        if (hardwareVersion == 0 || refresh) {
            ByteBuffer returnCodeBuffer = ByteBuffer.allocate(1);
            short response = PtpLibrary.INSTANCE.Comms_HardwareVersion(returnCodeBuffer);
            if(response != (short)0x2001)
            {
                DebugLog.error(response);
                // A failed query returns 0 but leaves the cached field unchanged, so an earlier
                // good value is kept for later calls without refresh.
                return 0;
            }
            else
            {
                // The single byte written by the library becomes the cached version. It is read as
                // a signed Java byte before being widened to int.
                hardwareVersion = returnCodeBuffer.get();
            }
        }


        return hardwareVersion;
    }
}
