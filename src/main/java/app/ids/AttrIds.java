package app.ids;

/**
 * Attribute resource ids.
 */
public final class AttrIds {
  /**
   * Four consecutive ids, one apart. Keep them as fixed constants.
   */
  public static final int firstId = 2130771984;

  public static final int secondId = 2130771985;

  public static final int thirdId = 2130771986;

  public static final int fourthId = 2130771987;
}
