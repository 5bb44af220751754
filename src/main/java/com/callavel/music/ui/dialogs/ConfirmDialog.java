/*
 * Shows a yes/no prompt whose title and confirm-button label come from chained setters. These must
 * be called before show, since onDialogCreated reads them when binding the views. Confirming calls
 * the listener's onConfirmed and dismisses, while cancelling only dismisses. With rate mode on, an
 * extra rate button opens this app's store page and also counts as a confirmation.
 */
package com.callavel.music.ui.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavel.music.R;

/**
 * A Yes/No dialog.
 */
public class ConfirmDialog extends BaseDialog {

    private TextView txtTitle;

    private ImageView btnCancel;

    private LinearLayout btnConfirm;

    private AreYouSureDialogListener dialogListener;

    /**
     * Must be set before show, because it only decides whether the rate button is revealed and
     * wired up.
     */
    private boolean isRateActive = false;

    private String title , text;

    private Activity activity;

    public ConfirmDialog(@NonNull Activity activity, AreYouSureDialogListener dialogListener) {

        super(activity);

        this.activity = activity;

        this.dialogListener = dialogListener;
    }

    public ConfirmDialog setRateActive(boolean rateActive) {

        this.isRateActive = rateActive;

        return this;
    }

    public ConfirmDialog setTitle(String title) {

        this.title = title;

        return this;
    }

    public ConfirmDialog setButton(String text) {

        this.text = text;

        return this;
    }

    @Override
    void onDialogCreated() {

        btnCancel = (ImageView)findViewById(R.id.btnCancel);

        btnConfirm = (LinearLayout) findViewById(R.id.btnConfirm);

        txtTitle = (TextView) findViewById(R.id.txtTitle);

        ((TextView) findViewById(R.id.txtButton)).setText(text);

        txtTitle.setText(title);

        // When rate mode is off, the rate button keeps whatever visibility the layout gives it.
        if (isRateActive) {
            findViewById(R.id.btnRate).setVisibility(View.VISIBLE);

            findViewById(R.id.btnRate).setOnClickListener(v -> {
                // The market scheme opens the installed store app for this package name. If no
                // activity can handle it, the catch opens the web store URL instead.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }

                // Rating also notifies the listener, so the caller treats it the same as a
                // confirmation.
                dialogListener.onConfirmed();
                dismiss();
            });
        }

        btnConfirm.setOnClickListener(v -> {

            dialogListener.onConfirmed();

            dismiss();
        });

        // Cancel dismisses without notifying the listener.
        btnCancel.setOnClickListener(v -> dismiss());
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    public interface AreYouSureDialogListener {

        void onConfirmed();
    }
}
