/*
 * A type 7 reply, which uses the same code as the page request. p and c have no setters, so they
 * start as null and 0.
 */
package vulture.module.sharing.message;

import java.util.List;

/**
 * The board's pages (p) and the index of the current one (c).
 */
public class PageListMessage extends BaseMessage {

    private List<String> p;
    private int c;

    public PageListMessage() {
        super(7);
    }

    public List<String> getP() {
        return p;
    }

    public int getC() {
        return c;
    }
}
