/*
 * Displays a fixed help page of six question-and-answer pairs. onCreate binds each title view to
 * its matching text view by number, for example help1_textview_title with help1_textview. It then
 * fills all twelve views with string literals written in the code. The only interaction is the
 * back image, which finishes the activity.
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

public class HelpActivity extends Activity implements OnClickListener {
    /**
     * Question headings; helptitleN is shown above helptextN.
     */
    private TextView helptitle1, helptitle2, helptitle3, helptitle4, helptitle5, helptitle6;
    /**
     * Answer bodies, paired by number with the headings above.
     */
    private TextView helptext1, helptext2, helptext3, helptext4, helptext5, helptext6;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_help_layout);
        helptitle1 = (TextView) findViewById(R.id.help1_textview_title);
        helptext1 = (TextView) findViewById(R.id.help1_textview);
        helptitle2 = (TextView) findViewById(R.id.help2_textview_title);
        helptext2 = (TextView) findViewById(R.id.help2_textview);
        helptitle3 = (TextView) findViewById(R.id.help3_textview_title);
        helptext3 = (TextView) findViewById(R.id.help3_textview);
        helptitle4 = (TextView) findViewById(R.id.help4_textview_title);
        helptext4 = (TextView) findViewById(R.id.help4_textview);
        helptitle5 = (TextView) findViewById(R.id.help5_textview_title);
        helptext5 = (TextView) findViewById(R.id.help5_textview);
        helptitle6 = (TextView) findViewById(R.id.help6_textview_title);
        helptext6 = (TextView) findViewById(R.id.help6_textview);

        back = (ImageView) findViewById(R.id.help_return_view);

        // The text is hard-coded here instead of taken from string resources, so changing any
        // answer requires changing this code.
        helptitle1.setText("Q1：28分速达是做什么的？");
        helptext1.setText("28分速达让您足不出户，在手机上就可以查看附近商家的商品和价格。下单后，我们就可以快速提供送货上门。");

        helptitle2.setText("Q2:用28分速达购物买东西，有什么优惠吗？");
        helptext2.setText("分享或者邀请朋友安装28分速达，可获得代金券。并且每次购物都有积分，系统自动将您支付的现金部分累计成积分，每1元得到1分，下一次下单就可以使用新积分了。");

        helptitle3.setText("Q3：积分怎么使用？");
        helptext3.setText("在您的积分达到系统规定的积分数后，下单时系统自动将您的可用积分折成冲抵现金，您只要支付剩下的现金部分就可以了");

        helptitle4.setText("Q4：下订单有什么注意的吗？");
        helptext4.setText("只要您的订单总金额达到所选商家的起送金额，就可以提交订单了，各商店起送金额不一样。为了购物成功，请向附近的便利店下单，否则可能不送哦。");

        helptitle5.setText("Q5：28分速达还能为我提供的服务？");
        helptext5.setText("作为社区人，吃穿住用行都会有需求，28分速达就是为了提高您的生活质量降低您的生活成本，其他服务将陆续进驻，敬请期待！");

        helptitle6.setText("Q6：28分速达提供服务的时间？");
        // This answer contains the opening hours and the service hotline; those are updated only
        // in this literal.
        helptext6.setText("28分速达目前的营业时间晚22:00-凌晨2:00，“夜猫子”们和晚间急需服务的您尽情的下单或拨打服务热线400-000-0000吧。");

        // Only the back image gets a listener, so onClick only needs to handle its id.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_return_view:
                finish();
                break;

            default:
                break;
        }

    }
}
