/*
 * Shows a settings screen with a back image that closes it and a help row that starts
 * HelpActivity, both handled by one click listener.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 设置：目前只有一行"帮助"，打开HelpActivity
 */
public class MoreActivity extends Activity implements OnClickListener {

    private ImageView back;
    private LinearLayout helplayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more);
        back = (ImageView) findViewById(R.id.more_back);
        helplayout = (LinearLayout) findViewById(R.id.more_help_layout);
        // Both views share this activity as their listener, and onClick tells them apart by id.
        back.setOnClickListener(this);
        helplayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_back:
                finish();
                break;
            case R.id.more_help_layout:
                // HelpActivity is started on top of this screen, so Back there returns here.
                Intent intent = new Intent(MoreActivity.this, HelpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
