/*
 * Adapts CallModule.isNotCallThread to the engine's CallThreadChecker interface, so the engine can
 * ask whether the current thread is the call looper. CallModule passes it to the engine only when
 * conferenceEnabled is set.
 */
package com.valvirex.sdk.module;

import vulture.module.call.CallThreadChecker;

final class InCallChecker implements CallThreadChecker {

    private final CallModule callModule;

    private InCallChecker(CallModule callModule) {
        this.callModule = callModule;
    }

    public static CallThreadChecker create(CallModule callModule) {
        return new InCallChecker(callModule);
    }

    @Override
    public boolean isNotCallThread() {
        return callModule.isNotCallThread();
    }
}
