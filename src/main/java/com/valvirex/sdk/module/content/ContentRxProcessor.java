/*
 * Polls a content server over HTTP for zipped frames and turns each one into slice bitmaps for a
 * listener. Every step runs as a message on the handler built in the constructor. updateState
 * queues a state change, and a non-idle state builds the request URL and queues the first
 * download. Each download posts either its bytes or a failure back as another message. Received
 * bytes are unzipped, checked, decoded through SliceBitmapManager and passed to the listener, and
 * the frame's sequence becomes the origin_seq of the next request.
 */
package com.valvirex.sdk.module.content;

import android.graphics.Bitmap;
import android.http.HttpConnector;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.WorkerHandler;

import com.valvirex.module.call.data.ContentStateInfo;
import com.valvirex.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ContentRxProcessor {
    private static final Logger logger= Logger.getLogger(ContentRxProcessor.class.getSimpleName());

    /**
     * Sequence of the last frame given to the listener, sent as origin_seq. It is -1 after a
     * start, a failed download or a rejected frame.
     */
    private volatile long originSeq = -1;
    /**
     * Read by scheduleNextRequest to space requests; downloadContent also stamps it whenever a
     * request goes out.
     */
    private long lastRequestTime= SystemClock.elapsedRealtime();
    private WorkerHandler handler;
    /**
     * One copy buffer shared by every entry parseZip reads.
     */
    private byte[] buffer;
    /**
     * Only CONTENT_STATE_RECEIVING lets downloaded data through and keeps polling going.
     */
    private volatile String state = "CONTENT_STATE_IDLE";
    private String key = "";
    private String resId = "";
    private String serverUrl = "";
    private long userId;
    /**
     * parseMetadata clears this when the archive type is not frames, which makes handleContentData
     * reset the listener. Every non-idle state sets it again.
     */
    private boolean contentSupported;

    /**
     * Holds the request URL up to the trailing origin_seq=, so downloadContent only appends the
     * sequence. It is empty while stopped.
     */
    private StringBuilder urlBuilder = new StringBuilder();

    private SliceBitmapManager sliceManager = new SliceBitmapManager();

    /**
     * onFrameDecoded receives the manager's live slice grid; onReset fires when the content type
     * is unsupported.
     */
    public static interface ContentFrameListener {
        public void onFrameDecoded(ContentFrame contentFrame, Bitmap[][] matrix);
        public void onReset();
    }


    private ContentFrameListener listener;
    public ContentRxProcessor(ContentFrameListener listener) {
        this.listener = listener;
        // Message codes: 1 state change, 2 download, 3 received bytes, 4 download failure.
        handler = WorkerHandler.create("ContentRxProcessor", 10, new MessageHandler());
        buffer = new byte[1024];
        contentSupported =  true;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Clearing the URL and removing queued downloads ends polling. A request already in flight
     * still posts its result, which handleContentData drops because the state is no longer
     * receiving.
     */
    private void stopReceiving() {
        L.i("stopCRX");
        urlBuilder.setLength(0);
        removeMessages(2);
    }

    /**
     * Both helpers log failures instead of throwing, and do nothing when the handler is null.
     */
    private void removeMessages(int what) {
        try {
            if (handler != null) {
                handler.removeMessages(what);
            }
        }catch (Exception e){
            L.w("sendMessage2Handler fail " +e.toString());
        }
    }


    private void sendMessage(Message message, long delay) {
        try {
            if (handler != null) {
                if (delay == 0) {
                    handler.sendMessage(message);
                } else {
                    handler.sendMessageDelayed(message, delay);
                }
            }
        }catch (Exception e){
            L.w("sendMessage2Handler fail " + e.toString());
        }
    }

    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 1:
                        ContentStateInfo info = (ContentStateInfo) message.obj;
                        handleState(info);
                        return true;
                    case 2:
                        downloadContent();
                        return true;
                    case 3:
                        byte[] data = (byte[]) message.obj;
                        handleContentData(data);
                        return true;
                    case 4:
                        handleDownloadFailure();
                        return true;
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * The change is queued rather than applied, so it takes effect in order with pending downloads
     * and results.
     */
    public void updateState(ContentStateInfo info){
        Message msg1 = Message.obtain();
        msg1.what = 1;
        msg1.obj = info;
        sendMessage(msg1, 0);
    }

    private void sendFrameData(ByteBuffer data){
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = data.array();
        sendMessage(msg, 0);
    }

    /**
     * Checks run in this order: state, content type, completeness, slice decoding. A result
     * arriving after a stop is dropped without scheduling. An unsupported type returns to idle and
     * resets the listener. Any other rejection resets originSeq to -1 and polls again.
     */
    private void handleContentData(byte[] data){
        if( !state.equals("CONTENT_STATE_RECEIVING")) {
            L.i("handleContentData frame data is not valid");
            return;
        }
        // parseZip may clear contentSupported through parseMetadata, so the flag is read only
        // after parsing.
        ContentFrame frame = parseZip(data);
        if(!contentSupported){
            L.i("unsupport content Type");
            state = "CONTENT_STATE_IDLE";
            if(listener!=null)
                listener.onReset();
            return;
        }
        if(frame== null || !frame.isComplete()){
            L.i("handleContentData frame info is not valid");
            originSeq = -1;
            scheduleNextRequest();
            return;
        }
        if (!validateFrame(frame)) {
            L.i("handleContentData fail to process content slices");
            originSeq = -1;
            scheduleNextRequest();
            return;
        }

        if( listener !=null) {
            // The matrix is the manager's own grid, which the next fillMatrix overwrites.
            listener.onFrameDecoded(frame, sliceManager.getMatrix());
        }
        originSeq = frame.getMetadata().getSeq();
        scheduleNextRequest();
    }

    /**
     * checkValid also counts grid cells kept from earlier frames.
     */
    private boolean validateFrame(ContentFrame frame) {
        return sliceManager.fillMatrix(frame) && sliceManager.checkValid();
    }

    /**
     * Reads metadata.txt as JSON metadata and each .jpg entry into the data map by entry name, and
     * skips other entries. Any exception returns null. Unreadable metadata leaves it null, which
     * isComplete rejects.
     */
    private ContentFrame parseZip(byte[] data){
        ContentFrame frame = null;
        ZipInputStream zipStream =  null;
        try{
            HashMap<String, byte[]> contentSlices = new HashMap<String, byte[]>();
            frame = new ContentFrame();
            frame.setData(contentSlices);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            zipStream = new ZipInputStream(inputStream);
            ZipEntry entry;
            String name;
            while((entry= zipStream.getNextEntry())!= null){
                name = entry.getName();
                if(name.equals("metadata.txt")) {
                    ByteArrayOutputStream metadata = new ByteArrayOutputStream();
                    int nRead;
                    while ((nRead = zipStream.read(buffer, 0, buffer.length)) > 0) {
                        metadata.write(buffer, 0, nRead);
                    }
                    ContentFrameMetadata metainfo = parseMetadata(metadata.toByteArray());
                    if(metainfo!=null)
                        frame.setMetadata(new FrameMetadata(metainfo));
                    else
                        frame.setMetadata(null);
                }
                else if(name.endsWith(".jpg")){
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    int nRead;
                    while ((nRead = zipStream.read(buffer, 0, buffer.length)) > 0) {
                        content.write(buffer, 0, nRead);
                    }
                    frame.getData().put(name, content.toByteArray());
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            frame = null;
        }
        finally {
            if(zipStream !=null) {
                try {
                    zipStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return frame;
    }



    /**
     * Appends originSeq to the prepared URL, so the first request ends in origin_seq=-1. The
     * callback never changes state itself; it queues message 3 or 4, so results are handled on the
     * handler like every other step.
     */
    private void downloadContent(){
        try{
            lastRequestTime= SystemClock.elapsedRealtime();
            URI uri = new URI(urlBuilder.toString() + originSeq);
            L.i(urlBuilder.toString() + originSeq);
            android.http.HttpRequest<ByteBuffer> request = new android.http.ByteBufferRequest(uri);
            request.setSecurityKey(key);
            HttpConnector.postExecute(request, new HttpConnector.Callback() {
                @Override public void onResult(android.http.HttpResult result) {
                    if (result.isSuccess()) {
                        if(result.getBody() instanceof ByteBuffer) {
                            ByteBuffer data = (ByteBuffer) result.getBody();
                            sendFrameData(data);
                        } else {
                            // polling goes on as after a failed download
                            sendDownloadFailure();
                        }
                    }else{
                        L.i("on down failed, resp = " + result.toString());
                        sendDownloadFailure();
                    }
                }
                @Override public void onException(Exception exception) {
                    L.i("on down exception");
                    exception.printStackTrace();
                    sendDownloadFailure();
                }
            }, key);
        }catch(Exception e){
            e.printStackTrace(); 
            sendDownloadFailure();
        }
    }

    /**
     * A null or unchanged state is ignored, so repeating a state neither restarts polling nor
     * resets originSeq. Any non-idle state restarts polling, but data is only accepted in
     * CONTENT_STATE_RECEIVING.
     */
    private void handleState(ContentStateInfo state){
            L.i("handleCRXState " + state);
            if(state==null){
                L.w("ContentRecvInfo is null");
                return;
            }
            if (this.state.equals(state.getState())) {
                L.i("ContentRecvInfo state is not changed!");
                return;
            }
            this.state = state.getState();
            if( "CONTENT_STATE_IDLE".equals(state.getState())  ) {
                stopReceiving();
            }else{
                startReceiving(state);
                contentSupported = true;
            }
    }

    /**
     * The envelope's type must be frames, and its data holds the frame metadata. Returns null on
     * another type, missing data or a parse exception.
     */
    private ContentFrameMetadata parseMetadata(byte[] in) {
        ContentFrameMetadata frameMetadata = null;
        try {
            MetadataEnvelope meta = JsonUtil.toObject(ByteBuffer.wrap(in), MetadataEnvelope.class);
            if(meta == null)
                return null;
            String type = meta.getType();
            if(!type.equals("frames")) {
                L.i("invalid content type " + type);
                contentSupported = false;
                 return null;
            }
            if(meta.getData()!=null)
                frameMetadata = JsonUtil.toObject(meta.getData(), ContentFrameMetadata.class);
            L.i("metadata " + frameMetadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frameMetadata;
    }

    private void sendDownloadFailure() {
        Message msg1 = Message.obtain();
        msg1.what = 4;
        sendMessage(msg1, 0);
    }

    /**
     * Replaces any queued download with one 300 ms later, starting again from origin_seq=-1.
     */
    private void startReceiving(ContentStateInfo state) {
        L.i("startCRX " + state);
        key = state.getKey();
        resId = state.getResId();
        serverUrl = state.getServerUrl();
        urlBuilder.setLength(0);
        urlBuilder.append(serverUrl).append("/content_server/v1/getcontent");
        urlBuilder.append("?res_id=").append(resId);
        urlBuilder.append("&user_id=");
        urlBuilder.append(userId);
        urlBuilder.append("&platform=android");
        urlBuilder.append("&origin_seq=");
        originSeq = -1;
        removeMessages(2);
        Message msg1 = Message.obtain();
        msg1.what = 2;
        sendMessage(msg1, 300);
    }

    /**
     * A failure always restarts from origin_seq=-1. Retries repeat every 300 ms only while
     * receiving, so an idle state ends the loop.
     */
    private void handleDownloadFailure(){
        L.i("down load failed");
        originSeq = -1;
        if( state.equals("CONTENT_STATE_RECEIVING")) {
            Message msg1 = Message.obtain();
            msg1.what = 2;
            sendMessage(msg1, 300);
        }else {
            L.i("handleDownloadFailure on idle state, ignore");
        }
    }

    /**
     * Example: if the last request went out at 1000 ms and this runs at 1100 ms, diff is 100 and
     * the next download waits 200 ms. At 1300 ms or later, or if the clock has not moved forward,
     * it waits 1 ms.
     */
    private void scheduleNextRequest(){
        if( !state.equals("CONTENT_STATE_RECEIVING"))
            return;
        //back pressure: keep at least 300 ms between requests
        long delay= 1;
        long current= SystemClock.elapsedRealtime();
        if(current>lastRequestTime) {
            long diff = current-lastRequestTime;
            if (diff < 300)
                delay=300-diff;
        }
        lastRequestTime= current;
        Message msg1 = Message.obtain();
        msg1.what = 2;
        sendMessage(msg1, delay);
    }
}
