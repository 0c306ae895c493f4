/*
 * Stand-in (stubs/) for the native call engine's JNI listener. The engine stand-in posts its
 * events on the bus itself, so this only holds the roster info type.
 */
package vulture.module.call.sdk;

import android.util.LooperThread;

import com.valvirex.eventbus.RxBus;

import vulture.module.call.CallController;

public class CallSdkJniListener {
    public CallSdkJniListener(LooperThread callThread, CallController callEngine, RxBus rxBus) {
    }

    /**
     * Who shares content and who speaks, as the engine reports them with the roster.
     */
    public static class PostRosterInfo {
        private final int contentSenderPid;
        private final int activeSpeakerPid;

        public PostRosterInfo(int contentSenderPid, int activeSpeakerPid) {
            this.contentSenderPid = contentSenderPid;
            this.activeSpeakerPid = activeSpeakerPid;
        }

        public int getContentSenderPid() {
            return contentSenderPid;
        }

        public int getActiveSpeakerPid() {
            return activeSpeakerPid;
        }
    }
}
