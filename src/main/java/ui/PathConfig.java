/*
 * Relative folder names; SIGN_PATH is joined from ROOT_PATH once, when the class loads.
 */
package ui;

public  class PathConfig {
    public static String ROOT_PATH="examplesoft/";
    public static String MATERIAL_PATH="material/";
    public static String FACE_PATH="face/";
    public static String SIGN_PATH=ROOT_PATH+"signs/";
}
