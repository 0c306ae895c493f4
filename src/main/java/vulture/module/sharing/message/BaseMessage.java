/*
 * Base of the whiteboard socket messages. Each subclass passes its code to the constructor, and no
 * shown method changes it afterwards.
 */
package vulture.module.sharing.message;

/**
 * A message on the whiteboard socket. Its type tells what it carries: 0 opens a board, 1 holds
 * lines, 7 lists the pages.
 */
public class BaseMessage {

    private int type;

    public BaseMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
