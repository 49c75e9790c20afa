/*
 * Runs the home control panel of a Bluetooth sound card: it reads the card's settings over BLE,
 * shows them in knobs, switches, seek bars and an effect grid, and sends each user change back
 * through BleManager.setDeviceParams. One Soundes object, mSoundes, holds all settings; it is
 * loaded from SharedPrefManager, filled by readDataFromBle, edited by the listeners, and saved on
 * message 102 or into EffectManager under a chosen name. After a connection, bleStatusChange
 * requests the first group of settings, each reply requests the next, and the last one redraws
 * everything through showDetail. initViews must run before initData and initEvents, because they
 * use its views and child fragments.
 */
package com.talrivik.qusheng.module.ui.home;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrivik.qusheng.EffectManager;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.Animation.ActivityAnimationHelper;
import com.talrivik.qusheng.common.utils.DensityUtil;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.common.utils.SharedPrefManager;
import com.talrivik.qusheng.common.utils.dialog.AlertDialog;
import com.talrivik.qusheng.common.utils.dialog.SaveAlertDialog;
import com.talrivik.qusheng.common.view.BatteryView;
import com.talrivik.qusheng.common.view.MyScrollView;
import com.talrivik.qusheng.common.view.SpaceItemDecoration;
import com.talrivik.qusheng.common.view.SwitchView;
import com.talrivik.qusheng.common.view.VolumeControlView;
import com.talrivik.qusheng.module.base.AdapterListListener;
import com.talrivik.qusheng.module.base.BaseFragment;
import com.talrivik.qusheng.module.bluetooth.BleDataBean;
import com.talrivik.qusheng.module.bluetooth.BleDataUtils;
import com.talrivik.qusheng.module.bluetooth.BleManager;
import com.talrivik.qusheng.module.entry.SoundType;
import com.talrivik.qusheng.module.entry.Soundes;
import com.talrivik.qusheng.module.iflytek.AIUIMmanager;
import com.talrivik.qusheng.module.ui.home.adapter.SoundAdapter;
import com.talrivik.qusheng.module.ui.personal.PersonalActivity;
import com.talrivik.qusheng.module.ui.sound.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements five listener interfaces itself, so one instance receives adapter clicks, view
 * clicks, EQ preset changes, every seek bar change and every SwitchView toggle; each callback
 * tells its sources apart by view id or by object reference.
 */
public class FragmentQuSheng extends BaseFragment implements AdapterListListener<SoundType>,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,SwitchView.OnStateChangedListener {

