package app.share;

import app.camera.tasks.DeleteImagesTask;

import org.apache.commons.net.io.CopyStreamAdapter;

public final class ProgressForwarder extends CopyStreamAdapter {
   public final DeleteImagesTask listener;

   public ProgressForwarder(DeleteImagesTask deleteImagesTask) {
      super();
      this.listener = deleteImagesTask;
   }

   /**
    * The chunk size and stream size are ignored. Progress is narrowed to int and published
    * through the delete task.
    */
   @Override
   public final void bytesTransferred(long progress, int bytesTransferred, long streamSize) {
      DeleteImagesTask.publish(listener, new Integer[]{(int) progress});
   }
}
