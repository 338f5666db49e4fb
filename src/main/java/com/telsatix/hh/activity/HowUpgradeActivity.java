/*
 * Explains the user level system on a static screen. The first two text views get the explanatory
 * paragraphs q1 and q2. The third gets the ten level ranges, joined by newlines. The back image
 * finishes the activity.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsatix.hh.R;

/**
 * 描述 如何升级
 */
public class HowUpgradeActivity extends Activity implements OnClickListener {
    /**
     * Neighbouring ranges share their bounds, for example 350 ends level 1 and starts level 2.
     * str1 and str6 carry a trailing space.
     */
    private final String str1 = "等级1=0~350 ", str2 = "等级2=350~750", str3 = "等级3=750~1550", str4 = "等级4=1550~3150";
    private final String str5 = "等级5=3150~6350", str6 = "等级6=6350~12750 ", str7 = "等级7=12750~20000", str8 = "等级8=20000~30000";
    private final String str9 = "等级9=30000~40000", str10 = "等级10=大于40000";
    private final String q1 = "升级依靠成长值的积累，成长值依赖于您在28分速达购物的活跃程度，目前下单可获得大量的成长值。";
    private final String q2 = "不同的等级的用户可以享受28分速达用户专属礼遇。";

    private TextView question1, question2, question3;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_howupgrade);
        question1 = (TextView) findViewById(R.id.question1);
        question2 = (TextView) findViewById(R.id.question2);
        question3 = (TextView) findViewById(R.id.question3);
        back = (ImageView) findViewById(R.id.about_back);
        back.setOnClickListener(this);
        question1.setText(q1);
        question2.setText(q2);
        // Each range is followed by a newline, including str10, so the block ends with a blank
        // line.
        question3.setText(str1 + "\n" + str2 + "\n" + str3 + "\n" + str4 + "\n" + str5 + "\n" + str6 + "\n" + str7 + "\n" + str8 + "\n" + str9 + "\n" + str10 + "\n");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;

            default:
                break;
        }

    }
}
