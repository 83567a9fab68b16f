package prefs;

import android.widget.SeekBar;

import app.camera.ui.ZoomLensTask;

/**
 * Seek bar listener; id picks the job:
 * 1 the Canon power-zoom bar of the live view (target: the ImageFragment). When the finger lifts,
 *   the lens is driven to the bar's position on a thread of its own.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int id;
    public final Object target;

    public SeekBarListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.id) {
            case 1:
                new Thread(new ZoomLensTask(seekBar.getProgress())).start();
                return;
            default:
                return;
        }
    }
}
