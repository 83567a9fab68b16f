/*
 * Retained progress dialog built from arguments given to newInstance: a message, a maximum and
 * whether to show a cancel button. onCreateDialog shows a spinner, or a determinate bar when the
 * maximum is positive. An empty message leaves a bare, transparent spinner. setProgress later
 * fills the bar and switches a spinner dialog over to the bar.
 */
package app.camera.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalvebex.jalvebex2.R;

public class ProgressDialogFragment3 extends DialogFragment
{

    /**
     * View fields stay null until onCreateDialog runs.
     */
    public TextView messageView;
    public ProgressBar spinner;
    public ProgressBar horizontalProgress;
    /**
     * Kept only as a field, not in the arguments; it survives configuration changes because the
     * instance is retained.
     */
    public android.view.View.OnClickListener cancelListener;

    public ProgressDialogFragment3()
    {
    }

    public static ProgressDialogFragment3 newInstance(String message, int progressMax, android.view.View.OnClickListener cancelListener)
    {
        ProgressDialogFragment3 progressDialogFragment = new ProgressDialogFragment3();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("maxProgress", progressMax);
        // The cancel button is shown only when a listener is given.
        args.putBoolean("showCancelButton", cancelListener != null);

        progressDialogFragment.setArguments(args);
        // Not cancelable, so a back press does not close it.
        progressDialogFragment.setCancelable(false); // not cancelable
        
        if(cancelListener != null)
        {
            progressDialogFragment.cancelListener = cancelListener;
        }
        
        return progressDialogFragment;
         
    }

    @Override
    public void onDestroyView() 
    {
        // For a retained dialog, clearing the dismiss message stops the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);      
        super.onDestroyView();        
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // Retaining the instance keeps cancelListener and the view fields across recreation.
        setRetainInstance(true);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        
        View layout = getActivity().getLayoutInflater().inflate(R.layout.spinner_custom_layout, null);
        messageView = layout.findViewById(R.id.message);
        spinner = layout.findViewById(R.id.spinner);
        horizontalProgress = layout.findViewById(R.id.horizontalProgress);

        String message = getArguments().getString("message", "");
        int progressMax = getArguments().getInt("maxProgress", 0);
        boolean showCancelButton = getArguments().getBoolean("showCancelButton", false);

        // With no message, the text is hidden and every background is made transparent with no
        // title, so only the spinner or bar shows.
        if (TextUtils.isEmpty(message))
        {
            messageView.setVisibility(View.GONE);
            layout.setBackgroundColor(0);
            spinner.setBackgroundColor(0);

            Window window = dialog.getWindow();
            if (window != null) 
            {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } 
        else
            messageView.setText(message);

        // A positive maximum picks the determinate bar; for example, 10 shows an empty bar out of
        // 10. A zero or negative maximum shows the spinner.
        if (progressMax > 0)
        {
            horizontalProgress.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);

            horizontalProgress.setMax(progressMax);
            horizontalProgress.setProgress(0);
        }
        else
        {
            horizontalProgress.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
        }

        Button cancelButton = layout.findViewById(R.id.cancel);
        if(showCancelButton)
        {
            cancelButton.setVisibility(View.VISIBLE);
            // Uses the listener stored by newInstance.
            layout.findViewById(R.id.cancel).setOnClickListener(cancelListener);
        }
        else
            cancelButton.setVisibility(View.GONE);

        dialog.setView(layout);

        return dialog;
    }

    public void setProgress(int value)
    {
        // Calls made before onCreateDialog are ignored.
        if(horizontalProgress != null)
        {
            // The first call on a spinner dialog swaps the spinner for the bar, keeping whatever
            // maximum the bar already has.
            if (horizontalProgress.getVisibility() == View.GONE) {
                horizontalProgress.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
            }

            horizontalProgress.setProgress(value);
        }
    }

}
