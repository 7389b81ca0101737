/*
 * Reads key/value settings from the LKConfig.xml asset and serves them to the rest of the SDK.
 * getValue parses the file into configMap on first use, storing each tag attribute under the key
 * "tag_attribute". The named getters are thin lookups over that map, and some turn "0"/"1" flags
 * into booleans. getAK prefers the access key from the stored point config and falls back to the
 * file. Parsing needs LinkingSDK's application to be set, because the asset is opened through it.
 */
package com.lk.sdk.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Xml;

import com.lk.sdk.LinkingSDK;
import com.lk.sdk.ut.LinkingPreferencesUtil;
import com.lk.sdk.ut.LogUtil;
import com.lk.sdk.ut.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

public class ConfigManager {

    private static final String TAG = ConfigManager.class.getName();

    private static final String CONFIG_NAME = "LKConfig.xml";

    private Map<String, String> configMap = new HashMap<>();

    private volatile static ConfigManager mInstance; //声明成 volatile


    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    public String getGoogleClientId() {
        return getValue("google", "clientId");
    }

    /**
     * 获取浮窗广告配置信息
     */
    public String getFloatAdConfig() {
        return getValue("floatAd", "config");
    }
    /**
     * 获取googlepay配置参数
     */
    public String getGooglePayItemsConfig() {
        return getValue("googlePay", "config");
    }
    /**
     * 获取游戏配置参数
     */
    public String getGameConfig() {
        return getValue("game", "config");
    }

    public String getGameChannel() {
        return getValue("game", "channel");
    }

    /**
     * Inverted flag: true for every adAuto value except "0".
     */
    public boolean getADAuto() {
        return !StringUtils.isEquals(getValue("game", "adAuto"),"0");
    }

    public String getSDKVersion() {
        return getValue("sdk", "version");
    }

    public boolean hideChangeAccount() {
        return StringUtils.isEquals(getValue("sdk", "changeAccount"), "0");
    }

    public String getBuglyAppId() {
        return getValue("bugly", "appId");
    }
    /**
     * The stored point config key wins when it is present and non-empty; otherwise the value comes
     * from the ak tag's value attribute in the file.
     */
    public String getAK() {
        if(LinkingPreferencesUtil.single().getPoint_config() != null &&
                LinkingPreferencesUtil.single().getPoint_config().getLk() != null &&
                StringUtils.isNoEmpty(LinkingPreferencesUtil.single().getPoint_config().getLk().getAk())) {
            return LinkingPreferencesUtil.single().getPoint_config().getLk().getAk();
        }
        return getValue("ak", "value");
    }

    public boolean isTest() {
        return StringUtils.isEquals(getValue("sdk", "test"),"1");
    }

    /**
     * Loading runs before the null check, and an empty map triggers a fresh parse, so a missing or
     * empty asset is read again on every call. Both parts are trimmed, so getValue(" game ",
     * "channel") finds "game_channel". An absent key gives null, while a null argument gives "".
     */
    public String getValue(String label, String name) {
        if(configMap == null || configMap.size()<=0) {
            configMap = readXML2Map();
        }
        if(label == null || name == null) return "";

        return configMap.get(label.trim().concat("_").concat(name.trim()));
    }

    /**
     * 解析LKConfig.xml为Map对象
     */
    public Map<String, String> readXML2Map() {
        InputStream inputStream = null;
        Map<String, String> configMap = new HashMap<String, String>();
        String name ="";
        int attrsCount = 0;
        try {
            inputStream = LinkingSDK.getInstance().mApplication.getAssets().open(CONFIG_NAME);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // Only start tags are read: their attributes become entries and element text
                    // is ignored. A later tag with the same name and attribute overwrites the
                    // earlier entry, so with two game tags that both have a config attribute, the
                    // second value is kept.
                    case XmlPullParser.START_TAG:
                        name = xmlPullParser.getName();
                        attrsCount = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < attrsCount; i++) {
                            if (configMap == null) {
                                configMap = new HashMap<>();
                            }
                            configMap.put(name + "_" + xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            inputStream.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "解析xml失败" + e.toString());
        }
        return configMap;
    }

    /**
     * Finds the first APK entry whose path starts with "META-INF/" plus prefix and returns the
     * text after its last underscore. With prefix "ch" and entry "META-INF/ch_main_7", the result
     * is "7". No match or an I/O error gives "-0". A match with no underscore returns the whole
     * entry name, because lastIndexOf gives -1 and the substring then starts at 0.
     */
    private static String getBindInfoFromApk(Context context, String prefix) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try{
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if(entryName.startsWith("META-INF/"+ prefix)){
                    ret = entryName;
                    break;
                }
            }
        }catch(IOException e){
            e.printStackTrace();
        }finally {
            if(zipfile != null){
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!"".equals(ret)){
            return ret.substring(ret.lastIndexOf("_") + 1);
        }
        return "-0";
    }

}
