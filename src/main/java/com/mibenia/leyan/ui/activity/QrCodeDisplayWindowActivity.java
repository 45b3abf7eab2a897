/*
 * Shows a QR code screen as a window variant of QrCodeDisplayActivity: it sets its own layout,
 * hides the inherited title bar, and closes itself when the QR area is tapped.
 */
package com.mibenia.leyan.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.mibenia.leyan.R;

public class QrCodeDisplayWindowActivity extends QrCodeDisplayActivity {
    private final String TAG = QrCodeDisplayWindowActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493238);
        initView();
    }

    private void initView() {
        getTitleBar().setVisibility(View.GONE);
        // Tapping the QR area closes the window
        findViewById(R.id.profile_ll_qr_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getContentViewId() {
        // Returns the same layout id that onCreate passes to setContentView, so both report one
        // layout.
        return 2131493238;
    }
}
