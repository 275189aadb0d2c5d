/*
 * Dialog with a content text and up to two buttons; each click dismisses the dialog and then calls
 * back into a DialogInterface. setMode must come before the first show, since initView reads the
 * mode once during onCreate. setContent and setAlertDialogListener write to the views directly and
 * so rely on onCreate having run.
 */
package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrira.client.R;

/**
 * 定制发布成功对话框
 *
 *
 */
public class ReleaseSuccessDialog extends Dialog {

    /**
     * MODE_TWO_BUTTON shows both share and back; MODE_ONE_BUTTON sets share to GONE, so only back
     * remains.
     */
    public static final int MODE_TWO_BUTTON = 0;
    public static final int MODE_ONE_BUTTON = 1;


    private TextView txtShare;
    private TextView txtBack;
    private TextView txtContent;
    /**
     * Defaults to two buttons; a value matching neither constant leaves both views as the layout
     * defines them.
     */
    private int mCurrentMode = MODE_TWO_BUTTON;
    private DialogInterface mDialogInterface;

    public ReleaseSuccessDialog(Context context) {
        super(context);
    }

    public ReleaseSuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMode(int mode) {
        this.mCurrentMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_release_success);
        initView();
    }

    private void initView() {
        txtShare = (TextView) findViewById(R.id.txtShare);
        txtBack = (TextView) findViewById(R.id.txtBack);
        txtContent = (TextView) findViewById(R.id.txtContent);
        switch (mCurrentMode) {
            case MODE_TWO_BUTTON:
                txtShare.setVisibility(View.VISIBLE);
                txtBack.setVisibility(View.VISIBLE);
                break;
            case MODE_ONE_BUTTON:
                txtShare.setVisibility(View.GONE);
                txtBack.setVisibility(View.VISIBLE);
                break;
        }
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback; with no listener set, the click only closes the
                // dialog.
                dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnOkClickListener();
                }
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnCancelClickListener();
                }
            }
        });
    }

    public void setContent(String content) {
        txtContent.setText(content);
    }

    public void setAlertDialogListener(String btn_left_txt, String btn_right_txt, DialogInterface mDialogInterface) {
        this.mDialogInterface = mDialogInterface;
        // The left text goes on the share view and the right text on the back view, which call
        // OnOkClickListener and OnCancelClickListener respectively.
        txtBack.setText(btn_right_txt);
        txtShare.setText(btn_left_txt);
    }

    public interface DialogInterface {
        void OnOkClickListener();

        void OnCancelClickListener();
    }
}
