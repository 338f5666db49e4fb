/*
 * Shows a static recruiting page with fixed job descriptions. onCreate binds three title and body
 * pairs, a footer and a back image, fills them with hard-coded text, and wires the back image to
 * close the screen. Nothing is read from the intent and no result is returned.
 */
package com.telsatix.hh.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class AdvertiseActivity extends Activity implements View.OnClickListener {
    private TextView advertisetitle1, advertisetext1, advertisetitle2,
            advertisetext2, advertisetitle3, advertisetext3, bottomtext;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; requesting it after
        // content is added throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advertise_layout);

        // Each lookup uses an id from activity_advertise_layout; an id missing from that layout
        // yields null, and the setText calls below would then fail.
        advertisetitle1 = (TextView) findViewById(R.id.advertise1_textview_title);
        advertisetext1 = (TextView) findViewById(R.id.advertise1_textview);
        advertisetitle2 = (TextView) findViewById(R.id.advertise2_textview_title);
        advertisetext2 = (TextView) findViewById(R.id.advertise2_textview);
        advertisetitle3 = (TextView) findViewById(R.id.advertise3_textview_title);
        advertisetext3 = (TextView) findViewById(R.id.advertise3_textview);
        bottomtext = (TextView) findViewById(R.id.advertise_bottom_textview);
        back = (ImageView) findViewById(R.id.advertise_return_view);
        advertisetitle1.setText("职位一：项目经理");
        // The explicit newline characters make the TextView show each duty and requirement on its
        // own line.
        advertisetext1.setText("岗位职责：\n" +
                "1、负责市场的调研，搜集相关信息及竞争对手动态 ；\n" +
                "2、负责开拓市场，达成与合作公司的战略合作，并与合作方保持良好的沟通及维护；\n" +
                "3、向合作商家提供相关数据支持，协助合作公司更有效的开发客户；采集合作公司相关合作数据，提供有效反馈，并有效执行；\n" +
                "4、领导安排的其他工作。\n" +
                "任职要求：\n" +
                "1、对O2O运营有较深刻的认知，并有信心 有激情从事社区O2O运营；\n" +
                "2、专科及以上学历，25-35周岁，市场营销等相关专业；5年以上销售或拓展工作经验；\n" +
                "3、服务意识、团队协作能力强，积极上进，强大的执行力；\n" +
                "4、具有一定的公关、谈判能力，主动创新意识强，能承受较大的工作压力；\n" +
                "5、具有零售行业运营从业经验或者零售行业移动互联网项目管理运作经验优先。");
        advertisetitle2.setText("职位二：市场推广渠道合作专员");
        advertisetext2.setText("岗位职责：\n" +
                "1.协助项目经理负责公司市场调研、线下推广及活动执行，能够独立开拓公司项目产品的推广渠道，完成商务谈判、协议签署等工作；\n" +
                "2.对运营数据、用户行为等进行分析和挖掘，提升用户数；\n" +
                "3.协助领导，负责线上、线下产品整体运营；\n" +
                "4.推广渠道数据监控和反馈跟踪，对推广数据进行分析，有针对性调整推广策略；\n" +
                "5.领导交办的其他事项。任职要求：\n" +
                "1.大专以上学历，市场营销相关专业，1年以上市场推广工作经验；\n" +
                "2.熟悉IOS和Android平台及APP产品，对APP的推广和运营有自己的认识；\n" +
                "3.能吃苦，工作细致认真，具备高度的责任感，乐于学习新知识，有团队合作精神，能承受大的工作压力；\n" +
                "4.熟悉移动互联网行业，了解O2O项目运作. 包住！！！欢迎敢拼敢做，有理想，有抱负，肯吃苦的有志之士加入我们的团队！");
        advertisetitle3.setText("职位三：创业合作人");
        // The third posting has only a requirements paragraph, unlike the first two, which also
        // list duties.
        advertisetext3.setText("任职要求：对移动互联、生活服务类O2O模式有独到见解，有梦想，有激情，有创新的思维模式，想创一番事业的有志之士。");
        bottomtext.setText("有梦想就好，万一实现了呢？");
        // Only the back image gets this listener, so onClick's switch needs to handle that single
        // id.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other id falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.advertise_return_view:
                finish();
                break;
        }
    }
}
