/*
 * Screen that edits a name passed in through the "name" extra and returns the new value as the
 * "Name" extra with RESULT_OK. The field is prefilled with the current name. The save view becomes
 * enabled only once the text is non-empty and differs from that name; back closes without a
 * result.
 */
package com.rentarix.whapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.whapp.R;
import com.rentarix.whapp.thread.task.SLDResponse;
import com.rentarix.whapp.ui.base.SLDBaseActivity;

/**
 * set name
 */
public class SetNameUI extends SLDBaseActivity {
    /**
     * Original name from the caller; the watcher compares against it, so the unchanged name cannot
     * be saved.
     */
    String mName;
    private TextView mSaveTv;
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
        mSaveTv = (TextView) findViewById(R.id.iv_save);
        mTitleTv = (TextView) findViewById(R.id.change_information_title);

        mTitleTv.setText(R.string.name);

        mName = getIntent().getStringExtra("name");
        mInputEt.setHint("请输入姓名");

        // Set before the watcher is attached, so the prefill does not enable save.
        mInputEt.setText(mName);
        mSaveTv.setEnabled(false);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If no name was passed, mName is null and equals returns false, so any non-empty
                // text enables save.
                if (s.toString().equals(mName) || s.length() == 0) {
                    mSaveTv.setEnabled(false);
                } else {
                    mSaveTv.setEnabled(true);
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
        mBackLl = (LinearLayout) findViewById(R.id.change_information_back);
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check happens at click time; the enable rule above is what keeps empty or
                // unchanged text from being returned.
                Intent in = new Intent();
                in.putExtra("Name", mInputEt.getText().toString());
                setResult(RESULT_OK, in);
                hideSoftKeyboard();
                finish();
            }
        });

    }

    @Override
    public void onUpdateUI(SLDResponse response) {

    }

}
