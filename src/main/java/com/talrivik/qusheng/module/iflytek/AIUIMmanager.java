/*
 * Runs a voice assistant as a single shared instance: an AIUI agent for recording and semantic
 * results, a local wake-word listener, a TTS manager and a media player. After initAIUI, a wake
 * word is answered with speech. When that speech finishes, handlerTTSEvent calls startRecord, and
 * the agent's results arrive in mAIUIListener. There, story, music and other answers are routed to
 * playback, an HTTP song lookup chain or spoken text. Two fields share the state: status is what
 * listeners and getStatus see, and mPlayStatus decides what happens when speech completes.
 * Bluetooth SCO is switched on for recording and off before any output.
 */
package com.talrivik.qusheng.module.iflytek;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIConstant;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.lzy.okgo.model.Response;
import com.talrivik.qusheng.R;
import com.talrivik.qusheng.common.utils.LogUtils;
import com.talrivik.qusheng.module.http.CommonRequest;
import com.talrivik.qusheng.module.http.bean.ResponseBean;
import com.talrivik.qusheng.module.http.callbck.OkgoCallBack;
import com.talrivik.qusheng.module.iflytek.player.AIUIPlayer;
import com.talrivik.qusheng.module.iflytek.repository.TTSManager;
import com.talrivik.qusheng.module.ui.home.bean.GetSongBean;
import com.talrivik.qusheng.module.ui.home.bean.HotSongBean;
import com.talrivik.qusheng.module.ui.home.bean.MusicResultBean;
import com.talrivik.qusheng.module.ui.home.bean.SongDetailBean;
import com.talrivik.qusheng.module.ui.home.bean.SongListBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AIUIMmanager {

    private String TAG = "AIUIManager";

    /**
     * Kept from the first getInstance call and used for assets, string resources, the audio
     * service and every HTTP request.
     */
    private Context mContext;
    private static AIUIMmanager instance;
    /**
     * Re-read from VoiceWakeuper.getWakeuper() each time listening starts or stops, so it only
     * mirrors the SDK's shared wakeuper.
     */
    private VoiceWakeuper mIvw;
    //音频播放器
    private AIUIPlayer mAIUIPlayer;
    //TTS
    private TTSManager mTTSManager;
    //状态管理
    private int mAIUIState;
    // 1:音乐 2:故事 3:TTS 4:休眠 5:唤醒应答 6:网络错误
    private int mPlayStatus;
    /**
     * These four values are the only ones ever stored in status and sent to AIUIStatusListener.
     * SPEAKING is set on a wake event and before recording restarts, RECOGNITION when speech input
     * ends, PLAYING on results and playback, and WAITING when idle.
     */
    private static final int STATUS_SPEAKING = 1;
    private static final int STATUS_RECOGNITION = 2;
    private static final int STATUS_PLAYING = 3;
    private static final int STATUS_WAITING = 4;
    /**
     * Starting at SPEAKING means a sleep event that arrives before any other transition speaks the
     * goodbye line.
     */
    private int status = STATUS_SPEAKING;
    /**
     * Set only by startRecord and stopRecord when they actually run; sleep, error and result
     * events leave it unchanged.
     */
    private boolean isActive = false;

    private AudioManager mAudioManager;
    private AIUIAgent mAIUIAgent;

    private AIUIMmanager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Lazily creates the instance on first call; a context passed to any later call is ignored.
     */
    public static AIUIMmanager getInstance(Context context) {
        if (instance == null) {
            instance = new AIUIMmanager(context);
        }
        return instance;
    }

    //AIUI事件监听
    private AIUIListener mAIUIListener = new AIUIListener() {
        // Dispatches on the event type, and each numbered case matches the Chinese label above it.
        // A case only updates status, mPlayStatus and the status listener, or hands off to TTS and
        // playback.
        @Override
        public void onEvent(AIUIEvent event) {
            Log.i(TAG, "on event: " + event.eventType);
            switch (event.eventType) {
                // 休眠事件
                case 5: {
                    // mPlayStatus 4 makes the goodbye speech's completion fall into
                    // handlerTTSEvent's last branch, which reports WAITING instead of reopening
                    // the microphone.
                    mPlayStatus = 4;
                    if (mAIUIStatusListener != null)
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_WAITING);
                    // The goodbye is spoken only while status is still SPEAKING, that is, after a
                    // wake or a restarted recording but before speech ended or a result arrived.
                    if (status == STATUS_SPEAKING) {
                        startTTS("我先退下了，有需要再招唤小途");
                    }
                    status = STATUS_WAITING;
                }
                break;

                // 结果事件
                case 1: {
                    // Any malformed JSON, missing key or absent byte array throws, and the
                    // Throwable catch below drops the whole event without speaking.
                    try {
                        // 解析event中的 info字段
                        JSONObject bizParamJson = new JSONObject(event.info);
                        // Only the first data entry and its first content entry are examined.
                        JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                        JSONObject params = data.getJSONObject("params");
                        JSONObject content = data.getJSONArray("content").getJSONObject(0);
                        // 结果包含三种数据：
                        // tts: 语音合成数据，对应返回文本
                        // iat: 语音识别数据，识别结果的json字段，与iat协议一致
                        // nlp: 语义识别数据，语义结果的json字段，与nlp协议一致
                        if (content.has("cnt_id")) {
                            String cnt_id = content.getString("cnt_id");
                            // The content id names an entry in the event bundle whose bytes hold
                            // the UTF-8 JSON result.
                            String cntStr = new String(event.data.getByteArray(cnt_id), "utf-8");
                            // 结果中的sid字段
                            String sid = event.data.getString("sid");
                            final String tag = event.data.getString("tag");
                            showTip("tag=" + tag);
                            // 获取从数据发送完到获取结果的耗时，单位：ms
                            long eosRlstTime = event.data.getLong("eos_rslt", -1);
                            if (!TextUtils.isEmpty(cntStr)) {
                                // 解析得到语义结果
                                JSONObject cntJson = new JSONObject(cntStr);
                                // Only "nlp" results are acted on; iat and tts results are parsed
                                // but lead to nothing.
                                String sub = params.optString("sub");
                                if ("nlp".equals(sub)) {
                                    // PLAYING is reported before the service is known, so it also
                                    // covers the plain spoken-answer path.
                                    status = STATUS_PLAYING;
                                    if (mAIUIStatusListener != null)
                                        mAIUIStatusListener.onAIUIStatusChange(STATUS_PLAYING);
                                    // The intent arrives as a string, is parsed here for its
                                    // service, and is passed on as text to be parsed again.
                                    String resultStr = cntJson.optString("intent");
                                    JSONObject resultJson = new JSONObject(resultStr);
                                    Log.i(TAG, resultStr);
                                    String service = resultJson.optString("service");
                                    // mPlayStatus 2 (story) and 1 (music) make later TTS
                                    // completions report WAITING. Value 3 below makes them reopen
                                    // the microphone, so a conversation continues only after plain
                                    // answers.
                                    if (TextUtils.equals("story", service)) {
                                        //故事
                                        mPlayStatus = 2;
                                        playStory(resultStr);
                                    } else if (TextUtils.equals("musicX", service)) {
                                        // 语音音乐
                                        mPlayStatus = 1;
                                        playMusic(resultStr);
                                    } else {
                                        //通用
                                        mPlayStatus = 3;
                                        // Only an answer field that is a JSON object is spoken (its
                                        // "text"); any other result is not understood.
                                        if (resultJson.optJSONObject("answer") != null) {
                                            // The answer must be a JSON object, for example
                                            // {"answer":{"text":"..."}}, and its text field is
                                            // what gets spoken.
                                            mAudioManager.setBluetoothScoOn(false);
                                            mAudioManager.stopBluetoothSco();
                                            String answer = resultJson.optString("answer");
                                            JSONObject contentJson = new JSONObject(answer);
                                            String contentStr = contentJson.optString("text");
                                            startTTS(contentStr);
                                        } else {
                                            showTip("错误");
                                            // mPlayStatus stays 3 here, so when this retry prompt
                                            // finishes, recording restarts automatically.
                                            startTTS("小途没听懂，请再说一次");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;

                // 错误事件
                case 2: {
                    Log.e(TAG, "AIUI EerorCode:" + event.arg1);
                    // Error 10120 is spoken about once: mPlayStatus becomes 6, and that speech's
                    // completion restarts recording. A repeat 10120 while mPlayStatus is still 6
                    // goes to the else branch and reports WAITING. The return leaves onEvent with
                    // status untouched.
                    if (event.arg1 == 10120 && mPlayStatus != 6) {
                        mPlayStatus = 6;
                        startTTS("呃...网络走丢了");
                        return;
                    } else {
                        status = STATUS_WAITING;
                        if (mAIUIStatusListener != null)
                            mAIUIStatusListener.onAIUIStatusChange(STATUS_WAITING);
                    }
                }
                break;

                // VAD事件
                case 6: {
                    // arg1 0 and 2 are logged as start and end of speech, and only the end moves
                    // to RECOGNITION. Any other arg1 just logs arg2.
                    if (0 == event.arg1) {
                        showTip("找到vad_bos");
                    } else if (2 == event.arg1) {
                        showTip("找到vad_eos");
                        status = STATUS_RECOGNITION;
                        if (mAIUIStatusListener != null)
                            mAIUIStatusListener.onAIUIStatusChange(STATUS_RECOGNITION);
                    } else {
                        showTip("" + event.arg2);
                    }
                }
                break;

                // 开始录音
                case AIUIConstant.EVENT_START_RECORD: {
                    showTip("已开始录音");
                }
                break;

                // 停止录音
                case AIUIConstant.EVENT_STOP_RECORD: {
                    showTip("已停止录音");
                    // Stopping the recording moves to RECOGNITION just as a detected end of speech
                    // does.
                    status = STATUS_RECOGNITION;
                    if (mAIUIStatusListener != null)
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_RECOGNITION);
                }
                break;

                // 状态事件
                case 3: {
                    // The ready state only notifies the listener with WAITING; the status field
                    // itself is not changed, so getStatus can still report an older value.
                    mAIUIState = event.arg1;

                    if (1 == mAIUIState) {
                        // 闲置状态，AIUI未开启
                        showTip("STATE_IDLE");
                    } else if (2 == mAIUIState) {
                        // AIUI已就绪，等待唤醒
                        showTip("STATE_READY");
                        if (mAIUIStatusListener != null)
                            mAIUIStatusListener.onAIUIStatusChange(STATUS_WAITING);
                    } else if (3 == mAIUIState) {
                        // AIUI工作中，可进行交互
                        showTip("STATE_WORKING");
                    }
                }
                break;

                // 已连接服务器
                case 13: {
                    showTip("已连接服务器");
                }
                break;

                // 与服务器断连
                case 14: {
                    showTip("与服务器断连");
                }
                break;

                // TTS事件
                case AIUIConstant.EVENT_TTS: {
                    handlerTTSEvent(event);
                }
                break;

                // 唤醒事件
                case AIUIConstant.EVENT_WAKEUP: {
                    // Setting SPEAKING here is what lets a later sleep event speak the goodbye
                    // line.
                    showTip("进入识别状态");
                    status = STATUS_SPEAKING;
                    if (mAIUIStatusListener != null)
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_SPEAKING);
                }
                break;
                default:
                    break;
            }

        }
    };

    /**
     * Holds a single listener; a new call replaces the old one, and null silences all status
     * callbacks.
     */
    public void setAIUIStatusListener(AIUIStatusListener AIUIStatusListener) {
        mAIUIStatusListener = AIUIStatusListener;
    }

    /**
     * Declared after mAIUIListener, but it is read only when events arrive, after construction has
     * finished.
     */
    private AIUIStatusListener mAIUIStatusListener;

    //初始化aiui框架和参数
    public void initAIUI() {
        // The agent must exist before the TTS manager below is built with it. The wakeuper must be
        // created before startListenWakeup fetches it, otherwise listening is skipped with a tip.
        createAgent();
        mAIUIPlayer = AIUIPlayer.getInstance(mContext);
        mAIUIPlayer.setPlayerStatusListener(new AIUIPlayer.PlayerStatusListener() {
            @Override
            public void onPlayerStatusChange(boolean isPlaying) {
                // status is updated from player changes only while a status listener is set;
                // without one, playback leaves status as it was.
                if (mAIUIStatusListener != null) {
                    if (isPlaying) {
                        status = STATUS_PLAYING;
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_PLAYING);

                    } else {
                        status = STATUS_WAITING;
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_WAITING);
                    }
                }
            }
        });
        mTTSManager = new TTSManager(mAIUIAgent);
        VoiceWakeuper.createWakeuper(mContext);
        startListenWakeup();
    }

    //释放aiui框架
    public void destroyAIUI() {
        // Clearing mTTSManager turns startRecord and stopRecord into no-ops, so playback, TTS and
        // recording are stopped first.
        stopRecord();
        mAIUIPlayer = null;
        mTTSManager = null;
        // Wake-word listening is stopped before the agent is destroyed; a later initAIUI creates a
        // fresh agent and starts listening again.
        stopListenWakeup();
        destroyAgent();
    }

    //创建aiui
    private void createAgent() {
        // A second initAIUI reuses the existing agent, while the TTS manager and player listener
        // are rebuilt each time.
        if (null == mAIUIAgent) {
            Log.i(TAG, "create aiui agent");
            // If the asset config cannot be read, getAIUIParams yields an empty string.
            mAIUIAgent = AIUIAgent.createAgent(mContext, getAIUIParams(), mAIUIListener);
        }
        if (null == mAIUIAgent) {
            showTip("创建AIUIAgent失败！");
        } else {
            showTip("AIUIAgent已创建");
        }
    }

    //释放
    private void destroyAgent() {
        if (null != mAIUIAgent) {
            Log.i(TAG, "destroy aiui agent");
            mAIUIAgent.destroy();
            mAIUIAgent = null;
            showTip("AIUIAgent已销毁");
        } else {
            showTip("AIUIAgent为空");
        }
    }

    //开启录音
    private void startVoiceNlp() {
        // No-op with a tip when called before initAIUI or after destroyAIUI.
        if (null == mAIUIAgent) {
            showTip("AIUIAgent为空，请先创建");
            return;
        }

        // 先发送唤醒消息，改变AIUI内部状态，只有唤醒状态才能接收语音输入
        int AIUI_SAMPLE_RATE = 16000;

        AIUIMessage wakeupMsg = new AIUIMessage(AIUIConstant.CMD_WAKEUP, 0, 0, "", null);
        mAIUIAgent.sendMessage(wakeupMsg);
        // 打开音频通道并开始接收音频数据
        String params = "sample_rate=" + AIUI_SAMPLE_RATE + ",data_type=audio,pers_param={\"uid\":\"\"},tag=audio-tag";
        // The wake message sent above must come first; the record command then opens 16 kHz audio
        // input with the parameter string built above.
        AIUIMessage startRecord = new AIUIMessage(AIUIConstant.CMD_START_RECORD, 0, 0, params, null);
        mAIUIAgent.sendMessage(startRecord);

    }

    //停止录音
    private void stopVoiceNlp() {
        if (null == mAIUIAgent) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        Log.i(TAG, "stop voice nlp");
        // 终止本次交互过程
        String params = "sample_rate=16000,data_type=audio";
        // Sent by stopRecord and also before story or song playback, so the microphone session
        // ends when media starts.
        AIUIMessage stopRecord = new AIUIMessage(AIUIConstant.CMD_STOP_RECORD, 0, 0, params, null);
        mAIUIAgent.sendMessage(stopRecord);

    }

    //开启录音
    public void startRecord() {
        // Both the TTS manager and the agent are required, so before initAIUI or after destroyAIUI
        // this does nothing and isActive keeps its value.
        if (null != mTTSManager && null != mAIUIAgent) {
            if (null != mAIUIPlayer) {
                // Any media and speech in progress are stopped before the microphone opens.
                mAIUIPlayer.stop();
            }
            mTTSManager.stopTTS();

            // 启动蓝牙SCO以允许蓝牙录音
            mAudioManager.setBluetoothScoOn(true);
            // SCO stays on only for recording; startTTS, playStory, playMusic and the
            // spoken-answer path each switch it off again.
            mAudioManager.startBluetoothSco();
            startVoiceNlp();
            isActive = true;
        }
    }

    //停止录音
    public void stopRecord() {
        if (null != mTTSManager && null != mAIUIAgent) {
            if (null != mAIUIPlayer) {
                mAIUIPlayer.stop();
            }
            mTTSManager.stopTTS();
            stopVoiceNlp();
            isActive = false;
        }
    }

    public boolean isActive() {
        return isActive;
    }


    //当前状态
    public int getStatus() {
        return status;
    }

    //TTS回调
    private void handlerTTSEvent(AIUIEvent event) {
        // arg1 carries the TTS phase; the literal 2 is logged as a pause, and only completion
        // changes state.
        switch (event.arg1) {
            case AIUIConstant.TTS_SPEAK_BEGIN: {
                Log.e("ttsdebug", "开始播放或恢复播放回调");
            }
            break;
            case 2: {
                Log.e("ttsdebug", "播放暂停回调");
            }
            break;
            case AIUIConstant.TTS_SPEAK_COMPLETED: {
                Log.e("ttsdebug", "播放完成");
                // Completion is decided by mPlayStatus: 3 (answer) and 5 (wake reply) or 6
                // (network message) end in SPEAKING with recording restarted. Every other value (1
                // music, 2 story, 4 sleep) reports WAITING. The two restart branches differ only
                // in whether the listener hears before or after startRecord.
                if (mPlayStatus == 3) {
                    status = STATUS_SPEAKING;
                    if (mAIUIStatusListener != null)
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_SPEAKING);
                    startRecord();
                } else if (mPlayStatus == 5 || mPlayStatus == 6) {
                    startRecord();
                    status = STATUS_SPEAKING;
                    if (mAIUIStatusListener != null)
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_SPEAKING);
                } else {
                    status = STATUS_WAITING;
                    if (mAIUIStatusListener != null)
                        mAIUIStatusListener.onAIUIStatusChange(STATUS_WAITING);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Speaks only between initAIUI and destroyAIUI; a server reply that arrives after destroyAIUI
     * speaks nothing. SCO is released so speech plays on the normal output.
     */
    private void startTTS(String msg) {
        // Null after destroyAIUI, so results or HTTP replies arriving later stay silent.
        if (null == mTTSManager) {
            return;
        }
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
        // The completion runnable does nothing; follow-up actions are driven by the EVENT_TTS
        // completion in handlerTTSEvent instead.
        mTTSManager.startTTS(msg, new Runnable() {
            @Override
            public void run() {
            }
        }, false);
    }

    /**
     * Tips go only to LogUtils, never to the screen.
     */
    private void showTip(String msg) {
        LogUtils.sysout(msg);
    }

    private String getAIUIParams() {
        // Returned unchanged if the asset cannot be opened or read.
        String params = "";

        AssetManager assetManager = mContext.getResources().getAssets();
        try {
            InputStream ins = assetManager.open("cfg/aiui_phone.cfg");
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[ins.available()];

            ins.read(buffer);
            ins.close();

            // The asset is parsed and re-serialised as JSON. On a JSONException, params still
            // holds the raw text, which is then returned as is.
            params = new String(buffer);
            JSONObject paramsJson = new JSONObject(params);
            params = paramsJson.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void startListenWakeup() {
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            // 清空参数
            mIvw.setParameter("params", null);
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
            mIvw.setParameter("ivw_threshold", "0:1450");
            // 设置唤醒模式
            mIvw.setParameter("sst", "wakeup");

            mIvw.setParameter("keep_alive", "1");
            mIvw.setParameter("ivw_net_mode", "0");

            //设置唤醒资源路径
            mIvw.setParameter("ivw_res_path", getResource());

            // Each wakeup's audio is written to msc/ivw.wav under external storage in wav format.
            mIvw.setParameter("ivw_audio_path", Environment.getExternalStorageDirectory().getPath() + "/msc/ivw.wav");
            mIvw.setParameter("audio_format", "wav");
            //开始唤醒
            mIvw.startListening(mWakeuperListener);
        } else {

            // Reached when VoiceWakeuper.createWakeuper did not run or failed, so no wake word
            // will ever be heard.
            showTip("唤醒未初始化");
        }
    }

    /*
    停止唤醒监听
     */
    private void stopListenWakeup() {
        //非空判断，防止因空指针使程序崩溃
        mIvw = VoiceWakeuper.getWakeuper();
        // Looked up again rather than using mIvw, so this works even if listening never started.
        if (mIvw != null) {
            mIvw.stopListening();
        }
    }

    /**
     * 唤醒监听器
     */
    private WakeuperListener mWakeuperListener = new WakeuperListener() {

        @Override
        public void onResult(WakeuperResult result) {
            Log.d(TAG, "onResult");
            // mPlayStatus 5 must be set before the TTS completion event arrives, because that
            // completion is what calls startRecord. status is not changed here; only onWakeup is
            // sent.
            startTTS("我在");
            mPlayStatus = 5;
            if (mAIUIStatusListener != null)
                mAIUIStatusListener.onWakeup();
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
            // Only the wake audio event, labelled above, is handled, and only its byte length is
            // logged.
            switch (eventType) {
                // 唤醒音频数据
                case 21003:
                    byte[] audio = obj.getByteArray("data");
                    Log.i(TAG, "ivw audio length: " + audio.length);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

    };

    private String getResource() {
        // Loads the wake resource from assets at ivw/<app_id>.jet, where app_id is read from
        // string resources.
        final String resPath = ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + mContext.getString(R.string.app_id) + ".jet");
        Log.d(TAG, "resPath: " + resPath);
        return resPath;
    }

    /**
     * Nothing plays or is spoken when the player is gone or no media list can be built.
     * mPlayStatus is already 2 and PLAYING has been reported by then.
     */
    private void playStory(String result) {
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
        if (null != mAIUIPlayer) {
            List<AIUIPlayer.MediaInfo> mediaInfos = getMediaInfoList(result);
            if (null != mediaInfos) {
                // 停止当前播放
                mAIUIPlayer.stop();
                // 停止语音识别
                stopVoiceNlp();
                // 按顺序播放音频列表
                mAIUIPlayer.playList(mediaInfos, 0);
                mAIUIPlayer.play();
            }
        }
    }

    /**
     * Parses the intent's data field with Gson into StoryDataBean and turns each result into
     * MediaInfo(category, name, playUrl) in order. It returns null for a missing or empty data
     * field, a null result list or a JSONException. A Gson parse error is not caught here and
     * reaches the Throwable catch in onEvent.
     */
    private List<AIUIPlayer.MediaInfo> getMediaInfoList(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String data = object.optString("data");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                StoryDataBean storyDataBean = gson.fromJson(data, StoryDataBean.class);
                List<StoryDataBean.ResultBean> resultBean = storyDataBean.getResult();
                if (resultBean != null) {
                    List<AIUIPlayer.MediaInfo> list = new ArrayList<>();
                    for (int k = 0; k < resultBean.size(); k++) {
                        AIUIPlayer.MediaInfo mediaInfo = new AIUIPlayer.MediaInfo(resultBean.get(k).getCategory(), resultBean.get(k).getName(), resultBean.get(k).getPlayUrl());
                        list.add(mediaInfo);
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void playMusic(String result) {
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();
        Gson gson = new Gson();
        String songname;
        try {
            // This takes the value of the first slot of the first semantic entry. An intent Gson
            // cannot read, or a missing, empty or differently typed slot, falls to the catch, which
            // plays the first hot song instead.
            MusicResultBean musicResultBean = gson.fromJson(result, MusicResultBean.class);
            songname = musicResultBean.getSemantic().get(0).getSlots().get(0).getValue();
            // Searches by the slot value, then either resolves a song list for the first hit
            // (queryType "1") or fetches the first hit's detail directly. Every failure step
            // speaks "song not found" with the searched name.
            CommonRequest.getSongByQuSheng(mContext, songname, new OkgoCallBack<ResponseBean<GetSongBean>>(mContext) {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    startTTS("未找到歌曲" + songname);
                }

                @Override
                public void onSuccess(Response<ResponseBean<GetSongBean>> response) {
                    GetSongBean getSongBean = response.body().data;
                    if (getSongBean != null && getSongBean.getResults() != null && getSongBean.getResults().size() > 0) {
                        if (getSongBean.getResults().get(0).getQueryType().equals("1")) {
                            getSongIdBySinger(getSongBean.getResults().get(0).getId(), songname);
                        } else {
                            getSongById(getSongBean.getResults().get(0).getId(), songname);
                        }
                    } else {
                        startTTS("未找到歌曲" + songname);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached if getSongByQuSheng throws synchronously, in which case the hot-song
            // lookup still runs.
            getHotSong();
        }
    }

    //取第一首热门歌曲
    private void getHotSong() {
        CommonRequest.hotSongByQuSheng(mContext, new OkgoCallBack<ResponseBean<HotSongBean>>(mContext) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                startTTS("未找到歌曲");
            }

            @Override
            public void onSuccess(Response<ResponseBean<HotSongBean>> response) {
                HotSongBean hotSongBean = response.body().data;
                if (hotSongBean != null && hotSongBean.getResults() != null && hotSongBean.getResults().size() > 0) {
                    // Plays the first hot song by its id, passing its own name for the not-found
                    // message.
                    getSongById(hotSongBean.getResults().get(0).getId(), hotSongBean.getResults().get(0).getName());
                } else {
                    startTTS("未找到歌曲");
                }
            }
        });
    }

    /**
     * Fetches the list for the given id and plays its first entry; an empty or failed list speaks
     * the originally searched name.
     */
    private void getSongIdBySinger(String id, String songname) {
        CommonRequest.getSongListByQuSheng(mContext, id, new OkgoCallBack<ResponseBean<SongListBean>>(mContext) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                startTTS("未找到歌曲" + songname);
            }

            @Override
            public void onSuccess(Response<ResponseBean<SongListBean>> response) {
                SongListBean songListBean = response.body().data;
                if (songListBean != null && songListBean.getResults() != null && songListBean.getResults().size() > 0) {
                    getSongById(songListBean.getResults().get(0).getId(), songListBean.getResults().get(0).getName());
                } else {
                    startTTS("未找到歌曲" + songname);
                }
            }
        });
    }

    /**
     * Final step of every music path: fetches the song detail and plays its yc URL as a one-item
     * list.
     */
    private void getSongById(String id, String songname) {
        CommonRequest.songDetailByQuSheng(mContext, id, new OkgoCallBack<ResponseBean<SongDetailBean>>(mContext) {
            @Override
            public void onError(int errorCode, String errorMsg) {
                startTTS("未找到歌曲" + songname);
            }

            @Override
            public void onSuccess(Response<ResponseBean<SongDetailBean>> response) {
                SongDetailBean songDetailBean = response.body().data;
                // destroyAIUI ran while the request was out: nothing plays
                if (null == mAIUIPlayer) {
                    return;
                }
                if (songDetailBean != null) {
                    List<AIUIPlayer.MediaInfo> mediaInfos = new ArrayList<>();
                    AIUIPlayer.MediaInfo mediaInfo = new AIUIPlayer.MediaInfo(songDetailBean.getSingerName(), songDetailBean.getName(), songDetailBean.getYcUrl());
                    mediaInfos.add(mediaInfo);
                    // Player and microphone are stopped, then the announcement is started and
                    // playback begins right away, without waiting for that speech to finish. With
                    // mPlayStatus 1, the announcement's completion reports WAITING.
                    mAIUIPlayer.stop();
                    stopVoiceNlp();
                    startTTS("即将为你播放" + songDetailBean.getName());
                    mAIUIPlayer.playList(mediaInfos, 0);
                    mAIUIPlayer.play();
                } else {
                    startTTS("未找到歌曲" + songname);
                }
            }
        });
    }

    /**
     * Builds the same (category, name, playUrl) list from the data field as getMediaInfoList, with
     * the same null returns and the same Gson error behaviour.
     */
    private List<AIUIPlayer.MediaInfo> getMusicMediaInfo(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String data = object.optString("data");
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                StoryDataBean storyDataBean = gson.fromJson(data, StoryDataBean.class);
                List<StoryDataBean.ResultBean> resultBean = storyDataBean.getResult();
                if (resultBean != null) {
                    List<AIUIPlayer.MediaInfo> list = new ArrayList<>();
                    for (int k = 0; k < resultBean.size(); k++) {
                        AIUIPlayer.MediaInfo mediaInfo = new AIUIPlayer.MediaInfo(resultBean.get(k).getCategory(), resultBean.get(k).getName(), resultBean.get(k).getPlayUrl());
                        list.add(mediaInfo);
                    }
                    return list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


}
