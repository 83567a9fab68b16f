/*
 * Uploads a photo to Dropbox off the UI thread and reports any error when it finishes. Type 1,
 * from the one-argument constructor, sends the file through an upload session in 64 KiB chunks,
 * with up to three attempts that resume at the last confirmed offset. Type 0 watermarks the image
 * and hands it to ImageTransfer.uploadPhoto. Either way the result is a Pair of a Short and an
 * error message, where null means no error, and the cancelled flag is checked between chunks.
 */
package app.share;

import androidx.preference.PreferenceManager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.jalvebex.jalvebex2.CRApplication;
import com.dropbox.core.DbxException;
import com.dropbox.core.NetworkIOException;
import com.dropbox.core.RetryException;
import com.dropbox.core.util.LangUtil;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.UploadSessionFinishError;
import com.dropbox.core.v2.files.UploadSessionFinishErrorException;
import com.dropbox.core.v2.files.UploadSessionLookupError;
import com.dropbox.core.v2.files.WriteMode;

import app.callbacks.DurationCallback;

import app.camera.tasks.CameraUtils;

import app.camera.ui.ProgressRunnable;

import settings.AppSettings;

import logging.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

import app.drawing.UiTask;

public final class DropboxUploadTask extends UiTask {
   public final int taskType;
   /**
    * Checked between chunks in uploadFile. For type 0 it instead decides whether handleResult logs
    * a success message.
    */
   public boolean cancelled;
   public final String path;

   public DropboxUploadTask(String path) {
      super();
      this.taskType = 1;
      this.cancelled = false;
      this.path = path;
   }

   /**
    * Returns null when the upload finishes or is cancelled, and an error message otherwise. For a
    * 200000-byte file, the start sends 65536 bytes, two appends take the offset to 196608, and the
    * finish sends the last 3392.
    */
   public final String uploadFile(DbxClientV2 dbxClient, File localFiles, String dropboxPath) {
      long chunkSizeBytes = 65536L;
      int maxUploadAttempts = 3;
      long fileLength = localFiles.length();
      // The start call always sends one full chunk, so shorter files are rejected. A file of
      // exactly 65536 bytes finishes with a zero-byte request.
      if (fileLength < 65536L)
         return "Failed to upload to Dropbox: Invalid file size.";

      long uploadedBytes = 0L;
      DbxException lastError = null;
      // Kept across attempts, so a retry resumes the same session instead of opening a new one. It
      // stays null until the start call succeeds.
      String sessionId = null;
      for (int i = 0; i < maxUploadAttempts; ++i) {
         if (i > 0)
            System.out.printf("Retrying chunked upload (%d / %d attempts)\n", i + 1, 3);

         if (this.cancelled)
            return null;

         // Each attempt reopens the file and skips to the confirmed offset, and the stream is
         // closed when the attempt ends.
         try (FileInputStream inStream = new FileInputStream(localFiles)) {
            // Resume from the offset reached so far
            inStream.skip(uploadedBytes);
            if (sessionId == null) {
               sessionId = StartUpload(dbxClient, chunkSizeBytes, inStream);
               // A full chunk is counted here, since StartUpload always asks for chunkSizeBytes.
               uploadedBytes += chunkSizeBytes;
               UiTask.postStatus((int) uploadedBytes);
            }

            if (this.cancelled) {
               return null;
            }

            // The cursor offset must match the byte count the server already holds, or the next
            // request fails with an offset error.
            UploadSessionCursor cursor = new UploadSessionCursor(sessionId, uploadedBytes);
            // Append whole chunks while more than one chunk remains
            while (fileLength - uploadedBytes > chunkSizeBytes) {
               AppendBlock(dbxClient, cursor, chunkSizeBytes, inStream);
               uploadedBytes += chunkSizeBytes;
               UiTask.postStatus((int) uploadedBytes);
               cursor = new UploadSessionCursor(sessionId, uploadedBytes);
               if (this.cancelled) {
                  return null;
               }
            }

            // The remaining bytes finish the session
            FinishUploadRequest(dropboxPath, dbxClient, localFiles, cursor, fileLength - uploadedBytes, inStream);

            return null;
         }
         catch (RetryException e) {
            // The attempt sleeps for the backoff the server asked for, then retries from the same
            // offset.
            lastError = e;
            SystemClock.sleep(e.getBackoffMillis());
         }
         catch (NetworkIOException e) {
            // Network errors are retried at once, from the same offset.
            lastError = e;
         }
         catch (UploadSessionFinishErrorException e) {
            // Only an incorrect-offset lookup failure is retried. Any other finish error returns
            // its message.
            lastError = e;
            UploadSessionFinishError errorValue = e.errorValue;
            if (errorValue.isLookupFailed()) {
               if (errorValue.getLookupFailedValue().isIncorrectOffset()) {
                  UploadSessionLookupError lookupErrorValue = errorValue.getLookupFailedValue();
                  if (!lookupErrorValue.isIncorrectOffset()) {
                     throw new IllegalStateException("Invalid tag: required Tag.INCORRECT_OFFSET, but was Tag." + lookupErrorValue.tag().name());
                  }
                  // Continue from the offset the server reports
                  uploadedBytes = lookupErrorValue.getIncorrectOffsetValue().getCorrectOffset();
                  continue;
               }
            }
            return lastError.getMessage();
         }
         catch (DbxException ex) {
            // Other Dropbox and file errors end the upload without a retry.
            return ex.getMessage();
         }
         catch (IOException ex) {
            return "Error reading from file \"" + localFiles + "\": " + ex.getMessage();
         }
      }
      // Reached only after all three attempts went through a retried catch, and each of those set
      // lastError.
      return "Maxed out upload attempts to Dropbox. Most recent error: " + lastError.getMessage();
   }

