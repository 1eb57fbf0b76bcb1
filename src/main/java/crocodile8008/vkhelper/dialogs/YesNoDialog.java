package crocodile8008.vkhelper.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A question with a positive and a negative button; DialogHelper sets the texts and the callback.
 * The texts and the callback are not kept across recreation.
 */
public class YesNoDialog extends DialogFragment {

    @Nullable private String content;
    @Nullable private String positive;
    @Nullable private String negative;
    @Nullable private DialogHelper.Callback callback;

    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public void setPositive(@NonNull String positive) {
        this.positive = positive;
    }

    public void setNegative(@NonNull String negative) {
        this.negative = negative;
    }

    public void setCallback(@NonNull DialogHelper.Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(content)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onPositiveClicked();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onNegativeClicked();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) callback.onCancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) callback.onDismiss();
    }
}
