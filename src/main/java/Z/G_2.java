package Z;

import android.widget.SeekBar;

import com.jalvebex.jalvebex2.gui.PreferenceOpacity;

/**
 * Seek-bar listener group; the case is chosen by {@code id}. 2: the seek bar of a
 * PreferenceOpacity (the label follows the thumb, the value is stored when the thumb is let go).
 */
public final class G_2 implements SeekBar.OnSeekBarChangeListener {
    public final int id;
    public final Object target;

    public G_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.id) {
            case 2:
                if (fromUser) {
                    ((PreferenceOpacity) this.target).updateLabel(progress);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.id) {
            case 2: {
                PreferenceOpacity preference = (PreferenceOpacity) this.target;
                int progress = seekBar.getProgress();
                if (progress != preference.opacity) {
                    if (preference.callChangeListener(progress)) {
                        preference.setOpacity(progress);
                    } else {
                        // The listener refused the value: the bar and label go back.
                        seekBar.setProgress(preference.opacity);
                        preference.updateLabel(preference.opacity);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
