package vulture.module.call;

import io.reactivex.functions.Consumer;

import vulture.module.call.sdk.CallSdkJniListener;

/**
 * Hands a received roster info, together with the captured one, to the controller.
 */
@lombok.AllArgsConstructor(staticName = "create")
final class RosterInfoConsumer implements Consumer<CallSdkJniListener.PostRosterInfo> {

    private final CallController controller;
    private final CallSdkJniListener.PostRosterInfo rosterInfo;

    @Override
    public void accept(CallSdkJniListener.PostRosterInfo latestRosterInfo) {
        // The captured info goes first and the newly emitted one second; keep this order in line
        // with updateRosterInfo.
        CallController.updateRosterInfo(controller, rosterInfo, latestRosterInfo);
    }
}
