/*
 * Sends a camera image to one of several destinations: an HTTP PUT to a print server, Dropbox,
 * FTP, a printer, an Android share chooser, or the ShotLink SD card. Most entry points validate
 * their input, build a background task with progress text, and execute it; only uploadPhoto and
 * shareFile do the work directly. Dropbox uploads need a stored token: without one, the path is
 * parked in pendingPath and linkDropbox starts OAuth. The singleton's authPending flag makes the
 * call after OAuth finish linking instead of starting again. shareFile passes the image through
 * applyWatermark first.
 */
package app.share;

import androidx.preference.PreferenceManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.ptpLibrary.PtpLibrary;
import com.jalvebex.jalvebex2.ptpLibrary.support.ObjectInfo;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;

import clicks.OnClickDispatcher;
import logging.DebugLog;
import app.camera.tasks.CameraUtils;
import app.camera.tasks.DeleteImagesTask;
import app.ui.icons.Messages;
import dialogs.OkClickListener;
import settings.AppSettings;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Objects;

public final class ImageTransfer {
    /**
     * Single shared instance created in the static block; its authPending flag carries Dropbox
     * linking state from one linkDropbox call to the next.
     */
    public static final ImageTransfer INSTANCE;
    /**
     * Path of an image whose Dropbox upload waits for linking; uploadToDropbox sets it when it
     * starts linking and clears it when an upload goes ahead.
     */
    public static String pendingPath;

    /**
     * True after linkDropbox has launched the OAuth flow; the next linkDropbox call without a
     * token clears it and runs AuthOrSaveTask in its true mode.
     */
    public boolean authPending;

    static {
        ImageTransfer imageTransfer = new ImageTransfer();
        INSTANCE = imageTransfer;
        imageTransfer.authPending = false;
    }

