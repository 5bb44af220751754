/*
 * Collects one line of text. Optional setters supply the title and hint, and show binds the views,
 * then shortly afterwards focuses the field, raises the keyboard and selects the field's contents.
 * Confirming, by button or by the Enter key, passes the field text to the listener, hides the
 * keyboard and dismisses. Cancelling hides the keyboard and dismisses without notifying the
 * listener.
 */
package com.callavel.music.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.music.R;

/**
 * A Single Input Dialog
 */
public class SingleInputDialog extends BaseDialog {

    /**
     * When true, the hint is also prefilled as editable text. Since show selects all of it, typing
     * replaces it whole.
     */
    private boolean setHintAsText = false;

    private String title, hint;

    private EditText eTxt;

    private TextView txtTitle;

    private ImageView btnCancel, btnConfirm;

    private SingleInputDialogListener dialogListener;

    public SingleInputDialog(@NonNull Activity activity, SingleInputDialogListener dialogListener) {

        super(activity);

        this.dialogListener = dialogListener;
    }

    public SingleInputDialog setSetHintAsText() {

        this.setHintAsText = true;

        return this;
    }

    public SingleInputDialog setHint(String hint) {

        this.hint = hint;

        return this;
    }

    public SingleInputDialog setTitle(String title) {

        this.title = title;

        return this;
    }

    @Override
    void onDialogCreated() {

        btnCancel = (ImageView) findViewById(R.id.btnCancel);
        btnConfirm = (ImageView)findViewById(R.id.btnConfirm);
        eTxt = (EditText) findViewById(R.id.etxtName);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        eTxt.setHint(hint);

        if (setHintAsText) {
            eTxt.setText(hint);
        }

        txtTitle.setText(title);

        btnConfirm.setOnClickListener(v -> {

            // The text is passed as is, so an empty string reaches the listener when nothing was
            // typed.
            dialogListener.onInputConfirmed(eTxt.getText().toString());

            InputMethodManager imm = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null)
                imm.hideSoftInputFromWindow(eTxt.getWindowToken(), 0);

            dismiss();
        });

        // cancel text button and listener
        btnCancel.setOnClickListener(v -> {

            InputMethodManager imm = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null)
                imm.hideSoftInputFromWindow(eTxt.getWindowToken(), 0);

            dismiss();
        });

        eTxt.setOnKeyListener((v, keyCode, event) -> {

            // Reacting only to ACTION_DOWN makes one Enter press confirm once rather than again on
            // key up. Returning true consumes the key, so the field never receives a newline.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {

                btnConfirm.performClick();

                return true;
            }

            return false;
        });
    }

    @Override
    public void show() {
        // super.show runs onDialogCreated first, so eTxt is already bound when the delayed task
        // reads it.
        super.show();

        // The 100 ms delay lets the newly shown window settle before focus and the keyboard are
        // requested.
        new Handler().postDelayed(() -> {

            eTxt.requestFocus();

            InputMethodManager imm = ((InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE));

            if (imm != null) {

                imm.showSoftInput(eTxt, InputMethodManager.SHOW_FORCED);
            }

            eTxt.selectAll();

        }, 100);
    }

    @Override
    int getLayoutId() {

        return R.layout.dialog_single_input;
    }

    public interface SingleInputDialogListener {

        void onInputConfirmed(String input);
    }
}