    private void FinishUploadRequest(String dropboxPath, DbxClientV2 dbxClient, File localFiles, UploadSessionCursor cursor, long bytesRemaining, FileInputStream inStream) throws DbxException, IOException {
        // The path must start with "/", or be "ns:" plus digits with an optional path, or start
        // with "id:".
        if (dropboxPath == null) {
            throw new IllegalArgumentException("Required value for 'path' is null");
        } else if (!Pattern.matches("(/(.|[\\r\\n])*)|(ns:[0-9]+(/.*)?)|(id:.*)", dropboxPath)) {
            throw new IllegalArgumentException("String 'path' does not match pattern");
        } else {
            WriteMode mode = WriteMode.ADD;
            // Milliseconds are dropped from the file's local timestamp before it is sent as the
            // client-side modified time.
            Date lastModified = LangUtil.truncateMillis(new Date(localFiles.lastModified()));
            // ADD mode is used with autorename off, so a name clash comes back as a finish error
            // and not as an overwrite. That error is not an offset error, so uploadFile returns
            // its message.
            CommitInfo commitInfo = new CommitInfo(dropboxPath, mode, false, lastModified, false, null, false);
            FileMetadata uploadResult = dbxClient.files().uploadSessionFinish(cursor, commitInfo).uploadAndFinish(inStream, bytesRemaining);
        }
    }

    private void AppendBlock(DbxClientV2 dbxClient, UploadSessionCursor cursor, long chunkSizeBytes, FileInputStream inStream) throws DbxException, IOException {
        // Sends exactly chunkSizeBytes, starting at the stream's current position.
        dbxClient.files().uploadSessionAppendV2(cursor).uploadAndFinish(inStream, chunkSizeBytes);
    }

    private String StartUpload(DbxClientV2 dbxClient, long chunkSizeBytes, FileInputStream inStream) throws DbxException, IOException {
        // Opens the session with the first chunk and returns the session id that later cursors
        // need.
        return dbxClient.files().uploadSessionStart().uploadAndFinish(inStream, chunkSizeBytes).getSessionId();
    }

   @Override
   public final Object doInBackground(Object[] v) {
      switch (this.taskType) {
         case 0:
            return this.runUpload();
         default:
            return this.runUpload();
      }
   }

