/*
 * Shows two dial controls for an electronic-voice base value and range value, mirrors each value
 * in a label, and reports every change as a (base, range) pair to one listener. Values passed in
 * before the views exist are kept in fields and applied by initViews. After that, setDanyinBase
 * and setDanyinRange update the views directly. Each dial callback stores its new value in its
 * field before notifying, so the listener always gets the latest of both values.
 */
package com.talrivik.qusheng.module.ui.home;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.view.SoundControlView;
import com.talrivik.qusheng.common.view.VolumeControlView;
import com.talrivik.qusheng.module.base.BaseFragment;

public class FragmentElectronic extends BaseFragment implements View.OnClickListener {

    private TextView tvDanyinBase;
    private TextView tvDanyinRange;
    private VolumeControlView vcvDanyinBase;
    private SoundControlView vcvDanyinRange;
    /**
     * Last known values. Both start at 0, which is the lowest value either dial is configured
     * with.
     */
    private int mDanyinBase = 0;
    private int mDanyinRange = 0;
    private DanyinValueChangeListener mValueChangeListener;

    /**
     * Must be called before the user touches a dial, because every dial callback invokes
     * mValueChangeListener without a null check.
     */
    public void setValueChangeListener( DanyinValueChangeListener valueChangeListener) {
        mValueChangeListener = valueChangeListener;
    }

    public void setDanyinBase(int danyinBase) {
        mDanyinBase = danyinBase;
        // tvDanyinBase stays null until initViews runs. Until then the value is only stored, and
        // initViews applies it.
        if(tvDanyinBase!=null) {
            tvDanyinBase.setText("电音基调" + mDanyinBase);
            vcvDanyinBase.setTemp(mDanyinBase);
        }
    }

    public void setDanyinRange(int danyinRange) {
        mDanyinRange = danyinRange;
        // Same deferral as setDanyinBase: a null label means the views are not built yet.
        if(tvDanyinRange!=null){
            tvDanyinRange.setText("电音幅度" + mDanyinRange);
            vcvDanyinRange.setTemp(mDanyinRange);
        }
    }

    public interface DanyinValueChangeListener {
        public void OnDanyinValueChange(int base, int range);
    }


    @Override
    public void handMsg(Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.electronic_fragment;
    }

    @Override
    protected void initViews() {
        tvDanyinBase = (TextView) root.findViewById(R.id.tv_danyin_base);
        vcvDanyinBase = (VolumeControlView) root.findViewById(R.id.vcv_danyin_base);
        tvDanyinRange = (TextView) root.findViewById(R.id.tv_danyin_range);
        vcvDanyinRange = (SoundControlView) root.findViewById(R.id.vcv_danyin_range);

        // Applies any values set through setDanyinBase or setDanyinRange before the views existed.
        tvDanyinBase.setText("电音基调" + mDanyinBase);
        vcvDanyinBase.setTemp(mDanyinBase);
        tvDanyinRange.setText("电音幅度" + mDanyinRange);
        vcvDanyinRange.setTemp(mDanyinRange);
    }

    @Override
    protected void initEvents() {
        vcvDanyinBase.setAngleRate(1);
        // The base dial is configured with setTemp(0, 11, 1) and the range dial with setTemp(0, 2,
        // 1) before their listeners are attached.
        vcvDanyinBase.setTemp(0, 11, 1);
        vcvDanyinBase.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvDanyinBase.setText("电音基调" + temp);
                mDanyinBase = temp;
                // Sends both values even though only the base changed. For example, turning the
                // base to 5 while the range is 1 reports (5, 1).
                mValueChangeListener.OnDanyinValueChange(mDanyinBase, mDanyinRange);
            }
        });
        // A click on the dial follows the same path as a drag: it updates the label and the field,
        // then notifies.
        vcvDanyinBase.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isEffectiveTouch) {
                tvDanyinBase.setText("电音基调" + temp);
                mDanyinBase = temp;
                mValueChangeListener.OnDanyinValueChange(mDanyinBase, mDanyinRange);
            }
        });
        vcvDanyinRange.setAngleRate(1);
        vcvDanyinRange.setTemp(0, 2, 1);
        vcvDanyinRange.setOnTempChangeListener(new SoundControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvDanyinRange.setText("电音幅度" + temp);
                mDanyinRange = temp;
                // Reports the stored base together with the new range, so a range change to 2 with
                // base 5 reports (5, 2).
                mValueChangeListener.OnDanyinValueChange(mDanyinBase, mDanyinRange);
            }
        });
        vcvDanyinRange.setOnClickListener(new SoundControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isEffectiveTouch) {
                tvDanyinRange.setText("电音幅度" + temp);
                mDanyinRange = temp;
                mValueChangeListener.OnDanyinValueChange(mDanyinBase, mDanyinRange);
            }
        });
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View view) {
        view.getId();
    }
}
