/*
 * Streams microphone audio to a speech-recognition WebSocket and forwards recognized text to a
 * ResultListener. start opens the connection through WsClient when the meeting and room allow it.
 * onOpen sends a header and the start parameters and registers this object for audio frames; each
 * frame then goes out as a header plus raw bytes. onData reads JSON results, and a bad reply, a
 * send failure or a closed stream goes to handleError, which stops and restarts. handleError and
 * ReconnectCondition share reconnectCount, which onOpen resets, so restarts are capped between
 * successful opens.
 */
package ui;

import android.text.TextUtils;

import util.AesCipher;
import app.log.FileLogger;
import net.ws.WsClient;
import net.ws.WsMessage;
import net.ws.WsObserver;

import com.valvirex.sdk.otf.AudioDataListener;
import com.valvirex.sdk.otf.NemoSDK;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennotec.application.NemoApplication;
import com.zennotec.home.HomeBaseActivity;
import com.zennotec.home.conference.VideoFragment;
import com.zennotec.model.home.ConfigData;
import com.zennotec.model.voice.VoiceAiModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import okio.ByteString;

public class VoiceRecognizer extends WsObserver implements AudioDataListener {
    private final String TAG = "VoiceWord";
    /**
     * Static, so every instance sends the same value as the author field of its messages.
     */
    public static VoiceAiModel model = new VoiceAiModel();
    int sampleRate = 16000;
    private ResultListener listener;
    private Disposable disposable;
    private int reconnectCount = 0;
    /**
     * Static, so each new instance overwrites the URL used by all of them; it is null when config
     * data is missing.
     */
    private static String sessionUrl = "";
    private final int MAX_RECONNECT = 10;
    private Object lock = new Object();

    public interface ResultListener {
        void onSpeechResult(String text);
    }

    public VoiceRecognizer() {
        synchronized (lock) {
            sessionUrl = buildUrl();
        }
    }

    /**
     * Callers send head type 1100 before the start parameters, 1200 before the stop body and 1300
     * before each audio frame.
     */
    private String buildHeader(int headType) {
        JSONObject header = new JSONObject();
        header.put("headtype", headType);
        header.put("author", model);
        return header.toString();
    }

    public static String buildUrl() {
        if (NemoApplication.getInstance().configData == null) {

            return null;
        }

        ConfigData configData = NemoApplication.getInstance().configData;
        // The URL is wss plus the decrypted host, an optional port and a fixed path; a null or
        // empty decrypted port adds no colon.
        StringBuffer url = new StringBuffer("wss://");
        url.append(AesCipher.getInstance().decrypt(configData.getVoiceServerUrl()));
        String port = AesCipher.getInstance().decrypt(configData.getVoiceServerPort());
        if (!TextUtils.isEmpty(port)) {
            url.append(":").append(port);
        }
        url.append("/proxy/websocket");

        return url.toString();
    }

    private String buildStartParams() {
        JSONObject params = new JSONObject();
        params.put("author", model);
        params.put("appkey", "YOUR_APP_KEY");
        params.put("asrmode", 10);
        // Declares 16 kHz mono 16-bit audio to the server.
        params.put("samplerate", sampleRate);
        params.put("channels", 1);
        params.put("bit", 16);
        return params.toString();
    }

    @Override
    public void onFinish() {
        // Stops audio frames first, then drops the subscription before attempting a restart.
        NemoSDK.getInstance().setAudioDataListener(null);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        handleError(new Exception("onClosed"));
    }

    private void handleError(Exception e) {

            FileLogger.getInstance().log(TAG, "开始异常重连：" + e.getMessage());
            stopRecord();
            // A muted mic or an empty room ends recovery here, after the stream has been stopped.
            if (VideoFragment.micMuted) {
                FileLogger.getInstance().log(TAG, "reTransform mute stop");
                return;
            }
            if(VideoFragment.videoCount==0){
                FileLogger.getInstance().log(TAG, "reTransform currentRoleNum == 0");
                return;
            }
            reconnectCount++;
            // Starting from zero, failures one to nine each restart; the tenth without an open
            // makes 10, which is not below 10, so it stops.
            if (reconnectCount < MAX_RECONNECT) {
                start();
            } else {
                FileLogger.getInstance().log(TAG, "重连次数达到最大，停止语音识别,MAX_COUNT:" + MAX_RECONNECT);
            }



    }

    @Override
    public void onFail(Throwable e) {
        FileLogger.getInstance().log(TAG, "onErr:" + e.getMessage());
        // Does not call handleError, so it starts no restart itself.
        NemoSDK.getInstance().setAudioDataListener(null);
    }

