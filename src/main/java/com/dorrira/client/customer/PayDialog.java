/*
 * Payment dialog that shows an amount and hands the pay button and payment-method radio group to
 * the host activity. onCreate makes the status bar translucent, inflates the layout and wires the
 * views. show(String) opens the dialog and then sets the price with a ￥ prefix. initView casts the
 * host to OrderDetailsActivity or to SettlementCenterActivity, so the host must be one of these.
 */
package com.dorrira.client.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorrira.client.R;
import com.dorrira.client.activity.BaseActivity;
import com.dorrira.client.activity.OrderDetailsActivity;
import com.dorrira.client.activity.SettlementCenterActivity;

/**
 * 支付对话框
 *
 *
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private TextView txtPayPrice;
    /**
     * Set only by the two-argument constructor; initView uses its type to pick which listener cast
     * to make.
     */
    private BaseActivity activity;

    public PayDialog(Context context) {
        super(context);
    }

    public PayDialog(BaseActivity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.dialog_pay);
        initView();
    }

    public void show(String pay) {
        // The first show() runs onCreate, which assigns txtPayPrice, so the text is set after it.
        // For example, pay "12.50" displays ￥12.50.
        show();
        txtPayPrice.setText("￥"+pay);
    }

    private void initView() {
        txtPayPrice = (TextView) findViewById(R.id.txtPayPrice);
        findViewById(R.id.imgBtnClose).setOnClickListener(this);
        if (activity instanceof OrderDetailsActivity) {
            findViewById(R.id.btnPay).setOnClickListener((OrderDetailsActivity) activity);
            ((RadioGroup) findViewById(R.id.rgropPay)).setOnCheckedChangeListener((OrderDetailsActivity) activity);
        }else {
            findViewById(R.id.btnPay).setOnClickListener((SettlementCenterActivity) activity);
            ((RadioGroup) findViewById(R.id.rgropPay)).setOnCheckedChangeListener((SettlementCenterActivity) activity);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnClose:
                dismiss();
                break;
        }
    }

}