    /**
     * Handles messages sent to the fragment's handler. BLE_DISCONNECTED arrives only if
     * bleStatusChange queued it on a disconnecting state and no connected state removed it within
     * the 5000 ms delay. Message 102 stores the current mSoundes in SharedPrefManager, which
     * initData and initEvents read back on the next start.
     */
    @Override
    public void handMsg(Message msg) {
        // Any other message code is ignored, so a new code needs its own case here.
        switch (msg.what) {
            case BLE_DISCONNECTED:
                toast("设备已断开");
                // The no-device panel replaces the control area only once the reconnect window has
                // passed without a connected state.
                llNoDevice.setVisibility(View.VISIBLE);
                sll_all.setVisibility(View.GONE);
                break;
            case 102:
                if (mSoundes != null) {
                    SharedPrefManager.getInstance().saveSoundesToLocal(mSoundes);
                    LogUtils.sysout("保存mSoundes数据，为了下次使用");
                    toast("保存当前数据成功。");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qusheng_index;
    }


    private ImageView ivShowChat;

    /**
     * Binds every view from the inflated root and sets the starting visibility: the no-device
     * panel is shown, while the scrolling controls, EQ area, preset group and reverb section stay
     * hidden until a connection or a tap reveals them. It also builds the child fragments through
     * getfragment, so setChangeSound and showDetail can use the fragments array afterwards.
     */
    @Override
    protected void initViews() {
        bt_back = (ImageView) root.findViewById(R.id.back_last);
        top_text = (TextView) root.findViewById(R.id.center_text);
        bt_right = (ImageView) root.findViewById(R.id.back_next);
        bt_back.setImageResource(R.mipmap.home_personal_index);
        // The personal button is hidden here and made visible again in initEvents; the right
        // button stays hidden in both.
        bt_back.setVisibility(View.GONE);
        bt_right.setVisibility(View.GONE);
        top_text.setText("声卡控制面板");


        // Shown or hidden again on every resume, depending on the AIUIMmanager state.
        ivShowChat = (ImageView) root.findViewById(R.id.iv_show_chat);
        ivShowChat.setOnClickListener(this);

        // The cast requires the host to be a HomeActivity; any other host throws
        // ClassCastException here.
        mHomeActivity = (HomeActivity) getActivity();

        // Created without data; initData gives it the effect list and attaches it to the
        // RecyclerView.
        mSoundAdapter = new SoundAdapter(getContext());
        rgSelectEffect = (RadioGroup) root.findViewById(R.id.rg_select_effect);

        tvJtVol = (TextView) root.findViewById(R.id.tv_jt_vol);
        tvLineVol = (TextView) root.findViewById(R.id.tv_line_vol);
        tvMicVol = (TextView) root.findViewById(R.id.tv_mic_vol);
        tvLiveVol = (TextView) root.findViewById(R.id.tv_live_vol);
        tvRVol = (TextView) root.findViewById(R.id.tv_reverb_vol);
        tvEchoVol = (TextView) root.findViewById(R.id.tv_echo_vol);
        tvEchoDelay = (TextView) root.findViewById(R.id.tv_echo_delay);

        vcvJtVol = (VolumeControlView) root.findViewById(R.id.vcv_jt_vol);
        vcvLineVol = (VolumeControlView) root.findViewById(R.id.vcv_line_vol);
        vcvMicVol = (VolumeControlView) root.findViewById(R.id.vcv_mic_vol);
        vcvLiveVol = (VolumeControlView) root.findViewById(R.id.vcv_live_vol);
        vcvReverbControl = (VolumeControlView) root.findViewById(R.id.vcv_reverb_control);
        vcvEchoControl = (VolumeControlView) root.findViewById(R.id.vcv_echo_control);
        vcvEchoDelay = (VolumeControlView) root.findViewById(R.id.vcv_echo_delay);

        llNoDevice = (LinearLayout) root.findViewById(R.id.ll_no_device);
        // Stays visible until bleStatusChange reports a connection or upDateViews runs after the
        // last reply of a full read.
        llNoDevice.setVisibility(View.VISIBLE);

        // The scroll view also receives the knob pressed state through setScroll in the knob click
        // listeners.
        sll_all = (MyScrollView) root.findViewById(R.id.sll_home_all);
        sll_all.setVisibility(View.GONE);

        all_sound = (RecyclerView) root.findViewById(R.id.rlv_all_sound);

        //常用音效
        common_sound = (RelativeLayout) root.findViewById(R.id.rl_common_sound);
        other_common_sound = (ImageView) root.findViewById(R.id.iv_other_common_sound);

        //设备信息
        equipment_info = (ImageView) root.findViewById(R.id.iv_equipment_info);
        equipment_detail = (LinearLayout) root.findViewById(R.id.ll_qusheng_equipment_detail);
        qusheng_equipment_info = (LinearLayout) root.findViewById(R.id.ll_qusheng_equipment_info);
        equipment_name = (TextView) root.findViewById(R.id.tv_equipment_name);
        equipment_producers = (TextView) root.findViewById(R.id.tv_equipment_producers);
        firmware_version = (TextView) root.findViewById(R.id.tv_equipment_firmware_version);
        firmware_nub = (TextView) root.findViewById(R.id.tv_equipment_firmware_nub);
        hardware_version = (TextView) root.findViewById(R.id.tv_equipment_hardware_version);
        hardware_nub = (TextView) root.findViewById(R.id.tv_equipment_hardware_nub);

        //均衡器
        eqParent=(FrameLayout)root.findViewById(R.id.qusheng_eq_layout);
        ivEqSwitch= (ImageView) root.findViewById(R.id.iv_qusheng_eq);
        // Shown together with the preset group rg by the EQ arrow in onClick.
        eqParent.setVisibility(View.GONE);

        //均衡器
        rg=(RadioGroup)root.findViewById(R.id.fragment_qusheng_rg);
        rg.setVisibility(View.GONE);
        rbDefine = (RadioButton) root.findViewById(R.id.fragment_qusheng_rb_define);
        rbDance = (RadioButton) root.findViewById(R.id.fragment_qusheng_rb_dance);
        rbPopulation = (RadioButton) root.findViewById(R.id.fragment_qusheng_rb_population);
        rbRock = (RadioButton) root.findViewById(R.id.fragment_qusheng_rb_rock);
        rbOnlive= (RadioButton) root.findViewById(R.id.fragment_qusheng_rb_onlive);
        rbConcert= (RadioButton) root.findViewById(R.id.fragment_qusheng_rb_concert);

        //躲避
        dodgeFL=(FrameLayout)root.findViewById(R.id.qusheng_dodge_fl);
        dodgeSwitch=(SwitchView)root.findViewById(R.id.qusheng_dodge_switch);

        //混响
        qusheng_reverberation = (LinearLayout) root.findViewById(R.id.ll_qusheng_reverberation);
        reverberation = (ImageView) root.findViewById(R.id.iv_reverberation);
        reverberation_layout = (LinearLayout) root.findViewById(R.id.ll_reverberation);
        // Expanded and collapsed by the reverb arrow in onClick.
        reverberation_layout.setVisibility(View.GONE);

        //电音
        electronic_sound_detail = (LinearLayout) root.findViewById(R.id.ll_electronic_sound_detail);
        electronic_info = (ImageView) root.findViewById(R.id.iv_electronic_sound);
        electronic_sound_show = (FrameLayout) root.findViewById(R.id.fl_electronic_sound_show);
        electronic_detail_1 = (TextView) root.findViewById(R.id.tv_electronic_detail_1);
        electronic_detail_2 = (TextView) root.findViewById(R.id.tv_electronic_detail_2);
        electronic_detail_3 = (TextView) root.findViewById(R.id.tv_electronic_detail_3);

        //伴奏
        accomp_switch = (SwitchView) root.findViewById(R.id.switch_accomp);
        //砍音
        switch_erasure = (SwitchView) root.findViewById(R.id.switch_erasure);
        //耳返
        ear_return = (LinearLayout) root.findViewById(R.id.ll_ear_return);
        ear_return_switch = (SwitchView) root.findViewById(R.id.switch_ear_return);

        //电池
        device_battery = (BatteryView) root.findViewById(R.id.bv_device_battery_value);
        battery = (BatteryView) root.findViewById(R.id.bv_device_battery);
        tv_device_battery = (TextView) root.findViewById(R.id.tv_device_battery_value);
        tv_battery = (TextView) root.findViewById(R.id.tv_device_battery);

        // Must come before showDetail or setChangeSound can run, since both use the child
        // fragments and the fragments array built there.
        getfragment();

        // Closed by bleStatusChange on any status other than disconnecting.
        showProgressDialog("蓝牙设备正在连接...", true);
    }

    /**
     * Copies every field of mSoundes into the views; it is reached through upDateViews after the
     * battery reply. Several setters here fire listeners that may also send to the device, so
     * redrawing is not purely visual.
     */
    private void showDetail() {
        if (mSoundes == null || mSoundes.equals("")) {
            return;
        }

        LogUtils.sysout(mSoundes.toString());

        // Modes 0 to 2 map to the three radio buttons. Checking one fires the rgSelectEffect
        // listener, which sends only when the stored mode differs; here it is already equal, so
        // nothing is sent.
        if (mSoundes.getMode() < 3) {//音效不从0开始
            switch (mSoundes.getMode()) {
                case 0:
                    ((RadioButton) root.findViewById(R.id.rb_yuanyin_effect)).setChecked(true);
                    break;
                case 1:
                    ((RadioButton) root.findViewById(R.id.rb_ktv_effect)).setChecked(true);
                    break;
                case 2:
                    ((RadioButton) root.findViewById(R.id.rb_liange_effect)).setChecked(true);
                    break;
                default:
                    break;
            }

        } else {
            // Modes from 3 up point into mSoundTypeList at mode minus 3; for example mode 5
            // selects index 2, the third built-in name. A mode past the end of the list leaves the
            // grid as it is, but the radio group is still cleared.
            rgSelectEffect.clearCheck();
            int mode = mSoundes.getMode() - 3;
            if (mode >= 0 && mSoundTypeList.size() > mode) {
                mSoundAdapter.clearAllSelect();
                mSoundTypeList.get(mode).setSelect(true);
                mSoundAdapter.notifyDataSetChanged();
            }
        }

        // The same battery value also feeds the second battery view and both percent labels below.
        battery.setPower(mSoundes.getBattery());
        tvJtVol.setText("监听音量" + mSoundes.getJtVol());
        tvLineVol.setText("伴奏音量" + mSoundes.getLinevol());
        tvMicVol.setText("话筒音量" + mSoundes.getMicvol());
        tvLiveVol.setText("直播音量" + mSoundes.getRecVol());
        tvRVol.setText("混响音量" + mSoundes.getrVol());
        tvEchoVol.setText("回声音量" + mSoundes.getrEchoVol());
        tvEchoDelay.setText("回声延时" + mSoundes.getrEchoDelay());

        // mFragmentElectronic is created in getfragment, which initViews calls.
        if(mFragmentElectronic!=null){
            mFragmentElectronic.setDanyinBase(mSoundes.getDanyinBase());
            mFragmentElectronic.setDanyinRange(mSoundes.getDanyinRange());
        }

        // setTemp moves each knob to the stored value; whether this also fires the knob's change
        // listener, and so sends to the device, depends on VolumeControlView.
        vcvJtVol.setTemp(mSoundes.getJtVol());
        vcvLineVol.setTemp(mSoundes.getLinevol());
        vcvMicVol.setTemp(mSoundes.getMicvol());
        vcvLiveVol.setTemp(mSoundes.getRecVol());
        vcvReverbControl.setTemp(mSoundes.getrVol());
        vcvEchoControl.setTemp(mSoundes.getrEchoVol());
        vcvEchoDelay.setTemp(mSoundes.getrEchoDelay());

        device_battery.setPower(mSoundes.getBattery());
        tv_device_battery.setText(mSoundes.getBattery() + "%");
        tv_battery.setText(mSoundes.getBattery() + "%");
        // Dodge speed and level go to the plain SeekBars made in setDodgeLayout; setProgress here
        // is not a user change, so onProgressChanged ignores it and nothing is sent.
        speedValue.setText(""+mSoundes.getDodgeSpeed());
        classValue.setText(""+mSoundes.getDodgeVal());
        speedSb.setProgress(mSoundes.getDodgeSpeed());
        classSb.setProgress(mSoundes.getDodgeVal());


        // EQ modes map as 0 rbDefine, 1 rbDance, 2 rbPopulation, 3 rbRock, 4 rbConcert, 5
        // rbOnlive, the same numbers onCheckedChanged sends. A change of checked button here
        // therefore re-sends that preset, or the stored values for 0; an unknown mode leaves the
        // group as it was.
        switch (mSoundes.getEqMode()){
            case 0:
                rbDefine.setChecked(true);
                break;
            case 1:
                rbDance.setChecked(true);
                break;
            case 2:
                rbPopulation.setChecked(true);
                break;
            case 3:
                rbRock.setChecked(true);
                break;
            case 4:
                rbConcert.setChecked(true);
                break;
            case 5:
                rbOnlive.setChecked(true);
                break;
            default:
                break;
        }

        // Any non-zero dodge flag counts as on and also reveals the dodge seek bars.
        if (mSoundes.getDodgeSwitch() != 0) {

            dodgeSwitch.setOpened(true);
            dodgeFL.setVisibility(View.VISIBLE);

        } else {
            dodgeSwitch.setOpened(false);
            dodgeFL.setVisibility(View.GONE);
        }


        // The accompaniment flag is inverted: 1 means off and any other value on, matching
        // toggleToOn storing 0 and toggleToOff storing 1.
        if (mSoundes.getAccomp() != 1) {
            accomp_switch.setOpened(true);
        } else {
            accomp_switch.setOpened(false);
        }

        // Ear return and erasure use the usual sense: any non-zero value is on.
        if (mSoundes.getEarReturn() != 0) {
            ear_return_switch.setOpened(true);
        } else {
            ear_return_switch.setOpened(false);
        }

        if (mSoundes.getErasure() != 0) {
            switch_erasure.setOpened(true);
        } else {
            switch_erasure.setOpened(false);
        }

        //电音选项显示
        if (mSoundes.getNormalEffect() == 1) {
            // Normal effect 1 picks option 1, which setChangeSound also sends as parameter 11 with
            // value 1; otherwise a non-zero change effect picks the voice fragment with that
            // value, and zero picks the electronic fragment with the stored base and range.
            setChangeSound(1);
        } else if (mSoundes.getChangeEffect() > 0) {
            setChangeSound(3);
            // The voice fragment receives the value only after setChangeSound has made it the
            // visible one.
            mFragmentVoice.setSoundValue(mSoundes.getChangeEffect());
        } else {
            setChangeSound(2);
            mFragmentElectronic.setDanyinRange(mSoundes.getDanyinRange());
            mFragmentElectronic.setDanyinBase(mSoundes.getDanyinBase());
        }

        //设备信息显示
        equipment_name.setText(mSoundes.getName());
        equipment_producers.setText(mSoundes.getProducers());
        firmware_version.setText(mSoundes.getFversion());
        firmware_nub.setText(mSoundes.getFSeriesNo());
        hardware_version.setText(mSoundes.getDversion());
        hardware_nub.setText(mSoundes.getdSeriesNo());
    }

    /**
     * Rechecked on every resume, so the chat icon follows the current AIUIMmanager state after
     * returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(AIUIMmanager.getInstance(getContext()).isActive()){
            ivShowChat.setVisibility(View.VISIBLE);
        }else {
            ivShowChat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The player made by initData for this view holds native resources until released.
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroyView();
    }

    /**
     * Needs the views from initViews. It loads mSoundes before getDefaultEqLayout, which writes
     * its EQ values into the labels, then builds the effect list whose positions define device
     * mode numbers: position p is sent as mode p plus 3.
     */
    @Override
    protected void initData() {

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Its audio session id is what setEqLayout attaches the system Equalizer to, and
        // onDestroyView releases it.
        mPlayer = MediaPlayer.create(getActivity(), R.raw.test01);

        // Loads the saved state when there is one; on a fresh install nothing is saved yet, so a
        // new Soundes is used.
        if (SharedPrefManager.getInstance().getSoundesFromLocal() != null) {

            mSoundes = SharedPrefManager.getInstance().getSoundesFromLocal();
        } else {
            mSoundes = new Soundes();
        }

        // Order matters: the EQ labels read mSoundes, so it must already be loaded here.
        getDefaultEqLayout();
        setDodgeLayout();

        // Four columns, with 10 dp spacing converted to pixels for the current screen density.
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 4);
        all_sound.setLayoutManager(manager1);
        all_sound.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getContext(), 10)));
        mSoundAdapter.setListener(this);
        all_sound.setAdapter(mSoundAdapter);

        // Built-in names come first, so KTV at position 0 is device mode 3 and the eighth built-in
        // at position 7 is mode 10; saved effects follow, the first at position 8 being mode 11.
        mSoundTypeList = new ArrayList<>();
        String[] types = {"KTV", "演唱会", "狂野", "磁性", "3D", "喊麦1", "喊麦2", "喊麦3"};
        for (String type : types) {
            SoundType soundType = new SoundType();
            soundType.setName(type);
            soundType.setSelect(false);
            mSoundTypeList.add(soundType);
        }
        // Saved names are appended in the order EffectManager returns them; longClick looks a name
        // up in that same list to delete it.
        for (String name : EffectManager.getInstance().getEffectNames()) {
            SoundType soundType = new SoundType();
            soundType.setName(name);
            soundType.setSelect(false);
            mSoundTypeList.add(soundType);
        }

        // The adapter receives the list object itself, so later additions in onClick and removals
        // in longClick only need a notifyDataSetChanged.
        if (mSoundTypeList != null && mSoundAdapter != null) {
            mSoundAdapter.setDataList(mSoundTypeList);
        }
    }

    /**
     * Created in getfragment; they are fragments[0] and fragments[1].
     */
    FragmentElectronic mFragmentElectronic;
    FragmentVoice mFragmentVoice;

    /**
     * Creates both child fragments, wires their listeners to the device and to mSoundes, and adds
     * both to the same frame in one transaction. Both are added hidden and then the voice fragment
     * is shown, so showIndex and lastShowIndex start at 1 to match the screen; setChangeSound
     * depends on lastShowIndex naming the visible one.
     */
    public void getfragment() {
        mFragmentElectronic = new FragmentElectronic();
        mFragmentVoice = new FragmentVoice();

        mFragmentElectronic.setValueChangeListener(new FragmentElectronic.DanyinValueChangeListener() {
            @Override
            public void OnDanyinValueChange(int baseValue, int rangeValue) {
                // Each tone change sends parameter 13 with base and range and clears normal
                // effect; showDetail will later pick option 2 only if the change effect is also
                // zero, otherwise option 3.
                BleManager.getInstance().setDeviceParams(13,baseValue,rangeValue);
                mSoundes.setDanyinRange(rangeValue);
                mSoundes.setDanyinBase(baseValue);
                mSoundes.setNormalEffect(0x00);
            }
        });

        mFragmentVoice.setSoundChangeListener(new FragmentVoice.SoundChangeListener() {
            @Override
            public void OnSoundValueChange(int value) {
                // A voice change sends parameter 12 and stores the value; a non-zero value makes
                // showDetail choose option 3 on the next full read.
                BleManager.getInstance().setDeviceParams(12,value);
                mSoundes.setChangeEffect(value);
                mSoundes.setNormalEffect(0x00);
            }
        });

        // The array order is what setChangeSound's indexes 0 and 1 refer to.
        fragments = new Fragment[]{mFragmentElectronic, mFragmentVoice};
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            // Both fragments share one container; hide and show only change visibility, so each
            // keeps its state while the other is displayed.
            transaction.add(R.id.fl_electronic_sound_show, fragments[i]);
            transaction.hide(fragment);
        }
        transaction.show(fragments[1]);

        showIndex = 1;
        lastShowIndex = 1;
        // commitAllowingStateLoss lets this run even after the host has saved its state, at the
        // cost of losing the change if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    private LinearLayout dadgeLayout;
    private TextView speedValue,classValue;
    private SeekBar speedSb,classSb;
    private LinearLayout dodgeParent;

    /**
     * Inflates the dodge controls into a wrapper added to dodgeFL. The two bars are plain
     * SeekBars, so onProgressChanged handles them in its fromUser branch, and showDetail sets
     * their values.
     */
    private void setDodgeLayout(){
        dodgeParent=new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity= Gravity.CENTER_VERTICAL;
        dodgeParent.setLayoutParams(layoutParams);
        dodgeFL.addView(dodgeParent);


        // Inflated with the wrapper as parent but not attached, so the XML layout params apply,
        // then added explicitly at the end.
        dadgeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dodge_layout, dodgeParent,false);
        speedValue=(TextView)dadgeLayout.findViewById(R.id.dodge_sb_speed_value);
        classValue=(TextView)dadgeLayout.findViewById(R.id.dodge_sb_class_value);
        speedSb=(SeekBar) dadgeLayout.findViewById(R.id.dodge_sb_speed);
        classSb=(SeekBar) dadgeLayout.findViewById(R.id.dodge_sb_class);

        speedSb.setOnSeekBarChangeListener(this);
        classSb.setOnSeekBarChangeListener(this);

        dodgeParent.addView(dadgeLayout);
    }

    private LinearLayout layoutDefault;
    private LinearLayout defalutLayout;

    // 默认均衡器为7段
    private VerticalSeekBar sb1, sb2, sb3, sb4, sb5, sb6, sb7;
    private TextView tvEqValue1, tvEqValue2, tvEqValue3, tvEqValue4, tvEqValue5, tvEqValue6, tvEqValue7;

    /**
     * Builds the seven-band custom EQ from eq_default_layout inside eqParent. Each bar's progress
     * is ten times the stored band value, so value 5 shows as progress 50 and progress 57 reads
     * back as 5. mSoundes must be loaded first because the labels are filled from it; the bars get
     * their progress later in onCheckedChanged.
     */
    private void getDefaultEqLayout() {
        layoutDefault = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layoutDefault.setLayoutParams(layoutParams1);
        eqParent.addView(layoutDefault);
        defalutLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.eq_default_layout, layoutDefault, false);
        layoutDefault.addView(defalutLayout);
        sb1 = (VerticalSeekBar) defalutLayout.findViewById(R.id.defalut_sb1);
        sb2 = (VerticalSeekBar) defalutLayout.findViewById(R.id.defalut_sb2);
        sb3 = (VerticalSeekBar) defalutLayout.findViewById(R.id.defalut_sb3);
        sb4 = (VerticalSeekBar) defalutLayout.findViewById(R.id.defalut_sb4);
        sb5 = (VerticalSeekBar) defalutLayout.findViewById(R.id.defalut_sb5);
        sb6 = (VerticalSeekBar) defalutLayout.findViewById(R.id.defalut_sb6);
        sb7 = (VerticalSeekBar) defalutLayout.findViewById(R.id.defalut_sb7);

        tvEqValue1 = (TextView) defalutLayout.findViewById(R.id.tv_eq1_val);
        tvEqValue2 = (TextView) defalutLayout.findViewById(R.id.tv_eq2_val);
        tvEqValue3 = (TextView) defalutLayout.findViewById(R.id.tv_eq3_val);
        tvEqValue4 = (TextView) defalutLayout.findViewById(R.id.tv_eq4_val);
        tvEqValue5 = (TextView) defalutLayout.findViewById(R.id.tv_eq5_val);
        tvEqValue6 = (TextView) defalutLayout.findViewById(R.id.tv_eq6_val);
        tvEqValue7 = (TextView) defalutLayout.findViewById(R.id.tv_eq7_val);
        tvEqValue1.setText(""+ mSoundes.getEqValue1());
        tvEqValue2.setText(""+ mSoundes.getEqValue2());
        tvEqValue3.setText(""+ mSoundes.getEqValue3());
        tvEqValue4.setText(""+ mSoundes.getEqValue4());
        tvEqValue5.setText(""+ mSoundes.getEqValue5());
        tvEqValue6.setText(""+ mSoundes.getEqValue6());
        tvEqValue7.setText(""+ mSoundes.getEqValue7());

        // All seven bars report here; onProgressChanged identifies them by reference and then by
        // view id.
        sb1.setOnSeekBarChangeListener(this);
        sb2.setOnSeekBarChangeListener(this);
        sb3.setOnSeekBarChangeListener(this);
        sb4.setOnSeekBarChangeListener(this);
        sb5.setOnSeekBarChangeListener(this);
        sb6.setOnSeekBarChangeListener(this);
        sb7.setOnSeekBarChangeListener(this);
    }

    /**
     * Builds one bar per band of the Android Equalizer attached to mPlayer's session, so initData
     * must have created mPlayer. Each bar's range is the band level range shifted to start at 0:
     * with levels from -1500 to 1500 millibels the max is 3000 and the labels read -15dB and 15dB.
     * onProgressChanged maps a bar back as minEQLevel plus progress, so progress 1500 gives 0
     * millibels.
     */
    private void setEqLayout() {
        LinearLayout layout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        layout.setLayoutParams(layoutParams1);
        eqParent.addView(layout);

        // Priority 0 on the player's session; an Equalizer starts disabled, so setEnabled is
        // needed before band changes are heard.
        mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
        mEqualizer.setEnabled(true);
        minEQLevel = mEqualizer.getBandLevelRange()[0];
        short maxEQLevel = mEqualizer.getBandLevelRange()[1];
        short brands = mEqualizer.getNumberOfBands();
        // Both arrays are sized to the band count; vsbs is what onProgressChanged compares a bar
        // against.
        values = new short[brands];
        vsbs = new VerticalSeekBar[brands];

        for (short i = 0; i < brands; i++) {
            LogUtils.sysout(i + "---------------" + mEqualizer.getCenterFreq(i));
            inflate = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.vertical_seekbar, layout, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            // Weight 1 gives every band an equal share of the row.
            layoutParams.weight = 1f;
            inflate.setLayoutParams(layoutParams);

            TextView progress = (TextView) inflate.findViewById(R.id.vsb_progress);
            vsb = (VerticalSeekBar) inflate.findViewById(R.id.vertical_sb);
            TextView eqValue = (TextView) inflate.findViewById(R.id.eq_value);

            // Band levels are in millibels, so integer division by 100 gives whole decibels; -1500
            // becomes -15.
            progress.setText((minEQLevel / 100) + "dB");
            eqValue.setText((maxEQLevel / 100) + "dB");
            vsb.setMax(maxEQLevel - minEQLevel);

            vsb.setProgress(mEqualizer.getBandLevel(i));
            vsb.setOnSeekBarChangeListener(this);

            vsbs[i] = vsb;
            layout.addView(inflate);
        }
    }

    /**
     * Attaches listeners to every control. It reloads mSoundes, replacing the object initData
     * loaded, so all listeners and later BLE replies work on this reloaded object; both come from
     * the same stored data.
     */
    @Override
    protected void initEvents() {

        // An empty listener makes the no-device panel clickable, so it takes taps on itself.
        llNoDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //普通音效选择
        rgSelectEffect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each of the three radio buttons clears the grid selection, sends mode 0, 1 or 2
                // only when it differs from the stored mode, then stores it; the check avoids
                // re-sending when showDetail restores the same mode.
                switch (checkedId) {
                    case R.id.rb_yuanyin_effect:
                        mSoundAdapter.clearAllSelect();
                        mSoundAdapter.notifyDataSetChanged();
                        if (mSoundes.getMode() != 0) {
                            BleManager.getInstance().setDeviceParams(1,0);//发送音效0
                        }
                        mSoundes.setMode(0);
                        break;
                    case R.id.rb_ktv_effect:
                        mSoundAdapter.clearAllSelect();
                        mSoundAdapter.notifyDataSetChanged();
                        if (mSoundes.getMode() != 1) {
                            BleManager.getInstance().setDeviceParams(1,1);//发送音效1
                        }
                        mSoundes.setMode(1);
                        break;
                    case R.id.rb_liange_effect:
                        mSoundAdapter.clearAllSelect();
                        mSoundAdapter.notifyDataSetChanged();
                        if (mSoundes.getMode() != 2) {
                            BleManager.getInstance().setDeviceParams(1,2);//发送音效2
                        }
                        mSoundes.setMode(2);
                        break;
                    default:
                        break;
                }
            }
        });

        //常用音效列表
        other_common_sound.setOnClickListener(this);
        //混响
        reverberation.setOnClickListener(this);
        //设备信息
        qusheng_equipment_info.setOnClickListener(this);
        equipment_info.setOnClickListener(this);
        //电音
        electronic_info.setOnClickListener(this);
        // The three electronic options all route to onClick, which marks the chosen option and
        // swaps the child fragment through setChangeSound.
        electronic_detail_1.setOnClickListener(this);
        electronic_detail_2.setOnClickListener(this);
        electronic_detail_3.setOnClickListener(this);
        electronic_info.setOnClickListener(this);

        // The personal button becomes visible again here after initViews hid it.
        bt_right.setVisibility(View.GONE);
        bt_back.setVisibility(View.VISIBLE);
        bt_right.setOnClickListener(this);
        bt_back.setOnClickListener(this);

        // Loads the saved state again, replacing what initData loaded, or keeps a new Soundes.
        if (SharedPrefManager.getInstance().getSoundesFromLocal() != null) {

            mSoundes = SharedPrefManager.getInstance().getSoundesFromLocal();
        } else {

            mSoundes = new Soundes();
        }

        // Every knob gets the same setup: rate 1 and a start value of 1 until showDetail sets the
        // real value. Its change listener updates the label, mSoundes and the device; its click
        // listener updates only the label and mSoundes.
        vcvJtVol.setAngleRate(1);
        vcvJtVol.setTemp(1);
        vcvJtVol.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvJtVol.setText("监听音量" + temp);
                mSoundes.setJtVol(temp);
                // Parameter 4 carries JtVol; the knobs below send 3 for Linevol, 2 for Micvol, 5
                // for RecVol, 8 for rVol, 9 for rEchoVol and 10 for rEchoDelay.
                BleManager.getInstance().setDeviceParams(4,temp);
            }
        });
        vcvJtVol.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isOnclick) {
                tvJtVol.setText("监听音量" + temp);
                mSoundes.setJtVol(temp);
                // The pressed flag from the knob is stored and handed to sll_all.setScroll, so the
                // scroll view is told whether a knob is being held; each knob below does the same.
                isKnobPressed = isOnclick;
                sll_all.setScroll(isKnobPressed);
            }
        });

        vcvLineVol.setAngleRate(1);
        vcvLineVol.setTemp(1);
        vcvLineVol.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvLineVol.setText("伴奏音量" + temp);
                mSoundes.setLinevol(temp);
                BleManager.getInstance().setDeviceParams(3,temp);
            }
        });
        vcvLineVol.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isOnclick) {
                tvLineVol.setText("伴奏音量" + temp);
                mSoundes.setLinevol(temp);
                isKnobPressed = isOnclick;
                sll_all.setScroll(isKnobPressed);
            }
        });

        vcvMicVol.setAngleRate(1);
        vcvMicVol.setTemp(1);
        vcvMicVol.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvMicVol.setText("话筒音量" + temp);
                mSoundes.setMicvol(temp);
                BleManager.getInstance().setDeviceParams(2,temp);
            }
        });
        vcvMicVol.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isOnclick) {
                tvMicVol.setText("话筒音量" + temp);
                mSoundes.setMicvol(temp);
                isKnobPressed = isOnclick;
                sll_all.setScroll(isKnobPressed);
            }
        });


        vcvLiveVol.setAngleRate(1);
        vcvLiveVol.setTemp(1);
        vcvLiveVol.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvLiveVol.setText("直播音量" + temp);
                mSoundes.setRecVol(temp);
                BleManager.getInstance().setDeviceParams(5,temp);
            }
        });
        vcvLiveVol.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isOnclick) {
                tvLiveVol.setText("直播音量" + temp);
                mSoundes.setRecVol(temp);
                isKnobPressed = isOnclick;
                sll_all.setScroll(isKnobPressed);
            }
        });

        vcvReverbControl.setAngleRate(1);
        vcvReverbControl.setTemp(1);
        vcvReverbControl.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvRVol.setText("混响音量" + temp);
                mSoundes.setrVol(temp);
                BleManager.getInstance().setDeviceParams(8,temp);
            }
        });
        vcvReverbControl.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isOnclick) {
                tvRVol.setText("混响音量" + temp);
                mSoundes.setrVol(temp);
                isKnobPressed = isOnclick;
                sll_all.setScroll(isKnobPressed);
            }
        });

        vcvEchoControl.setAngleRate(1);
        vcvEchoControl.setTemp(1);
        vcvEchoControl.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvEchoVol.setText("回声音量" + temp);
                mSoundes.setrEchoVol(temp);
                BleManager.getInstance().setDeviceParams(9,temp);
            }
        });
        vcvEchoControl.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isOnclick) {
                tvEchoVol.setText("回声音量" + temp);
                mSoundes.setrEchoVol(temp);
                isKnobPressed = isOnclick;
                sll_all.setScroll(isKnobPressed);
            }
        });

        vcvEchoDelay.setAngleRate(1);
        vcvEchoDelay.setTemp(1);
        vcvEchoDelay.setOnTempChangeListener(new VolumeControlView.OnTempChangeListener() {
            @Override
            public void change(int temp) {
                tvEchoDelay.setText("回声延时" + temp);
                mSoundes.setrEchoDelay(temp);
                BleManager.getInstance().setDeviceParams(10,temp);
            }
        });
        vcvEchoDelay.setOnClickListener(new VolumeControlView.OnClickListener() {
            @Override
            public void onClick(int temp, boolean isOnclick) {
                tvEchoDelay.setText("回声延时" + temp);
                mSoundes.setrEchoDelay(temp);
                isKnobPressed = isOnclick;
                sll_all.setScroll(isKnobPressed);
            }
        });

        // The EQ arrow goes through onClick; the dodge switch's click falls to the default case
        // there, while its on and off changes arrive through toggleToOn and toggleToOff.
        ivEqSwitch.setOnClickListener(this);
        dodgeSwitch.setOnClickListener(this);

        // The EQ preset group reports to this fragment's onCheckedChanged, while rgSelectEffect
        // uses its own anonymous listener above.
        rg.setOnCheckedChangeListener(this);

        dodgeSwitch.setOnStateChangedListener(this);
        ear_return_switch.setOnStateChangedListener(this);
        accomp_switch.setOnStateChangedListener(this);
        switch_erasure.setOnStateChangedListener(this);
    }

    /**
     * Handles taps from every view registered with this fragment. Most cases toggle a section
     * between shown and hidden and swap its arrow between self_button for collapsed and
     * bottom_button for expanded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_other_common_sound://常用音效
                // Visibility of the grid itself is the toggle state; no separate flag is kept.
                if (all_sound.getVisibility() == View.VISIBLE) {
                    all_sound.setVisibility(View.GONE);
                    other_common_sound.setImageResource(R.mipmap.self_button);
                } else {
                    all_sound.setVisibility(View.VISIBLE);
                    other_common_sound.setImageResource(R.mipmap.bottom_button);
                }
                break;
            case R.id.iv_reverberation: //混响
                if (reverberation_layout.getVisibility() == View.VISIBLE) {
                    reverberation_layout.setVisibility(View.GONE);
                    reverberation.setImageResource(R.mipmap.self_button);
                } else {
                    reverberation_layout.setVisibility(View.VISIBLE);
                    reverberation.setImageResource(R.mipmap.bottom_button);
                }
                break;
            case R.id.iv_electronic_sound: //电音
                if (electronic_sound_detail.getVisibility() == View.VISIBLE) {
                    electronic_sound_detail.setVisibility(View.GONE);
                    // Collapsing the electronic section also hides the fragment frame; expanding
                    // shows it again whatever option is selected.
                    electronic_sound_show.setVisibility(View.GONE);
                    electronic_info.setImageResource(R.mipmap.self_button);
                } else {
                    electronic_sound_detail.setVisibility(View.VISIBLE);
                    electronic_info.setImageResource(R.mipmap.bottom_button);
                    electronic_sound_show.setVisibility(View.VISIBLE);
                }
                break;
            // Option 1 hides the fragment frame and stores normal effect 1, which makes showDetail
            // keep option 1 after the next full read.
            case R.id.tv_electronic_detail_1:   //无电音
                electronic_sound_show.setVisibility(View.GONE);
                setChangeSound(1);
                mSoundes.setNormalEffect(0x01);
                BleManager.getInstance().setDeviceParams(11,1);//发送电音选择1
                break;
            // Options 2 and 3 only swap the visible fragment; nothing is sent until the user
            // changes a value there, whose listener sends it and clears normal effect.
            case R.id.tv_electronic_detail_2:  //时效变音
                electronic_sound_show.setVisibility(View.VISIBLE);
                setChangeSound(2);
                break;
            case R.id.tv_electronic_detail_3:  //变音
                electronic_sound_show.setVisibility(View.VISIBLE);
                setChangeSound(3);
                break;
            case R.id.ll_qusheng_eq:
            case R.id.iv_qusheng_eq://均衡器
                // The EQ area and its preset group are always shown and hidden together.
                if (eqParent.getVisibility() == View.VISIBLE) {
                    eqParent.setVisibility(View.GONE);
                    rg.setVisibility(View.GONE);
                    ivEqSwitch.setImageResource(R.mipmap.self_button);
                } else {
                    eqParent.setVisibility(View.VISIBLE);
                    rg.setVisibility(View.VISIBLE);
                    ivEqSwitch.setImageResource(R.mipmap.bottom_button);
                }
                break;
            case R.id.ll_qusheng_equipment_info: //设备信息
            case R.id.iv_equipment_info:
                // Both the equipment header and its arrow lead here, so either one toggles the
                // details.
                if (equipment_detail.getVisibility() == View.VISIBLE) {
                    equipment_detail.setVisibility(View.GONE);
                    equipment_info.setImageResource(R.mipmap.self_button);
                } else {
                    equipment_detail.setVisibility(View.VISIBLE);
                    equipment_info.setImageResource(R.mipmap.bottom_button);

                    // Posted so the scroll runs after the newly visible details are laid out;
                    // scrolling at once would stop at the old bottom.
                    sll_all.post(new Runnable() {
                        @Override
                        public void run() {
                            sll_all.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case R.id.iv_show_chat:
                // ActivityAnimationHelper receives the intent together with ivShowChat to start
                // the chat screen.
                Intent intent=new Intent(getContext(), AIUIChatActivity.class);
                ActivityAnimationHelper.startActivity(getContext(),intent,ivShowChat);
                break;
            case R.id.back_last:
                Intent intent1 = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent1);
                break;
            case R.id.back_next:
                // Asks for a name and saves the current mSoundes under it in EffectManager. A name
                // already present is refused with a toast and nothing is stored. The new entry is
                // appended to mSoundTypeList, so, like every entry, its mode number is its list
                // position plus 3.
                new SaveAlertDialog(getContext()).builder().setButtonListener(new SaveAlertDialog.AlertDialogSubmitListener() {
                    @Override
                    public void OnSubmitButtonClick(String str) {
                        if (!EffectManager.getInstance().isContainsEffect(str)) {

                            // The whole current mSoundes is handed over with the name, so the
                            // saved effect reflects every setting at the moment of saving.
                            EffectManager.getInstance().setEffectName(str, mSoundes);

                            SoundType soundType = new SoundType();
                            soundType.setSelect(false);
                            soundType.setName(str);
                            // New entries start unselected; the grid refresh is skipped only if
                            // the adapter does not exist.
                            mSoundTypeList.add(soundType);
                            if (mSoundAdapter != null) {
                                mSoundAdapter.notifyDataSetChanged();
                            }

                        } else {
                            toast("音效名称已存在，请重新保存");
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * fragments holds the electronic fragment at 0 and the voice fragment at 1; showIndex is the
     * one to show next and lastShowIndex the one currently shown, which setChangeSound hides
     * first.
     */
    private Fragment[] fragments;
    private int showIndex;
    private int lastShowIndex;

    /**
     * Marks one of the three electronic options and, for 2 or 3, swaps the visible child fragment;
     * option 1 sends parameter 11 with 1 and leaves the frame as it is. Example: with the voice
     * fragment showing and lastShowIndex 1, option 2 hides fragments[1], shows fragments[0] and
     * sets lastShowIndex to 0. getfragment must have filled fragments first; any other value only
     * clears all three options.
     */
    private void setChangeSound(int i) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // All three are cleared first, so for values 1 to 3 exactly one ends up selected and
        // pressed.
        electronic_detail_1.setSelected(false);
        electronic_detail_2.setSelected(false);
        electronic_detail_3.setSelected(false);
        electronic_detail_1.setPressed(false);
        electronic_detail_2.setPressed(false);
        electronic_detail_3.setPressed(false);

        switch (i) {
            case 1:
                electronic_detail_1.setSelected(true);
                electronic_detail_1.setPressed(true);
                BleManager.getInstance().setDeviceParams(11,1);//发送电音选择1
                break;
            case 2:
                electronic_detail_2.setSelected(true);
                electronic_detail_2.setPressed(true);
                showIndex = 0;
                // Hiding and showing the same fragment in one transaction, when it is already
                // visible, leaves it visible.
                transaction.hide(fragments[lastShowIndex]);
                transaction.show(fragments[showIndex]);
                transaction.commitAllowingStateLoss();
                lastShowIndex = showIndex;
                break;
            case 3:
                electronic_detail_3.setSelected(true);
                electronic_detail_3.setPressed(true);
                showIndex = 1;
                transaction.hide(fragments[lastShowIndex]);
                transaction.show(fragments[showIndex]);
                transaction.commitAllowingStateLoss();
                lastShowIndex = showIndex;
                break;
            default:
                break;
        }
    }

    /**
     * Effect entries shown in the grid; an entry's position plus 3 is the mode number sent to the
     * device.
     */
    private List<SoundType> mSoundTypeList;
    HomeActivity mHomeActivity;
    String remark = null;
    SoundAdapter mSoundAdapter;

    private AudioManager mAudioManager;
    private MediaPlayer mPlayer;
    private RadioGroup rgSelectEffect, rg;
    private RadioButton rbDefine, rbDance, rbPopulation, rbRock,rbOnlive,rbConcert;
    private TextView tvJtVol;
    private TextView tvLineVol;
    private TextView tvMicVol;
    private TextView tvLiveVol;
    private TextView tvRVol;
    private TextView tvEchoVol;
    private TextView tvEchoDelay;

    private RecyclerView all_sound;
    private MyScrollView sll_all;

    private RelativeLayout common_sound;
    private ImageView other_common_sound;
    private VolumeControlView vcvJtVol;

    private VolumeControlView vcvLineVol;
    private VolumeControlView vcvMicVol;

    private VolumeControlView vcvLiveVol;

    private VolumeControlView vcvReverbControl;

    private VolumeControlView vcvEchoControl;

    private VolumeControlView vcvEchoDelay;
    private boolean isDefine = true;

    private FrameLayout eqParent;
    private ImageView ivEqSwitch;

    private ImageView bt_back;
    private TextView top_text;
    private ImageView bt_right;

    private LinearLayout equipment_detail;
    private ImageView equipment_info;
    private LinearLayout qusheng_equipment_info;
    private TextView equipment_name;
    private TextView equipment_producers;
    private TextView firmware_version;
    private TextView firmware_nub;
    private TextView hardware_version;
    private TextView hardware_nub;

    private FrameLayout dodgeFL;
    private SwitchView dodgeSwitch;

    private ImageView reverberation;

    private LinearLayout reverberation_layout;
    private LinearLayout electronic_sound_detail;
    private ImageView electronic_info;
    private FrameLayout electronic_sound_show;
    private TextView electronic_detail_1;
    private TextView electronic_detail_2;
    private TextView electronic_detail_3;
    private LinearLayout ear_return;
    private SwitchView ear_return_switch;
    private SwitchView accomp_switch;
    private SwitchView switch_erasure;

    private Equalizer mEqualizer;
    private LinearLayout inflate;
    private VerticalSeekBar vsb;
    private LinearLayout analog_interface;

    private short minEQLevel;
    private short[] values;
    private VerticalSeekBar[] vsbs;

    /**
     * The shared settings object, replaced in initData and again in initEvents; every listener,
     * BLE reply and showDetail works on whichever object is current.
     */
    private Soundes mSoundes = new Soundes();
    private int lastIndex = 0;
    private BatteryView device_battery;
    private TextView tv_device_battery;
    private TextView tv_battery;
    private SwitchView analog_switch;
    private BatteryView battery;
    private LinearLayout qusheng_reverberation;
    private LinearLayout llNoDevice;
    /**
     * Set only from the knob click listeners and passed straight to the scroll view.
     */
    private boolean isKnobPressed = false;

    /**
     * Parses one reply and copies its bytes, from index 5 on, into mSoundes. Each recognized reply
     * requests the next group, forming a chain started by the read in bleStatusChange: 0x11 mode
     * and volumes, 0x12 effect fields, 0x13 EQ, 0x14 switches, 0x15 battery. Only the battery
     * reply redraws, so a break anywhere leaves the views unchanged, and an unrecognized command
     * ends the chain.
     */
    public void readDataFromBle(byte[] data) {
        // A null result means parseData rejected the reply; nothing is stored or requested, so the
        // chain stops here.
        BleDataBean bleDataBean=BleDataUtils.parseData(data);

        if(bleDataBean==null){
            LogUtils.sysout("蓝牙数据出错！");
            return;
        }

        switch (bleDataBean.getCmd()){
            case 0x11:
                mSoundes.setMode(BleDataUtils.byteToInt(data[5]));  //音效（0,1,2 3音效开始）
                mSoundes.setMicvol(BleDataUtils.byteToInt(data[6])); //话筒音量
                mSoundes.setLinevol(BleDataUtils.byteToInt(data[7])); //伴奏音量
                mSoundes.setJtVol(BleDataUtils.byteToInt(data[8]));//监听音量
                mSoundes.setRecVol(BleDataUtils.byteToInt(data[9]));//直播音量
                mSoundes.setDodgeVal(BleDataUtils.byteToInt(data[10]));//躲音值
                mSoundes.setDodgeSpeed(BleDataUtils.byteToInt(data[11]));//躲音速度
                mSoundes.setrVol(BleDataUtils.byteToInt(data[12]));//混音值
                mSoundes.setrEchoVol(BleDataUtils.byteToInt(data[13]));//回声值
                mSoundes.setrEchoDelay(BleDataUtils.byteToInt(data[14]));//回声延时
                // Requesting the next group only after storing this one keeps the replies in a
                // fixed order, one at a time.
                BleManager.getInstance().writeDataToBle(BleDataUtils.READ_EFFECT_CMD_BUF);
                break;
            case 0x12:
                mSoundes.setNormalEffect(BleDataUtils.byteToInt(data[5]));//普通音效开关
                mSoundes.setChangeEffect(BleDataUtils.byteToInt(data[6]));// 变音选择
                mSoundes.setDanyinBase(BleDataUtils.byteToInt(data[7]));//电音，默认频率
                mSoundes.setDanyinRange(BleDataUtils.byteToInt(data[8]));//电音，调频范围
                BleManager.getInstance().writeDataToBle(BleDataUtils.READ_EQ_CMD_BUF);
                break;
            case 0x13:
                mSoundes.setEqMode(BleDataUtils.byteToInt(data[5]));//均衡开关
                mSoundes.setEqValue1(BleDataUtils.byteToInt(data[6])); //均衡值（7个）
                mSoundes.setEqValue2(BleDataUtils.byteToInt(data[7]));
                mSoundes.setEqValue3(BleDataUtils.byteToInt(data[8]));
                mSoundes.setEqValue4(BleDataUtils.byteToInt(data[9]));
                mSoundes.setEqValue5(BleDataUtils.byteToInt(data[10]));
                mSoundes.setEqValue6(BleDataUtils.byteToInt(data[11]));
                mSoundes.setEqValue7(BleDataUtils.byteToInt(data[12]));
                BleManager.getInstance().writeDataToBle(BleDataUtils.READ_SWITCH_CMD_BUF);
                break;
            case 0x14:
                mSoundes.setEarReturn(BleDataUtils.byteToInt(data[5]));//耳返开关
                mSoundes.setAccomp(BleDataUtils.byteToInt(data[6])); //伴奏开关
                mSoundes.setErasure(BleDataUtils.byteToInt(data[7]));//砍音开关
                mSoundes.setDodgeSwitch(BleDataUtils.byteToInt(data[8]));//躲音开关
                BleManager.getInstance().writeDataToBle(BleDataUtils.READ_BATTERY_CMD_BUF);
                break;
            case 0x15:
                // Clamped to 0..100 before storing, so a reading of 130 is stored and shown as
                // 100%.
                int battery = BleDataUtils.byteToInt(data[5]);//设备电量
                if(battery>100){
                    battery=100;
                }
                if(battery<0){
                    battery=0;
                }
                mSoundes.setBattery(battery);

                // Views are touched only from the handler's queue, not from the thread that
                // delivered the BLE data.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upDateViews();
                    }
                });
                break;
        }
    }

    /**
     * Redraws from mSoundes and swaps the no-device panel for the controls; this also brings the
     * controls back after a full read even without a connected callback.
     */
    private void upDateViews() {
        showDetail();

        llNoDevice.setVisibility(View.GONE);
        sll_all.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts to connection changes. On connected it updates the UI on the UI thread, requests the
     * first group after 2000 ms to start the read chain in readDataFromBle, and cancels any
     * pending BLE_DISCONNECTED. On disconnecting it turns Bluetooth SCO off, shows a reconnect
     * dialog and queues BLE_DISCONNECTED for 5000 ms later. Any other status, including
     * disconnected, only closes the dialog.
     */
    public void bleStatusChange(int status){
        if(status == BluetoothProfile.STATE_CONNECTED){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast("设备已连接");
                    closeProgressDialog();
                    llNoDevice.setVisibility(View.GONE);
                    sll_all.setVisibility(View.VISIBLE);
                }
            });

            // The delay gives the link time to settle before the first read request.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().writeDataToBle(BleDataUtils.READ_VOL_CMD_BUF);
                }
            },2000);

            // A reconnect within the 5000 ms window removes the queued message, so the no-device
            // panel never appears.
            handler.removeMessages(BLE_DISCONNECTED);

        }else if(status == BluetoothProfile.STATE_DISCONNECTING){
            toast("设备已断开,待重连");
            // mAudioManager is set in initData, so this status must not arrive before initData has
            // run.
            mAudioManager.setBluetoothScoOn(false);//关闭蓝牙SCO

            showProgressDialog("蓝牙已断开，正在重连",true);
            // Handled later in handMsg, which shows the no-device panel.
            handler.sendEmptyMessageDelayed(BLE_DISCONNECTED,5000);
        }else {
            closeProgressDialog();
        }
    }

    /**
     * Message code shared by bleStatusChange and handMsg; it must differ from the 102 that handMsg
     * uses for saving.
     */
    private static final int BLE_DISCONNECTED=105;

    /**
     * Applies an EQ preset. isDefine is set before any setProgress, because each setProgress can
     * call onProgressChanged, which acts on that flag. Custom reloads the stored values and sends
     * mode 0 with them; the others draw fixed curves on the bars but send their mode number with
     * seven values of 5.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.fragment_qusheng_rb_define:
                isDefine=true;
                setRbBottomIamge(rbDefine);
                // With isDefine true, each changed bar also passes through onProgressChanged,
                // which stores its value and sends the full set, so the device can receive the
                // values more than once.
                sb1.setProgress(10*mSoundes.getEqValue1());
                sb2.setProgress(10*mSoundes.getEqValue2());
                sb3.setProgress(10*mSoundes.getEqValue3());
                sb4.setProgress(10*mSoundes.getEqValue4());
                sb5.setProgress(10*mSoundes.getEqValue5());
                sb6.setProgress(10*mSoundes.getEqValue6());
                sb7.setProgress(10*mSoundes.getEqValue7());
                tvEqValue1.setText(""+mSoundes.getEqValue1());
                tvEqValue2.setText(""+mSoundes.getEqValue2());
                tvEqValue3.setText(""+mSoundes.getEqValue3());
                tvEqValue4.setText(""+mSoundes.getEqValue4());
                tvEqValue5.setText(""+mSoundes.getEqValue5());
                tvEqValue6.setText(""+mSoundes.getEqValue6());
                tvEqValue7.setText(""+mSoundes.getEqValue7());
                // Values are read back from the bars and divided by 10, so a stored 7 gives
                // progress 70 and is sent as 7.
                BleManager.getInstance().setDeviceParams(14,0,sb1.getProgress()/10,sb2.getProgress()/10,sb3.getProgress()/10,
                        sb4.getProgress()/10,sb5.getProgress()/10,sb6.getProgress()/10,sb7.getProgress()/10);//发送均衡值
                break;
            case R.id.fragment_qusheng_rb_dance:
                isDefine=false;
                setRbBottomIamge(rbDance);
                // Progress is ten times each value, so 10 sets progress 100; with isDefine false
                // these programmatic changes neither reach mSoundes nor the device through
                // onProgressChanged.
                int valueDance[]={10,8,6,5,5,4,4};
                sb1.setProgress(10*valueDance[0]);
                sb2.setProgress(10*valueDance[1]);
                sb3.setProgress(10*valueDance[2]);
                sb4.setProgress(10*valueDance[3]);
                sb5.setProgress(10*valueDance[4]);
                sb6.setProgress(10*valueDance[5]);
                sb7.setProgress(10*valueDance[6]);
                tvEqValue1.setText(""+ valueDance[0]);
                tvEqValue2.setText(""+ valueDance[1]);
                tvEqValue3.setText(""+ valueDance[2]);
                tvEqValue4.setText(""+ valueDance[3]);
                tvEqValue5.setText(""+ valueDance[4]);
                tvEqValue6.setText(""+ valueDance[5]);
                tvEqValue7.setText(""+ valueDance[6]);
                // The curve above is only drawn; the device gets the mode number and seven 5s.
                BleManager.getInstance().setDeviceParams(14,1,5,5,5,5,5,5,5);//发送均衡模式
                break;
            case R.id.fragment_qusheng_rb_population:
                isDefine=false;
                setRbBottomIamge(rbPopulation);
                int valuePopulation[]={5,9,10,9,7,6,5};
                sb1.setProgress(10*valuePopulation[0]);
                sb2.setProgress(10*valuePopulation[1]);
                sb3.setProgress(10*valuePopulation[2]);
                sb4.setProgress(10*valuePopulation[3]);
                sb5.setProgress(10*valuePopulation[4]);
                sb6.setProgress(10*valuePopulation[5]);
                sb7.setProgress(10*valuePopulation[6]);
                tvEqValue1.setText(""+ valuePopulation[0]);
                tvEqValue2.setText(""+ valuePopulation[1]);
                tvEqValue3.setText(""+ valuePopulation[2]);
                tvEqValue4.setText(""+ valuePopulation[3]);
                tvEqValue5.setText(""+ valuePopulation[4]);
                tvEqValue6.setText(""+ valuePopulation[5]);
                tvEqValue7.setText(""+ valuePopulation[6]);
                BleManager.getInstance().setDeviceParams(14,2,5,5,5,5,5,5,5);//发送均衡模式
                break;
            case R.id.fragment_qusheng_rb_rock:
                setRbBottomIamge(rbRock);
                isDefine=false;
                int valueRock[]={10,4,10,9,7,6,5};
                sb1.setProgress(10*valueRock[0]);
                sb2.setProgress(10*valueRock[1]);
                sb3.setProgress(10*valueRock[2]);
                sb4.setProgress(10*valueRock[3]);
                sb5.setProgress(10*valueRock[4]);
                sb6.setProgress(10*valueRock[5]);
                sb7.setProgress(10*valueRock[6]);
                tvEqValue1.setText(""+ valueRock[0]);
                tvEqValue2.setText(""+ valueRock[1]);
                tvEqValue3.setText(""+ valueRock[2]);
                tvEqValue4.setText(""+ valueRock[3]);
                tvEqValue5.setText(""+ valueRock[4]);
                tvEqValue6.setText(""+ valueRock[5]);
                tvEqValue7.setText(""+ valueRock[6]);
                BleManager.getInstance().setDeviceParams(14,3,5,5,5,5,5,5,5);//发送均衡模式
                break;
            case R.id.fragment_qusheng_rb_onlive:
                isDefine=false;
                setRbBottomIamge(rbOnlive);
                int valueOnlive[]={4,7,9,9,8,7,6};
                sb1.setProgress(10*valueOnlive[0]);
                sb2.setProgress(10*valueOnlive[1]);
                sb3.setProgress(10*valueOnlive[2]);
                sb4.setProgress(10*valueOnlive[3]);
                sb5.setProgress(10*valueOnlive[4]);
                sb6.setProgress(10*valueOnlive[5]);
                sb7.setProgress(10*valueOnlive[6]);
                tvEqValue1.setText(""+ valueOnlive[0]);
                tvEqValue2.setText(""+ valueOnlive[1]);
                tvEqValue3.setText(""+ valueOnlive[2]);
                tvEqValue4.setText(""+ valueOnlive[3]);
                tvEqValue5.setText(""+ valueOnlive[4]);
                tvEqValue6.setText(""+ valueOnlive[5]);
                tvEqValue7.setText(""+ valueOnlive[6]);
                // Onlive is sent as 5 and concert as 4, matching the order showDetail uses.
                BleManager.getInstance().setDeviceParams(14,5,5,5,5,5,5,5,5);//发送均衡模式
                break;
            case R.id.fragment_qusheng_rb_concert:
                isDefine=false;
                setRbBottomIamge(rbConcert);
                int valueConcert[]={10,10,9,9,5,4,3};
                sb1.setProgress(10*valueConcert[0]);
                sb2.setProgress(10*valueConcert[1]);
                sb3.setProgress(10*valueConcert[2]);
                sb4.setProgress(10*valueConcert[3]);
                sb5.setProgress(10*valueConcert[4]);
                sb6.setProgress(10*valueConcert[5]);
                sb7.setProgress(10*valueConcert[6]);
                tvEqValue1.setText(""+ valueConcert[0]);
                tvEqValue2.setText(""+ valueConcert[1]);
                tvEqValue3.setText(""+ valueConcert[2]);
                tvEqValue4.setText(""+ valueConcert[3]);
                tvEqValue5.setText(""+ valueConcert[4]);
                tvEqValue6.setText(""+ valueConcert[5]);
                tvEqValue7.setText(""+ valueConcert[6]);
                BleManager.getInstance().setDeviceParams(14,4,5,5,5,5,5,5,5);//发送均衡模式
                break;
            default:
                break;
        }
    }

    /**
     * Removes the bottom drawable from all six buttons, then sets tab_bg under the chosen one.
     */
    private void setRbBottomIamge(RadioButton radioButton) {
        rbDefine.setCompoundDrawables(null, null, null, null);
        rbDance.setCompoundDrawables(null, null, null, null);
        rbPopulation.setCompoundDrawables(null, null, null, null);
        rbRock.setCompoundDrawables(null, null, null, null);
        rbOnlive.setCompoundDrawables(null, null, null, null);
        rbConcert.setCompoundDrawables(null, null, null, null);
        // setBounds is needed because setCompoundDrawables uses the drawable's bounds as given;
        // without them it would be drawn with zero size.
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.tab_bg);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, null, null, drawable);
    }

    /**
     * Shared by every SeekBar here. In custom mode a default bar stores progress over 10 and sends
     * all seven values as mode 0, and a bar from vsbs sets its Equalizer band to minEQLevel plus
     * progress. In a preset mode a user drag on any vertical bar switches to custom. Plain bars
     * react only to user changes: speedSb sends parameter 7, classSb parameter 6.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar instanceof VerticalSeekBar) {

            VerticalSeekBar sb = (VerticalSeekBar) seekBar;
            LogUtils.sysout("onProgressChanged---------fromUser" + sb.isFromUser());
            // brand stays 0 unless the bar is one of the first five in vsbs, and the Equalizer
            // call below runs for every vertical bar in custom mode once mEqualizer exists.
            short brand = 0;

            if (isDefine) {
                // The seven default bars are matched by reference first, then told apart by view
                // id.
                if (sb == sb1 || sb == sb2 || sb == sb3 || sb == sb4 || sb == sb5 || sb == sb6 || sb == sb7) {

                    switch (sb.getId()) {
                        case R.id.defalut_sb1:
                            // Integer division: progress 57 is stored and shown as 5.
                            tvEqValue1.setText("" + sb.getProgress() / 10);
                            mSoundes.setEqValue1(sb.getProgress() / 10);
                            break;
                        case R.id.defalut_sb2:
                            tvEqValue2.setText("" + sb.getProgress() / 10);
                            mSoundes.setEqValue2(sb.getProgress() / 10);
                            break;
                        case R.id.defalut_sb3:
                            tvEqValue3.setText("" + sb.getProgress() / 10);
                            mSoundes.setEqValue3(sb.getProgress() / 10);
                            break;
                        case R.id.defalut_sb4:
                            tvEqValue4.setText("" + sb.getProgress() / 10);
                            mSoundes.setEqValue4(sb.getProgress() / 10);
                            break;
                        case R.id.defalut_sb5:
                            tvEqValue5.setText("" + sb.getProgress() / 10);
                            mSoundes.setEqValue5(sb.getProgress() / 10);
                            break;
                        case R.id.defalut_sb6:
                            tvEqValue6.setText("" + sb.getProgress() / 10);
                            mSoundes.setEqValue6(sb.getProgress() / 10);
                            break;
                        case R.id.defalut_sb7:
                            tvEqValue7.setText("" + sb.getProgress() / 10);
                            mSoundes.setEqValue7(sb.getProgress() / 10);
                            break;
                        default:
                            break;
                    }

                    isDefine=true;
                    BleManager.getInstance().setDeviceParams(14,0,sb1.getProgress()/10,sb2.getProgress()/10,sb3.getProgress()/10,
                            sb4.getProgress()/10,sb5.getProgress()/10,sb6.getProgress()/10,sb7.getProgress()/10);//发送均衡值
                } else if (sb == vsbs[0]) {
                    brand = 0;
                } else if (sb == vsbs[1]) {
                    brand = 1;
                } else if (sb == vsbs[2]) {
                    brand = 2;
                } else if (sb == vsbs[3]) {
                    brand = 3;
                } else if (sb == vsbs[4]) {
                    brand = 4;
                }

                if (mEqualizer != null) {
                    mEqualizer.setBandLevel(brand, (short) (minEQLevel + progress));
                }

            } else {
                LogUtils.sysout("1111111111111");
                // Only a user drag switches mode; the programmatic setProgress calls from
                // onCheckedChanged are not from the user and stop here.
                if (sb.isFromUser()) {
                    LogUtils.sysout("22222222");
                    // Checking rbDefine fires onCheckedChanged, which sets isDefine and overwrites
                    // all seven bars with the stored custom values, so the drag itself is not
                    // kept.
                    rbDefine.setChecked(true);
                }
            }
        } else  if(fromUser){
            // Dodge values are sent as raw progress, without the factor of 10 the EQ bars use.
            if (seekBar == speedSb) {
                speedValue.setText(""+progress);

                mSoundes.setDodgeSpeed(progress);
                BleManager.getInstance().setDeviceParams(7,progress);//发送躲音速度
            } else if (seekBar == classSb) {
                classValue.setText(""+progress);

                mSoundes.setDodgeVal(progress);
                BleManager.getInstance().setDeviceParams(6,progress);//发送躲音值
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Turns one switch on, stores it in mSoundes and sends parameter 15 with all four switch
     * states in the order ear return, accompaniment, erasure, dodge, so the device always receives
     * the whole set. Example: turning accompaniment on while the others are off sends 15, 0, 0, 0,
     * 0, because accompaniment on is stored as 0.
     */
    @Override
    public void toggleToOn(View view) {
        switch (view.getId()) {
            case R.id.switch_erasure: //砍音
                switch_erasure.setOpened(true);
                mSoundes.setErasure(1);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
            case R.id.switch_accomp:
                accomp_switch.setOpened(true);
                // Inverted flag: on is stored as 0.
                mSoundes.setAccomp(0);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
            case R.id.switch_ear_return://耳返
                ear_return_switch.setOpened(true);
                mSoundes.setEarReturn(1);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
            case R.id.qusheng_dodge_switch://躲音开关
                dodgeSwitch.setOpened(true);
                mSoundes.setDodgeSwitch(1);
                // Turning dodge on also reveals its speed and level bars.
                dodgeFL.setVisibility(View.VISIBLE);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
        }
    }

    /**
     * Mirror of toggleToOn: switching accompaniment off stores 1, and switching dodge off also
     * hides its bars. Example: turning ear return off while accompaniment is on and the rest are
     * off sends 15, 0, 0, 0, 0.
     */
    @Override
    public void toggleToOff(View view) {
        switch (view.getId()) {
            case R.id.switch_erasure: //砍音
                mSoundes.setErasure(0);
                switch_erasure.setOpened(false);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
            case R.id.switch_accomp:
                accomp_switch.setOpened(false);
                mSoundes.setAccomp(1);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
            case R.id.switch_ear_return:
                ear_return_switch.setOpened(false);
                mSoundes.setEarReturn(0);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
            case R.id.qusheng_dodge_switch:
                dodgeSwitch.setOpened(false);
                mSoundes.setDodgeSwitch(0);
                dodgeFL.setVisibility(View.GONE);
                BleManager.getInstance().setDeviceParams(15,mSoundes.getEarReturn(),mSoundes.getAccomp(),
                        mSoundes.getErasure(),mSoundes.getDodgeSwitch());//设置开关状态
                break;
        }
    }


    /**
     * 音效选择
     */
    @Override
    public void click(int opt, final int position, SoundType item) {
        // opt 1 selects an effect and sends mode position plus 3, so the first grid entry sends 3;
        // opt 2 opens SoundActivity. Other values are ignored.
        switch (opt) {
            case 1:
                toast("选择了: " + item.getName());
                BleManager.getInstance().setDeviceParams(1,position+3);//发送音效号
                mSoundAdapter.clearAllSelect();
                // The mark is set on the list entry directly; the adapter refresh is posted to the
                // handler instead of run at once.
                mSoundTypeList.get(position).setSelect(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSoundAdapter.notifyDataSetChanged();
                    }
                });
                // Clearing the group fires its listener for the unchecked radio, whose mode is still
                // held then, and with -1, so neither sends; the sent mode is recorded after that.
                rgSelectEffect.clearCheck();
                mSoundes.setMode(position+3);
                break;
            case 2:
                startActivity(new Intent(getActivity(), SoundActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation before deleting; position and index are captured when the dialog
     * opens. On confirm the entry leaves the list and, if it is a saved effect, EffectManager too.
     * Every later entry moves up one place, so the mode that click sends for it, position plus 3,
     * drops by one.
     */
    @Override
    public void longClick(int opt, final int position, SoundType item) {
        // Saved effects are found in EffectManager by name; a built-in effect (index -1) removes
        // only the list entry.
        final int index = EffectManager.getInstance().getEffectNames().indexOf(mSoundTypeList.get(position).getName());
        // The dialog shows the entry's name; cancelling does nothing.
        new AlertDialog(getContext()).builder().setTitle("删除音效").setMsg("确定删除 " + mSoundTypeList.get(position).getName() + " 音效吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by the captured position requires that the list has not changed while
                // the dialog was open.
                mSoundTypeList.remove(position);
                if (index >= 0) {
                    EffectManager.getInstance().removeEffectName(index);
                }
                // The adapter shares this list, so a refresh is enough to show the removal.
                mSoundAdapter.notifyDataSetChanged();
            }
        }).show();
    }
}
