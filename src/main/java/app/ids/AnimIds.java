/*
 * Four animation ids kept as compile-time constants, grouped as two enter and exit pairs for
 * overridePendingTransition.
 */
package app.ids;

/**
 * Animation resource ids, in overridePendingTransition order.
 */
public final class AnimIds {
  /**
   * Four consecutive ids, one apart. Keep them as fixed constants.
   */
  public static final int openEnterAnim = 2130771984;

  public static final int openExitAnim = 2130771985;

  public static final int closeEnterAnim = 2130771986;

  public static final int closeExitAnim = 2130771987;
}
