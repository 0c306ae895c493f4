/*
 * Loads a properties file from the app's assets into one static Properties object and answers
 * lookups from it; init or initFromFile must run before getProperty.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统讯响配置文件
 */

public abstract class PropertiesUtils {
    private static Properties properties;
    private static boolean inited;

    private static Properties loadProperties(Context context, String file) {
        Properties props = new Properties();
        InputStream input = null;
        try {
            input = context.getAssets().open(file);
            props.load(input);
        } catch (IOException e) {

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return props;
    }

    public static String getProperty(String propertyName) {
        if(properties == null && !inited){
            throw new RuntimeException("AcmePropertiesUtilsis not inited,please init this in the Application.onCreate");
        }
        // A null or empty name returns null without consulting the loaded properties.
        return  !TextUtils.isEmpty(propertyName) ? properties.getProperty(propertyName) : null;
    }

    public static void init(Context context){
        initFromFile(context,"config.properties");
    }

    /**
     * Synchronized so concurrent initializations do not interleave; a call that passes the inited
     * check replaces the loaded properties.
     */
    public static synchronized void initFromFile(Context context,String configFile){
        if(inited){
            throw new RuntimeException("AcmePropertiesUtilscan only init once");
        }
        properties = loadProperties(context, configFile);
    }

}
