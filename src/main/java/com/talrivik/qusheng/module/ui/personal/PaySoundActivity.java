/*
 * Payment screen. The pay button starts unclickable. Picking either payment radio button redraws
 * both buttons' selected and unselected marks, then gives the pay button its active background and
 * makes it clickable. Tapping the enabled button shows a toast, and the back icon finishes the
 * activity.
 */
package com.talrivik.qusheng.module.ui.personal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.module.ui.base.BaseActivity;

/**
 * Description:支付音效
 */
public class PaySoundActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView backLast;
    private TextView centerText;
    private TextView magicalTry;
    private RadioGroup payRg;
    private RadioButton weixinRb;
    private RadioButton zhifubaoRb;

    @Override
    public void handMsg(Message msg) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_activity);
        initView();
        initEvent();
        initDatas();
    }

    private void initView() {
        backLast = (ImageView) findViewById(R.id.back_last);
        centerText = (TextView) findViewById(R.id.center_text);
        payRg = (RadioGroup) findViewById(R.id.pay_rg);
        weixinRb = (RadioButton) findViewById(R.id.pay_weixin_rb);
        zhifubaoRb = (RadioButton) findViewById(R.id.pay_zhifubao_rb);
        magicalTry = (TextView) findViewById(R.id.my_magical_try);
    }

    private void initEvent() {
        backLast.setOnClickListener(this);
        magicalTry.setOnClickListener(this);
        // This must follow setOnClickListener, which makes a view clickable again. In the reverse
        // order the pay button would accept taps before any payment method is chosen.
        magicalTry.setClickable(false);
        payRg.setOnCheckedChangeListener(this);
    }

    private void initDatas() {
        centerText.setText("付款");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_last:
                finishActivity();
                break;
            case R.id.my_magical_try:
                toast("第三方付款");

                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both buttons are redrawn on every change so that exactly one shows pay_select. Any other
        // id skips the redraw but still enables the pay button below.
        if (checkedId == R.id.pay_weixin_rb) {
            setDrawable(weixinRb, R.drawable.pay_weixin, R.drawable.pay_select);
            setDrawable(zhifubaoRb, R.drawable.pay_zhifubao, R.drawable.pay_unselect);
        } else if (checkedId == R.id.pay_zhifubao_rb) {
            setDrawable(weixinRb, R.drawable.pay_weixin, R.drawable.pay_unselect);
            setDrawable(zhifubaoRb, R.drawable.pay_zhifubao, R.drawable.pay_select);
        }
        magicalTry.setBackgroundResource(R.drawable.magical_try_bg);
        magicalTry.setClickable(true);
    }

    /**
     * 设置/改变drawble
     *
     * @param imageViewLeftId
     * @param imageViewRightId
     */
    private void setDrawable(RadioButton radioButton, int imageViewLeftId, int imageViewRightId) {
        // setCompoundDrawables draws only within bounds already set on each drawable, so both are
        // first sized to their minimum width and height; without setBounds they would not appear.
        // The left id is the method's icon and the right id its selected or unselected mark.
        Drawable drawbleRight = getResources().getDrawable(imageViewRightId);
        Drawable drawbleLeft = getResources().getDrawable(imageViewLeftId);
        drawbleRight.setBounds(0, 0, drawbleRight.getMinimumWidth(), drawbleRight.getMinimumHeight());
        drawbleLeft.setBounds(0, 0, drawbleLeft.getMinimumWidth(), drawbleLeft.getMinimumHeight());
        radioButton.setCompoundDrawables(drawbleLeft, null, drawbleRight, null);
    }


}
