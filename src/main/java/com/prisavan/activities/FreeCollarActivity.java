/*
 * Shows a single page whose title reads 免费领课 followed by the categoryId int extra from the
 * launching Intent, or 0 when that extra is absent.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.bkquestionbank_secondfire.R;

/**
 * 免费领课
 */
public class FreeCollarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_page);
        ((TextView) findViewById(R.id.page_title)).setText("免费领课\ncategoryId: " + getIntent().getIntExtra("categoryId", 0));
    }
}
