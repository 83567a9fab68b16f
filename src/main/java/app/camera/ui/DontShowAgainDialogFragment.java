/*
 * Non-cancelable dialog asking the user to pick automatic or manual connection mode. The layout is
 * inflated in onCreateView, and onResume widens the window to a fixed width. A click on either
 * button stores the mode and saves whether this dialog should appear again, which is the inverse
 * of the checkbox. It then posts a PreferenceChangedEvent and dismisses itself.
 */
package app.camera.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.jalvebex.jalvebex2.gui.preferences.JalveBexPreferencesFragment;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import logging.DebugLog;
import app.camera.PreferenceChangedEvent;
import androidx.preference.PreferenceManager;

public class DontShowAgainDialogFragment extends DialogFragment implements View.OnClickListener
{
    /**
     * Assigned in onCreateView; onClick reads it, so clicks depend on the view having been
     * created.
     */
    public CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dont_show_again_fragment, container, false);
        checkBox = root.findViewById(R.id.checkBox);

        // Both buttons route to onClick, which tells them apart by view id.
        root.findViewById(R.id.auto).setOnClickListener(this);
        root.findViewById(R.id.manual).setOnClickListener(this);

        return root;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // A null dialog or window throws NullPointerException here; it is caught below and the
            // dialog keeps its default size.
            final WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            final ViewGroup.LayoutParams viewLayoutParams = Objects.requireNonNull(layoutParams);
            // 340 dp converted to pixels with the app's density; a density of 2.0 gives 680 px.
            viewLayoutParams.width = Math.round(340.0F * CRApplication.density);
            viewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) viewLayoutParams);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the next line, this leaves the buttons as the only way to close the
        // dialog, since outside taps and back presses are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final Window w = dialog.getWindow();

        // A missing window is only logged, and the dialog is still returned.
        if (w == null)
            DebugLog.logError();

        return dialog;
    }

    @Override
    public void onClick(View view)
    {
        final boolean auto;

        switch (view.getId())
        {
            case R.id.auto:
                auto = true;
                break;
            case R.id.manual:
                auto = false;
                break;
            default:
                // Any other id returns without saving a setting or dismissing.
                return;
        }

        JalveBexPreferencesFragment.setConnectionMode(auto);
        // The preference means "show the dialog again", so a ticked checkbox saves false.
        final boolean autoAfterInitialConnection = !checkBox.isChecked();

        final Context appContext = CRApplication.instance.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean(appContext.getString(R.string.settings_show_workflow_dialog), autoAfterInitialConnection)
                .apply();

        // apply updates the in-memory preferences at once, so subscribers reading them on this
        // event see the new value.
        EventBus.getDefault().post(new PreferenceChangedEvent());

        dismiss();
    }
}
