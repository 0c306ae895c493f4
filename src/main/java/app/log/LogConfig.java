/*
 * Holds the two directory names that init joins into the log path.
 */
package app.log;

public class LogConfig {


  /**
   * 日志根目录名
   */
  public static String baseDir = "acmecorp/";

  /**
   * 日志文件所在的目录名
   */
  public static  String logFolder = "log";

}