    @Override
    public void onData(WsMessage wsMessage) {
        try {
            JSONObject resultObj = JSON.parseObject(wsMessage.getText());
            // Code 2100 is ignored. A reply without a code, or with a code not ending in 0, counts
            // as an error. A code ending in 0 delivers text only when status_code is 0 and a text
            // field is present.
            if (resultObj.containsKey("code") && resultObj.getIntValue("code") == 2100) {

            } else if (!resultObj.containsKey("code")) {
                handleError(new Exception(wsMessage.getText()));
            } else if (resultObj.getIntValue("code") % 10 == 0) {
                if (resultObj.containsKey("status_code") && resultObj.getIntValue("status_code") == 0 && resultObj.containsKey("text")) {
                    if (listener != null) {
                        listener.onSpeechResult(resultObj.getString("text"));
                    }
                }
            } else {
                handleError(new Exception(wsMessage.getText()));
            }
        } catch (Exception e) {
            handleError(e);

        }
    }

    @Override
    public void onOpen(WsMessage wsMessage) {
        FileLogger.getInstance().log(TAG, "语音识别中...");
        // An open connection starts the count of drops again.
        reconnectCount = 0;
        try {
            wsMessage.getSocket().send(buildHeader(1100));
            wsMessage.getSocket().send(buildStartParams());
            NemoSDK.getInstance().setAudioDataListener(this);
        } catch (Exception e) {
            handleError(e);
        }

    }

    public void start() {
        // Status must be 2, and the room must have video and an unmuted mic; otherwise nothing
        // connects.
        if(HomeBaseActivity.currentMeeting.getStatus()!=2){
            FileLogger.getInstance().log(TAG, "开启失败，会议未开始");
            return;
        }
        if (VideoFragment.videoCount == 0||VideoFragment.micMuted) {
            FileLogger.getInstance().log(TAG, "开启失败，参会人为0");
            stopRecord();
            return;
        }
        synchronized (lock) {
            // An existing socket for this URL or a live subscription means a session is already
            // running, so nothing new is opened.
            if (WsClient.getInstance().getSocket(sessionUrl) != null) {
                return;
            }
            if (disposable != null && !disposable.isDisposed()) {

            } else {
                Observable<WsMessage> connect = WsClient.getInstance().connect(sessionUrl, new ReconnectCondition());
                FileLogger.getInstance().logEncrypted(TAG, "语音识别被动开启:"+sessionUrl);
                // Subscribing calls onSubscribe, which stores the disposable that the audio and
                // stop paths check.
                connect.subscribe(this);
            }
        }

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void stopRecord() {
        try {
            // Send failures are only logged, so the subscription is still disposed below.
            WsClient.getInstance().sendText(sessionUrl, buildHeader(1200));
            JSONObject body = new JSONObject();
            body.put("stop", 0);
            body.put("author", model);
            WsClient.getInstance().sendText(sessionUrl, body.toString());
        } catch (Exception e) {
            FileLogger.getInstance().logCrash(e);
        }


        if (disposable != null && !disposable.isDisposed()) {
            FileLogger.getInstance().log(TAG, "stopRecord user");
            disposable.dispose();
        }

    }

    @Override
    public void onMicDataByAEReady(byte[] bytes, int streamid, int sampleRate, int channel, int bits, int len) {
        // Frames are dropped unless a live subscription exists, which holds from subscribe until a
        // stop or finish.
        if (disposable == null || disposable.isDisposed()) {
            return;
        }
        try {
            WsClient.getInstance().sendText(sessionUrl, buildHeader(1300));
            WsClient.getInstance().sendBytes(sessionUrl, ByteString.of(bytes));
        } catch (Exception e) {
            handleError(e);
        }

    }

    private class ReconnectCondition implements Predicate<Throwable> {

        @Override
        public boolean test(Throwable e) {
            FileLogger.getInstance().log(TAG, "ReconnectionCondition:" + e.getMessage());
            if (VideoFragment.micMuted) {
                FileLogger.getInstance().log(TAG, "ReconnectionCondition mute");
                return false;
            }
            if(VideoFragment.videoCount==0){
                FileLogger.getInstance().log(TAG, "ReconnectionCondition currentRoleNum == 0");
                return false;
            }
            // Shares the counter with handleError, so retries here and restarts there draw on one
            // limit of 10.
            reconnectCount++;
            if (reconnectCount < MAX_RECONNECT) {
                FileLogger.getInstance().log(TAG, "retry");
                return true;
            }
            FileLogger.getInstance().log(TAG, "重连次数达到最大，停止语音识别,MAX_COUNT:" + MAX_RECONNECT);
            return false;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }
}
