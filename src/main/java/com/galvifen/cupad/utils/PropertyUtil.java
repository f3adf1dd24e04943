/*
 * Reads key-value settings from properties files bundled in the app's assets. When the file cannot
 * be opened or parsed, or the key is absent, it falls back to a default the caller supplies.
 * getRemoteUrl uses this to get the server base address.
 */
package com.galvifen.cupad.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil {
    /**
     * 获取远程服务url地址
     * @param context 上下文
     */
    public static String getRemoteUrl(Context context){
        return getPropertyValue(context, "app.properties", "appRemoteUrl", "http://apis.remote.example:37218");
    }

    public static Properties getProperties(Context context, String propFileName){
        Properties props = new java.util.Properties();
        try {
            InputStream in = context.getAssets().open(propFileName);
            props.load(in);
        } catch (Exception e) {
            // Null rather than an empty set tells getPropertyValue the file was missing or
            // unreadable.
            props = null;
        }
        return props;
    }

    /**
     * 获取配置文件中指定key的值
     * @param defaultValue 默认值，当keyName不存在时返回
     */
    public static String getPropertyValue(Context context, String propFileName, String keyName, String defaultValue) {
        String keyValue = defaultValue;
        Properties props = getProperties(context, propFileName);
        if(props != null){
            keyValue = props.getProperty(keyName, defaultValue);
        }
        return keyValue;
    }
}
