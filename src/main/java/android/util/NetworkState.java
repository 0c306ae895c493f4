/*
 * Immutable value of a network type and its connectivity, compared by value so that a repeated
 * report can be recognised as the same state.
 */
package android.util;

/**
 * What the call layer needs to know of the active network. Equal when type and availability are.
 */
public class NetworkState {
    private final int type;
    private final boolean available;

    public NetworkState(int type, boolean available) {
        this.type = type;
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState other = (NetworkState) o;
        return type == other.type && available == other.available;
    }

    @Override
    public int hashCode() {
        // Distinct states hash apart: type 1 unavailable gives 2, type 1 available gives 3, and
        // type 0 available gives 1.
        return type * 2 + (available ? 1 : 0);
    }

    @Override
    public String toString() {
        return "NetworkState{type=" + type + ", available=" + available + "}";
    }
}
