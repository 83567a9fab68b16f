/*
 * Routes clicks for the card contents screen by a numeric action code fixed at construction. Codes
 * 0 to 3 take the adapter's selected objects and start a background task (share, download, FTP
 * upload or SD card transfer). Each of those tasks gets a second CardActionListener, with code 7,
 * 5, 6 or 4, as its clickListener. That follow-up listener only sets back to true the fragment
 * flag that the starting branch cleared, and the share and FTP tasks poll their flag while looping
 * and stop with code -234 once it is true. Any other code saves the selected images.
 */
package app.camera.ui;

import android.view.View;

import logging.DebugLog;

import com.jalvebex.jalvebex2.gui.CardContentsFragment;

import java.util.ArrayList;

public final class CardActionListener implements View.OnClickListener {

    /**
     * Chooses the onClick branch; codes 4 to 7 are only created here, as task click listeners.
     */
    public final int action;

    public final CardContentsFragment fragment;

    @Override
    public final void onClick(View view) {
        int i = this.action;
        CardContentsFragment cardContentsFragment = this.fragment;
        switch (i) {
            case 0: {
                int zero = CardContentsFragment.ZERO;
                DebugLog.mark();
                ArrayList selected = cardContentsFragment.adapter.getSelectedObjects();
                // With nothing selected no task starts and the options menu is rebuilt instead,
                // but only while the fragment still has an activity.
                if (selected.size() == 0) {
                    if (cardContentsFragment.getActivity() != null) {
                        cardContentsFragment.getActivity().invalidateOptionsMenu();
                    }
                } else {
                    // Cleared before the task starts, because ShareImagesTask stops as soon as it
                    // sees closing set, which the code-7 listener does.
                    cardContentsFragment.closing = false;
                    ShareImagesTask shareImagesTask = new ShareImagesTask(cardContentsFragment, selected);
                    shareImagesTask.text = "Downloading images...";
                    shareImagesTask.clickListener = new CardActionListener(cardContentsFragment, 7);
                    shareImagesTask.execute(new Void[0]);
                }
                // The popup closes in each of codes 0 to 3, whether or not a task started.
                cardContentsFragment.popupWindow.dismiss();
                return;
            }
            case 1: {
                // Cleared even when the selection is empty, unlike codes 0 and 2; only the code-5
                // listener sets it back.
                cardContentsFragment.scrolling = false;
                ArrayList selected = cardContentsFragment.adapter.getSelectedObjects();
                if (selected.size() == 0) {
                    if (cardContentsFragment.getActivity() != null) {
                        cardContentsFragment.getActivity().invalidateOptionsMenu();
                    }
                } else {
                    DebugLog.log(selected.size());
                    CardDownloadTask cardDownloadTask = new CardDownloadTask(cardContentsFragment, selected);
                    cardDownloadTask.text = "Downloading...";
                    cardDownloadTask.clickListener = new CardActionListener(cardContentsFragment, 5);
                    cardDownloadTask.execute(new Void[0]);
                }
                cardContentsFragment.popupWindow.dismiss();
                return;
            }
            case 2: {
                int zero = CardContentsFragment.ZERO;
                DebugLog.mark();
                ArrayList selected = cardContentsFragment.adapter.getSelectedObjects();
                if (selected.size() == 0) {
                    if (cardContentsFragment.getActivity() != null) {
                        cardContentsFragment.getActivity().invalidateOptionsMenu();
                    }
                } else {
                    // Cleared because FtpUploadTask cancels once refreshing is true, which the
                    // code-6 listener sets.
                    cardContentsFragment.refreshing = false;
                    FtpUploadTask ftpUploadTask = new FtpUploadTask(cardContentsFragment, selected);
                    ftpUploadTask.text = "Starting FTP transfer...";
                    // FtpUploadTask posts two progress steps per image, so three images give 6
                    // here and its posts run 1 through 6.
                    ftpUploadTask.index = selected.size() * 2;
                    ftpUploadTask.clickListener = new CardActionListener(cardContentsFragment, 6);
                    ftpUploadTask.execute(new Void[0]);
                }
                cardContentsFragment.popupWindow.dismiss();
                return;
            }
            case 3: {
                // Cleared even on an empty selection; the code-4 listener sets it back.
                cardContentsFragment.scrolling = false;
                ArrayList selected = cardContentsFragment.adapter.getSelectedObjects();
                if (selected.size() == 0) {
                    if (cardContentsFragment.getActivity() != null) {
                        cardContentsFragment.getActivity().invalidateOptionsMenu();
                    }
                } else {
                    DebugLog.log(selected.size());
                    SdCardTransferTask sdCardTransferTask = new SdCardTransferTask(cardContentsFragment, selected);
                    sdCardTransferTask.text = "Transfering...";
                    sdCardTransferTask.clickListener = new CardActionListener(cardContentsFragment, 4);
                    sdCardTransferTask.execute(new Void[0]);
                }
                cardContentsFragment.popupWindow.dismiss();
                return;
            }
            // Codes 4 to 7 run when a started task's click listener fires; 4 and 5 both restore
            // scrolling, for the SD card and download tasks.
            case 4:
                cardContentsFragment.scrolling = true;
                return;
            case 5:
                cardContentsFragment.scrolling = true;
                return;
            case 6:
                cardContentsFragment.refreshing = true;
                return;
            case 7:
                cardContentsFragment.closing = true;
                return;
            // Catches every code outside 0 to 7.
            default: {
                int zero = CardContentsFragment.ZERO;
                cardContentsFragment.saveSelectedImages();
                cardContentsFragment.popupWindow.dismiss();
                return;
            }
        }
    }

    public CardActionListener(CardContentsFragment cardContentsFragment, int i) {
        this.action = i;
        this.fragment = cardContentsFragment;
    }
}
