package taltetra.videoplayerplus.store.helpers;

import taltetra.videoplayerplus.store.managers.UserManager;

/**
 * The purchase check in front of the subscribers' tools.
 */
public abstract class SubscriptionHelper {

    /**
     * True while the user is not a subscriber: the tools stay locked and the store is offered.
     */
    public static boolean needBlock() {
        // The flag is read on every call, so a change to subscriber applies at once.
        return !UserManager.get().subscriber;
    }
}
