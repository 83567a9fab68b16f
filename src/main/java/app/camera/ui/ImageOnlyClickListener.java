/*
 * Click handler for ImageOnlyFragment's buttons, with the action fixed per button at construction.
 * 0 saves the current object to the device, 1 shares it, 2 copies it to the SD card, and 3 prints
 * the selected file. Any other value shares the selected file by path.
 */
package app.camera.ui;

import android.content.Context;
import android.view.View;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.gui.ImageOnlyFragment;

import java.io.File;

import app.camera.tasks.CameraUtils;
import app.share.ImageTransfer;

public final class ImageOnlyClickListener
implements View.OnClickListener {
    public final int action;
    public final ImageOnlyFragment fragment;

    public ImageOnlyClickListener(ImageOnlyFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        File resultFile;
        switch (this.action) {
            case 3: {
                // Printing and path-based sharing use selectedName, a file name, while actions 0
                // to 2 use currentObject.
                ImageTransfer.printImage(this.fragment.selectedName, true);
                break;
            }
            case 1: {
                ImageTransfer.shareImage(this.fragment.currentObject);
                break;
            }
            case 2: {
                ImageTransfer.transferToSdCard(this.fragment.currentObject);
                break;
            }
            default: {
                Context context = this.fragment.getContext();
                String fileName = this.fragment.selectedName;
                ImageTransfer instance = ImageTransfer.INSTANCE;
                try {
                    // If building the File throws, an error with code 0 is shown and sharing is
                    // skipped.
                    resultFile = new File(fileName);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    CameraUtils.showError("Failed to get file to share.", (short)0);
                    break;
                }
                ImageTransfer.shareFile(context, resultFile);
                break;
            }
            // Listed after default, yet the switch still jumps here for 0; as the last label it
            // needs no break.
            case 0: {
                CameraUtils.saveImageToDevice(this.fragment.currentObject, CRApplication.instance);
            }
        }
    }
}
