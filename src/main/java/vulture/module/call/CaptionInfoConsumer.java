package vulture.module.call;

import com.valvirex.sdk.model.AICaptionInfo;

import io.reactivex.functions.Consumer;

/**
 * Hands a received caption info, together with the captured one, to the controller.
 */
@lombok.AllArgsConstructor(staticName = "create")
final class CaptionInfoConsumer implements Consumer<AICaptionInfo> {

    private final CallController controller;
    private final AICaptionInfo captionInfo;

    @Override
    public void accept(AICaptionInfo latestCaptionInfo) {
        // The captured caption info goes first and the newly emitted one second, matching
        // updateCaptionInfo's parameters.
        CallController.updateCaptionInfo(controller, captionInfo, latestCaptionInfo);
    }
}
