package vulture.module.call;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Hands a received roster list, together with the captured call state, to the controller.
 */
@lombok.AllArgsConstructor(staticName = "create")
final class RosterListConsumer implements Consumer<ArrayList> {

    private final CallController controller;
    private final boolean audioEnabled;
    private final boolean videoEnabled;
    private final boolean screenSharing;
    private final int mode;
    private final ArrayList rosters;

    @Override
    public void accept(ArrayList rosterInfos) {
        // Passes the call state captured at creation together with the newly emitted list; the
        // argument order must match CallController.updateRosters.
        CallController.updateRosters(controller, audioEnabled, videoEnabled, screenSharing, mode, rosters, rosterInfos);
    }
}
