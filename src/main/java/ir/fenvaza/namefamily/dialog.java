/*
 * Shows a yes/no alert whose message is the text field.
 */
package ir.fenvaza.namefamily;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks the question in text. Yes closes all of the app's screens; no only closes the dialog.
 */
public class dialog extends DialogFragment {
    /**
     * Set this before show; it is read only when the dialog is built and is a plain field, not a
     * fragment argument.
     */
    public String text;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(text)
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // finishAffinity closes this activity and the ones below it in the task
                        // with the same affinity, so the whole game ends.
                        getActivity().finishAffinity();
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
