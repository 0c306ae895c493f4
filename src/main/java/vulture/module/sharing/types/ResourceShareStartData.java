/*
 * A read-only holder. action and url have getters but no setters or constructor arguments, so both
 * start as null.
 */
package vulture.module.sharing.types;

/**
 * The start data of a shared whiteboard: the action ("start" or "stop") and the board's socket url.
 */
public class ResourceShareStartData {

    private String action;
    private String url;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
