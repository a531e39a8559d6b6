/*
 * Plain screen that inflates its layout, shows an action bar titled with a back label, and
 * finishes when the bar's back action fires; service responses are ignored because onUpdateUI is
 * empty.
 */
package com.rentarix.whapp.ui;

import android.os.Bundle;
import android.view.View;

import com.rentarix.whapp.R;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;

public class QrCodeResultsActivity extends SLDBaseActivity {

    @Override
    protected int setLayoutResourseID() {
        return R.layout.activity_qrcode_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionbar(true);
        setActionbarTitle("返回");
    }

    @Override
    public void onUpdateUI(SLDResponse response) {

    }

    @Override
    protected void onActionbarBack(View v) {
        super.onActionbarBack(v);
        finish();
    }
}