   /**
    * The first value is 0 for type 0 and for a missing file, and 1 once an upload was attempted.
    * The second value is the error text, or null.
    */
   public final Pair runUpload() {
      Short failure = (short) 0;
      int taskType = this.taskType;
      String path = this.path;
      switch (taskType) {
         case 0:
            String uploadResult = ImageTransfer.uploadPhoto(ImageTransfer.applyWatermark(path));
            return new Pair((Short) failure, uploadResult);
         default:
            File localFile = new File(path);
            Pair pair;
            if (!localFile.exists()) {
               pair = new Pair((Short) failure, "Failed to get image to upload.");
            } else {
               // The size is narrowed to int. It is passed to a ProgressRunnable posted to the
               // main thread, because this method runs on the background thread.
               int fileSize = index = (int) localFile.length();
               DurationCallback callback = DurationCallback.getInstance();
               Looper mainLooper = Looper.getMainLooper();
               (new Handler(mainLooper)).post(new ProgressRunnable(callback, fileSize, 1));
               setText("Uploading " + localFile.getName() + " to Dropbox");

               Short success = (short) 1;
               String error;
               try {
                  // Clearing the flag stops an earlier cancel from ending this upload straight
                  // away.
                  this.cancelled = false;
                  // Opening and closing the file checks up front that it can be read; if it can't,
                  // the catch reports a failure.
                  new FileInputStream(localFile).close();
                  String directory = PreferenceManager.getDefaultSharedPreferences(CRApplication.instance.getApplicationContext()).getString("dropboxDirectory", "");
                  // For a directory of "photos" and a file "a.jpg" the path is "/photos/a.jpg";
                  // with no directory set it is "/a.jpg".
                  String dropboxPath = directory != null && directory.length() > 0 ? "/" + directory + "/" + localFile.getName() : "/" + localFile.getName();
                  DbxClientV2 client = AppSettings.dropboxClient;
                  if (client == null) {
                     throw new IllegalStateException("Client not initialized.");
                  }
                  error = this.uploadFile(client, localFile, dropboxPath);
               } catch (Exception e) {
                  // Any exception, including a missing client, is replaced by one generic message.
                  DebugLog.logFailure();
                  error = "Failed to upload file to Dropbox";
               }
               // The first value stays 1 even when an error is returned, because handleResult for
               // type 1 looks only at the message.
               pair = new Pair(success, error);
            }
            return pair;
      }
   }

   /**
    * Type 0 shows an error whenever a message came back. Type 1 shows the message itself as the
    * error.
    */
   public final void handleResult(Pair pair) {
      switch (taskType) {
         case 0:
            dispatchPending();
            if (pair.second == null) {
               if (this.cancelled) {
                  CameraUtils.logMessage("Image successfully sent to printer.");
               }
            } else {
               CameraUtils.showError("Error sending image to printer: " + pair.second, (short) 0);
            }
            return;
         default:
            dispatchPending();
            Object second = pair.second;
            if (second != null) {
               CameraUtils.showError((String) second, (short) 0);
            }
            return;
      }
   }

   @Override
   public final void onPostExecute(Object var1) {
      switch (taskType) {
         case 0:
            handleResult((Pair) var1);
            return;
         default:
            handleResult((Pair) var1);
            return;
      }
   }

   @Override
   public final void onProgressUpdate(Object[] progress) {
      switch (taskType) {
         case 1:
            // For type 1 the first progress value is forwarded as a byte count; other types use
            // UiTask's default handling.
            UiTask.postStatus(((Integer[]) progress)[0]);
            return;
         default:
            super.onProgressUpdate(progress);
            return;
      }
   }

   /**
    * Builds a type 0 task, which watermarks the image and uploads it through ImageTransfer.
    */
   public DropboxUploadTask(String path, boolean cancelled) {
      super();
      this.taskType = 0;
      this.path = path;
      this.cancelled = cancelled;
   }
}
