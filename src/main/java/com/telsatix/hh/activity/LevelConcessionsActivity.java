/*
 * Shows a fixed page of level benefits: onCreate puts the heading into one TextView and joins the
 * five level lines into the other, and the back image closes the screen.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 等级优惠：各等级用户享受的礼遇，静态说明页
 */
public class LevelConcessionsActivity extends Activity implements OnClickListener {

    /**
     * The texts are constants in code, so changing any benefit needs a new build of the app.
     */
    private final String title = "不同等级的用户享受不同的专属礼遇，等级越高，礼遇越多。";
    private final String str1 = "等级1：下单即可累积成长值，新用户赠送优惠券礼包。";
    private final String str2 = "等级2~3：每月赠送满20减5优惠券一张。";
    private final String str3 = "等级4~5：每月赠送满50减10优惠券一张，生日当月额外赠送一张。";
    private final String str4 = "等级6~7：每月赠送满30减8优惠券两张，订单优先配送。";
    private final String str5 = "等级8~10：每月赠送满50减10优惠券三张，订单优先配送，专属客服。";

    private TextView leveltitle, leveltext;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_level_concessions);
        leveltitle = (TextView) findViewById(R.id.level_concessions_title);
        leveltext = (TextView) findViewById(R.id.level_concessions_text);
        back = (ImageView) findViewById(R.id.level_concessions_back);
        back.setOnClickListener(this);
        leveltitle.setText(title);
        // Each level gets its own line, str1 first and str5 last, with no trailing newline after
        // the last one.
        leveltext.setText(str1 + "\n" + str2 + "\n" + str3 + "\n" + str4 + "\n" + str5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.level_concessions_back:
                finish();
                break;

            default:
                break;
        }
    }
}
