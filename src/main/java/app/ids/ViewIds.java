/*
 * Holds two int view id constants.
 */
package app.ids;

/**
 * View resource ids.
 */
public final class ViewIds {
  public static final int firstId = 2131296314;

  public static final int secondId = 2131296315;
}
