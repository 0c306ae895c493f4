/*
 * A request that holds no fields of its own beyond type 1.
 */
package vulture.module.sharing.message;

/**
 * Asks the board for all lines of its current page, which come back as type 1 messages.
 */
public class GetLinesMessage extends BaseMessage {

    public GetLinesMessage() {
        super(1);
    }
}
