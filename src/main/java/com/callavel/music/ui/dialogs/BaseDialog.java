/*
 * Provides a shared window setup and show sequence for the app's dialogs. The Activity constructor
 * builds a titleless window with a transparent background, inflates the subclass layout from
 * getLayoutId, and dims whatever lies behind the dialog. Each show call first lets the subclass
 * bind its views through onDialogCreated, then displays the dialog.
 */
package com.callavel.music.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base class for all types of dialogs.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Activity this dialog is attached to.
     */
    protected Activity activity;

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor stores the activity and applies the layout and window styling.
     * requestWindowFeature has to run before setContentView, because the framework rejects feature
     * requests once content is set.
     */
    public BaseDialog(@NonNull Activity activity) {
        super(activity);

        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(getLayoutId());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Dim amount runs from 0 (no dimming) to 1 (fully dark), so 0.9 leaves the content behind
        // barely visible.
        lp.dimAmount = 0.9f;

        getWindow().setAttributes(lp);
    }

    /**
     * Binding runs on every call, so listeners are set again each time the dialog is reshown. An
     * exception thrown during binding skips showing, and it is only printed.
     */
    @Override
    public void show() {
        try {
            onDialogCreated();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here all view related methods can be called.
     */
    abstract void onDialogCreated();

    /**
     * @return The layout id for current dialog.
     */
    abstract int getLayoutId();
}
