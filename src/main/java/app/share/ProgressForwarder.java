package app.share;

import app.camera.tasks.DeleteImagesTask;

import prilavo.BaseProgressListener;

public final class ProgressForwarder extends BaseProgressListener {
   public final DeleteImagesTask listener;

   public ProgressForwarder(DeleteImagesTask deleteImagesTask) {
      super();
      this.listener = deleteImagesTask;
   }

   /**
    * The address is ignored. Progress is narrowed to int and published through the delete task.
    */
   @Override
   public final void onProgress(int address, long progress) {
      DeleteImagesTask.publish(listener, new Integer[]{(int) progress});
   }
}
