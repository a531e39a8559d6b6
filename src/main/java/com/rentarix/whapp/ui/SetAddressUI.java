/*
 * Screen that lets the user type an address and hands it back to the calling activity as the
 * "Address" extra with RESULT_OK. It reuses the shared edit layout, setting its own title and
 * hint. A text watcher keeps the save view enabled only while the field holds text, and the back
 * view closes without setting a result. Nothing is requested from the server, so the response
 * callback stays empty.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;

/**
 * set address
 */
public class SetAddressUI extends SLDBaseActivity {

    private TextView mSaveIv;
    private LinearLayout mBackLl;
    private TextView mTitleTv;
    private EditText mInputEt;

    @Override
    protected int setLayoutResourseID() {
        return R.layout.activity_change_information_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInputEt = (EditText) findViewById(R.id.change_information_edit);
        mSaveIv = (TextView) findViewById(R.id.iv_save);
        mTitleTv = (TextView) findViewById(R.id.change_information_title);
        mBackLl = (LinearLayout) findViewById(R.id.change_information_back);

        mTitleTv.setText(R.string.address);
        mInputEt.setHint("请输入地址");
        // Starts disabled because the field starts empty, so a click cannot reach the save handler
        // until at least one character is typed.
        mSaveIv.setEnabled(false);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field, for example deleting its only
                // character, disables save again.
                if (s.length() == 0) {
                    mSaveIv.setEnabled(false);
                } else {
                    mSaveIv.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        mSaveIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                // Emptiness is checked again at click time; with empty text nothing happens and
                // the screen stays open.
                if (!TextUtils.isEmpty(mInputEt.getText())) {
                    in.putExtra("Address", mInputEt.getText().toString());
                    // The caller reads the typed text from the "Address" key; leaving through the
                    // back view sets no result here.
                    setResult(RESULT_OK, in);
                    hideSoftKeyboard();
                    finish();
                }
            }
        });

    }

    @Override
    public void onUpdateUI(SLDResponse response) {

    }

}