    // Returns null when the upload succeeded.
    public static String uploadPhoto(String photoPath) {
        FileInputStream fileInputStream = null;
        DataOutputStream dataOutputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // The file is opened before the connection, so a missing file ends in the
            // FileNotFoundException branch without contacting the server.
            fileInputStream = new FileInputStream(photoPath);
            httpURLConnection = (HttpURLConnection) new URL(AppSettings.getPrintServerUrl()).openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setUseCaches(false);
            // Connecting may take up to 10 seconds; each read of the response may wait up to 5
            // seconds.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setRequestMethod("PUT");
            httpURLConnection.setRequestProperty("Content-Type", "text/image");
            // Only the part after the last separator is sent, e.g. /sdcard/DCIM/IMG_1.JPG gives
            // IMG_1.JPG.
            httpURLConnection.setRequestProperty("filename", photoPath.substring(photoPath.lastIndexOf(File.separator) + 1));
            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // Chunk size follows available() but never exceeds 1024, and the buffer keeps its
            // first size; for a 2500-byte file the reads are 1024, 1024 and 452, then available()
            // is 0, the zero-length read returns 0 and the loop ends.
            int min = Math.min(fileInputStream.available(), 1024);
            byte[] buffer = new byte[min];
            for (int read = fileInputStream.read(buffer, 0, min); read > 0; read = fileInputStream.read(buffer, 0, min)) {
                dataOutputStream.write(buffer, 0, read);
                min = Math.min(fileInputStream.available(), 1024);
            }
            dataOutputStream.flush();
            int responseCode = httpURLConnection.getResponseCode();
            DebugLog.d();
            fileInputStream.close();
            dataOutputStream.close();
            // Only 201 Created counts as success; any other code, 200 included, comes back as a
            // message.
            if (responseCode != HttpURLConnection.HTTP_CREATED) {
                return "Server returned " + responseCode + ": " + httpURLConnection.getResponseMessage();
            }
            return null;
        } catch (FileNotFoundException exception) {
            return "Unable to get image file.";
        } catch (MalformedURLException exception) {
            return "Invalid URL: " + AppSettings.getPrintServerUrl();
        } catch (Exception exception) {
            return "Exception: " + exception.getLocalizedMessage();
        } finally {
            // Runs on every path, including the early returns, so the connection is disconnected
            // whatever happens.
            closeQuietly(fileInputStream);
            closeQuietly(dataOutputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Closes a stream if one was opened and swallows IOException, so cleanup in finally cannot
     * replace the result the method already chose.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void uploadToDropbox(Context context, String imagePath) {
        DebugLog.d(imagePath);
        ImageTransfer imageTransfer = INSTANCE;
        // Linking is needed when no token is stored or the client is unset; with a null context
        // the upload proceeds anyway, since launching OAuth needs a context.
        if ((!hasDropboxToken() || AppSettings.dropboxClient == null) && context != null) {
            pendingPath = imagePath;
            imageTransfer.linkDropbox(context, false);
            return;
        }
        pendingPath = null;
        DropboxUploadTask dropboxUploadTask = new DropboxUploadTask(imagePath);
        File file = new File(imagePath);
        if (!file.exists()) {
            DebugLog.warn();
            CameraUtils.showError("Failed to get image file to upload to Dropbox.", (short) 0);
        }
        dropboxUploadTask.text = Messages.concat("Uploading ", file.getName(), "...");
        dropboxUploadTask.clickListener = new OnClickDispatcher(6, dropboxUploadTask);
        // The task receives the file length cast to int; lengths above Integer.MAX_VALUE bytes
        // wrap to a different value.
        dropboxUploadTask.index = (int) file.length();
        dropboxUploadTask.execute(new Void[0]);
    }

    public static void uploadToFtp(String imagePath) {
        DebugLog.d(imagePath);
        // Built from the path and the value 10; the progress text and file length are then set as
        // in uploadToDropbox.
        DeleteImagesTask deleteImagesTask = new DeleteImagesTask(imagePath, 10);
        File file = new File(imagePath);
        if (!file.exists()) {
            DebugLog.warn();
            CameraUtils.showError("Failed to get image file to save to FTP.", (short) 0);
        }
        deleteImagesTask.text = Messages.concat("Uploading ", file.getName(), "...");
        deleteImagesTask.index = (int) file.length();
        deleteImagesTask.execute(new Void[0]);
    }

    /**
     * Three cases: a stored token runs AuthOrSaveTask(false); a pending OAuth flow runs
     * AuthOrSaveTask(true); otherwise a fresh OAuth flow starts. showProgress only decides whether
     * the task shows progress text.
     */
    public final void linkDropbox(Context context, boolean showProgress) {
        DebugLog.d();
        if (hasDropboxToken()) {
            AuthOrSaveTask authOrSaveTask = new AuthOrSaveTask(this, false);
            if (showProgress) {
                authOrSaveTask.text = "Initializing Dropbox connection...";
            }
            authOrSaveTask.execute(new Void[0]);
        } else if (authPending) {
            this.authPending = false;
            AuthOrSaveTask authOrSaveTask2 = new AuthOrSaveTask(this, true);
            if (showProgress) {
                authOrSaveTask2.text = "Initializing Dropbox connection...";
            }
            authOrSaveTask2.execute(new Void[0]);
        } else {
            // Clears the stored token and user name before a new OAuth flow, so hasDropboxToken
            // reports false until a new token is saved.
            PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).edit().putString("dropboxToken", "").apply();
            PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).edit().putString("dropboxUser", "").apply();
            Intent intent = new Intent("android.intent.action.VIEW");
            String scheme = "db-".concat("YOUR_DROPBOX_APP_KEY");
            intent.setData(Uri.parse(scheme + "://1/connect"));
            // Exactly one activity must handle the db- scheme. With none, this throws. With
            // several, a warning is shown and authentication is skipped. With one, it is used only
            // if it belongs to this app's package.
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
            if (queryIntentActivities.size() == 0) {
                throw new IllegalStateException("URI scheme in your app's manifest is not set up correctly. You should have a "
                        + AuthActivity.class.getName() + " with the scheme: " + scheme);
            } else if (queryIntentActivities.size() > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Security alert");
                builder.setMessage("Another app on your phone may be trying to pose as the app you are currently using. The malicious app can't access your account, but linking to Dropbox has been disabled as a precaution. Please contact support@dropbox.com.");
                builder.setPositiveButton("OK", new OkClickListener());
                builder.show();
            } else {
                ResolveInfo resolveInfo = queryIntentActivities.get(0);
                ActivityInfo activityInfo = resolveInfo != null ? resolveInfo.activityInfo : null;
                if (activityInfo != null && Objects.equals(context.getPackageName(), resolveInfo.activityInfo.packageName)) {
                    // The web host comes from the Dropbox hosts setting.
                    Auth.startOAuth2Authentication(context, "YOUR_DROPBOX_APP_KEY", null, null, null, AppSettings.getDropboxHost().getWeb());
                } else {
                    throw new IllegalStateException("There must be a " + AuthActivity.class.getName()
                            + " within your app's package registered for your URI scheme (" + scheme
                            + "). However, it appears that an activity in a different package is registered for that scheme instead. If you have multiple apps that all want to use the same accesstoken pair, designate one of them to do authentication and have the other apps launch it and then retrieve the token pair from it.");
                }
            }
            // Reached after the warning dialog as well as after OAuth starts, but not when an
            // exception is thrown; the next call then takes the authPending branch.
            this.authPending = true;
        }
    }

    /**
     * A token counts as present only when the stored string is non-empty; a missing key reads as
     * the empty default.
     */
    public static boolean hasDropboxToken() {
        Context applicationContext = CRApplication.instance.getApplicationContext();
        String string = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("dropboxToken", "");
        return string != null && string.length() > 0;
    }

