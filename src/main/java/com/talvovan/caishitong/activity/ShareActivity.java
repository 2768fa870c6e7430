/*
 * Shows a titled screen with one button; clicking it calls showShare inherited from
 * TalvovanActivity, and the button is wired in initView after the layout is set.
 */
package com.talvovan.caishitong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvovan.caishitong.R;

/**
 * 分享有礼
 */
public class ShareActivity extends TalvovanActivity {
    private Button mShareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initTitleBarBack();
        setTitle("分享有礼");

        initView();
    }

    @Override
    protected void initView() {
        mShareBtn = (Button) findViewById(R.id.btn_share);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }
}
