/*
 * Progress dialog shown while HDR runs. It sets its status text when started. Its cancel button
 * runs CameraCommandTask2 with command 11 and changes the count text to a cancelling message.
 */
package app.camera.ui;

import android.view.View;

import com.jalvebex.jalvebex2.R;

public class HdrPerformingFragment extends ProgressDialogFragment2
{
    @Override
    public void onStart()
    {
        super.onStart();
        statusText.setText("Performing HDR...");
    }

    @Override
    public void onClick(View view)
    {
        int buttonId = view.getId();

        if(buttonId == R.id.progressCancelButton)
        {
            getActivity();
            CameraCommandTask2 commandTask = new CameraCommandTask2(11);
            commandTask.text = "Cancelling HDR...";
            commandTask.execute();
            countText.setText("Cancelling HDR...");
        }
    }
}