    /**
     * Returns the input path when watermarking is off or any step throws. Returns null only when
     * the image file is missing. Otherwise it returns the path of a new temp JPEG.
     */
    public static String applyWatermark(String imagePath) {
        try {
            if (!AppSettings.isWatermarkEnabled()) {
                return imagePath;
            }
            Context applicationContext = CRApplication.instance.getApplicationContext();
            // The overlay comes from a URI saved in preferences and is loaded before the source
            // file's existence is checked.
            Uri overlayUri = Uri.parse(PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(applicationContext.getString(com.jalvebex.jalvebex2.R.string.pref_systemImageOverlaysPickImagePreference), ""));
            Bitmap overlayBitmap = MediaStore.Images.Media.getBitmap(CRApplication.instance.getApplicationContext().getContentResolver(), overlayUri);
            File file = new File(imagePath);
            if (!file.exists()) {
                DebugLog.e(imagePath);
                return null;
            }
            Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();
            Bitmap resultBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
            // The overlay is scaled to the whole image; e.g. a 500x200 overlay on a 4000x3000
            // photo is stretched to 4000x3000.
            canvas.drawBitmap(overlayBitmap, null, new Rect(0, 0, width, height), null);
            try {
                // Each call creates a new shareFile…jpg in the external cache directory; nothing
                // here deletes it.
                File tempFile = File.createTempFile("shareFile", ".jpg", CRApplication.instance.getExternalCacheDir());
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                String absolutePath;
                try {
                    // JPEG at quality 85; the stream is closed on both the success and the failure
                    // path before returning or rethrowing.
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                    fileOutputStream.flush();
                    absolutePath = tempFile.getAbsolutePath();
                } catch (Throwable throwable) {
                    fileOutputStream.close();
                    throw throwable;
                }
                fileOutputStream.close();
                return absolutePath;
            } catch (Exception exception) {
                exception.printStackTrace();
                return imagePath;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return imagePath;
        }
    }

    public static void printImage(String imagePath, boolean printFlag) {
        // A result of 0 from the PTP library means the name is not a JPG, and no task is queued.
        if (PtpLibrary.INSTANCE.PtpGenericInterface_IsJpgFileName(imagePath) == 0) {
            CameraUtils.showError("Can only print JPG images.", (short) 0);
            return;
        }
        // Printing uses DropboxUploadTask through its constructor that takes the print flag.
        DropboxUploadTask printImageTask = new DropboxUploadTask(imagePath, printFlag);
        printImageTask.text = "Transferring image to printer...";
        printImageTask.execute(new Void[0]);
    }

    public static void shareImage(ObjectInfo objectInfo) {
        if (objectInfo == null) {
            DebugLog.warn();
            CameraUtils.showError("Can't share invalid image.", (short) 0);
            return;
        }
        ShareImageTask shareImageTask = new ShareImageTask(objectInfo);
        shareImageTask.text = "Sharing image...";
        shareImageTask.execute(new Void[0]);
    }

    public static void shareFile(Context context, File file) {
        // With a null context nothing happens, not even the watermark step.
        if (context != null) {
            String sharePath = applyWatermark(file.getPath());
            if (sharePath == null) {
                CameraUtils.showError("Failed to get image file to share.", (short) 0);
                return;
            }
            File file2 = new File(sharePath);
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT", "ShotLink - " + file2.getName());
            intent.putExtra("android.intent.extra.TEXT", file2.getName());
            // Making the file world-readable, together with the content URI below, lets the
            // receiving app open it.
            file2.setReadable(true, false);
            // The authority is the package name plus .provider, which must match a FileProvider
            // declared with that authority in the manifest.
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file2);
            intent.setDataAndType(contentUri, "image/jpeg");
            intent.putExtra("android.intent.extra.STREAM", contentUri);
            // Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION, granting the chosen app read access
            // to the content URI.
            intent.addFlags(1);
            // Size is shown in units of 1,048,576 bytes; e.g. 3,145,728 bytes shows as 3.00 MB.
            context.startActivity(Intent.createChooser(intent, String.format("Share with... (Image Size %.2f MB)", Float.valueOf(file2.length() / 1.048576E06F))));
        }
    }

    public static void transferToSdCard(ObjectInfo objectInfo) {
        if (objectInfo == null) {
            CameraUtils.showError("Invalid image.", (short) 0);
            return;
        }
        // The SD card transfer uses AuthOrSaveTask through its ObjectInfo constructor.
        AuthOrSaveTask transferToSdCardTask = new AuthOrSaveTask(objectInfo);
        transferToSdCardTask.text = Messages.concat("Transferring ", objectInfo.getName(), " to ShotLink SD Card...");
        transferToSdCardTask.execute(new Void[0]);
    }
}
