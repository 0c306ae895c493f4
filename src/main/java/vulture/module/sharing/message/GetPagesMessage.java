/*
 * A request that holds no fields of its own beyond type 7.
 */
package vulture.module.sharing.message;

/**
 * Asks the board for its page list, which comes back as a type 7 message.
 */
public class GetPagesMessage extends BaseMessage {

    public GetPagesMessage() {
        super(7);
    }
}
