/*
 * Process-wide singleton holding the SDK configuration, the component registry and the session
 * state. The constructor registers the WINGA components; load then reads the assets file, sets the
 * sdk.* fields, and adds or replaces components from component.* keys in file order. Lookups go by
 * module first, then platform. Login and game-role state lives in memory. The patch values are
 * read from SharedPreferences and setLoginFlowType also saves there, and both need the context
 * stored by load.
 */
package com.wa.sdk.core;

import android.content.Context;

import com.wa.sdk.WAConstants;
import com.wa.sdk.common.WAConfig;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * 类：{@code WASdkProperties}
 * </p>
 * 描述：SDK配置和运行状态。配置来自宿主应用assets中的wa_sdk.properties：
 * <pre>
 * sdk.appId=        sdk.appKey=       sdk.baseUrl=   (no trailing slash)
 * sdk.type=0|1      (0 FR, 1 CN)      sdk.channel=   (cps channel, may be empty)
 * sdk.debug=true|false                sdk.id=        sdk.fingerId=
 * component.&lt;PLAF&gt;.&lt;MODULE&gt;=&lt;class name&gt;   (registered in file order)
 * </pre>
 * The WINGA components are known to the SDK and registered before the host's.
 */
public final class WASdkProperties {
    private static final String PROPERTIES_FILE = "wa_sdk.properties";
    private static final String COMPONENT_PREFIX = "component.";
    private static final String OS = "android";

    private static final WASdkProperties INSTANCE = new WASdkProperties();

    /** module -> (plaf -> component), both in registration order */
    private final Map<String, Map<String, WAComponent>> components = new LinkedHashMap<>();

    /**
     * Null until load; the patch getters and setLoginFlowType check it before touching
     * SharedPreferences.
     */
    private Context appContext;
    /**
     * These defaults stay in effect when the file is missing or a key is absent.
     */
    private String sdkAppId = "";
    private String sdkAppKey = "";
    private String sdkRequestBaseUrl = "";
    private int sdkType = WAConstants.WA_SDK_TYPE_FR;
    private String channel = "";
    private boolean debugMode = false;
    private String sdkId = "";
    private String sdkFingerId = "";
    private String clientId = "";
    private boolean initialized = false;

    /**
     * "-1" marks that no user is logged in; setUserId and logout keep the field non-null.
     */
    private String userId = "-1";
    private int loginFlowType = WAConstants.LOGIN_FLOW_TYPE_DEFAULT;
    private String serverId = "";
    private String gameUserId = "";
    private String level = "";

    private WASdkProperties() {
        register(WAConstants.CHANNEL_WA, WAConstants.MODULE_CORE, "com.wa.sdk.wa.core.WASdkCore");
        register(WAConstants.CHANNEL_WA, WAConstants.MODULE_COMMON, "com.wa.sdk.wa.common.WASdkCommon");
        register(WAConstants.CHANNEL_WA, WAConstants.MODULE_USER, "com.wa.sdk.wa.user.WASdkUser");
        register(WAConstants.CHANNEL_WA, WAConstants.MODULE_PAY, "com.wa.sdk.wa.pay.WASdkPay");
        register(WAConstants.CHANNEL_WA, WAConstants.MODULE_TRACK, "com.wa.sdk.wa.track.WASdkTrack");
    }

    public static WASdkProperties getInstance() {
        return INSTANCE;
    }

    /**
     * 加载assets中的wa_sdk.properties，文件缺失时保留默认值
     */
    void load(Context context) {
        appContext = context.getApplicationContext();
        final Map<String, String> ordered = new LinkedHashMap<>();
        // Properties.load calls put for each key in file order, so this override copies the
        // entries into an insertion-ordered map; a key repeated in the file keeps its first
        // position but its last value.
        Properties properties = new Properties() {
            @Override
            public synchronized Object put(Object key, Object value) {
                // Properties itself forgets the file order, which is the registration order.
                ordered.put((String) key, (String) value);
                return super.put(key, value);
            }
        };
        // try-with-resources closes the asset stream; a missing file is logged, and the defaults
        // are read back below.
        try (InputStream in = context.getAssets().open(PROPERTIES_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            LogUtil.e("WA_INTERFACE_1.1.4", "Load " + PROPERTIES_FILE + " failed: " + LogUtil.getStackTrace(e));
        }
        sdkAppId = properties.getProperty("sdk.appId", "");
        sdkAppKey = properties.getProperty("sdk.appKey", "");
        sdkRequestBaseUrl = properties.getProperty("sdk.baseUrl", "");
        // Properties strips leading but not trailing blanks from values, hence the trim before
        // parsing.
        sdkType = Integer.parseInt(properties.getProperty("sdk.type", "0").trim());
        channel = properties.getProperty("sdk.channel", "");
        // parseBoolean ignores case and reads anything other than "true" as false.
        debugMode = Boolean.parseBoolean(properties.getProperty("sdk.debug", "false").trim());
        sdkId = properties.getProperty("sdk.id", "");
        sdkFingerId = properties.getProperty("sdk.fingerId", "");
        for (Map.Entry<String, String> entry : ordered.entrySet()) {
            // Only keys of exactly three dot-separated parts count: component.X.core registers
            // platform X for module core, while component.X.core.extra is ignored.
            String[] names = entry.getKey().split("\\.");
            if (entry.getKey().startsWith(COMPONENT_PREFIX) && names.length == 3) {
                register(names[1], names[2], entry.getValue().trim());
            }
        }
    }

    private void register(String plaf, String module, String className) {
        Map<String, WAComponent> byPlaf = components.get(module);
        if (null == byPlaf) {
            byPlaf = new LinkedHashMap<>();
            components.put(module, byPlaf);
        }
        // Registering a platform again for a module replaces the class but keeps the original
        // position, so a file entry for a WINGA component changes what is loaded, not when it
        // initializes.
        byPlaf.put(plaf, new WAComponent(plaf, module, className));
    }

    public WAComponent getComponent(String plaf, String module) {
        Map<String, WAComponent> byPlaf = components.get(module);
        return null == byPlaf ? null : byPlaf.get(plaf);
    }

    /**
     * @return 该模块已注册的组件（以plaf为键，按注册顺序），不会为null
     */
    public Map<String, WAComponent> getComponentsByModule(String module) {
        Map<String, WAComponent> byPlaf = components.get(module);
        // Gives the live registry map when the module exists, otherwise a new empty map, so
        // callers can iterate without a null check.
        return null == byPlaf ? new LinkedHashMap<String, WAComponent>() : byPlaf;
    }

    public boolean isComponentSupported(String plaf, String module) {
        return null != getComponent(plaf, module);
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    public String getSdkRequestBaseUrl() {
        return sdkRequestBaseUrl;
    }

    public int getSDKType() {
        return sdkType;
    }

    /**
     * Only for tests in this package: runs the SDK as another host type after load.
     */
    void setSDKType(int sdkType) {
        this.sdkType = sdkType;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * A call made before initialize is overwritten when load reads sdk.debug.
     */
    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getOS() {
        return OS;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkFingerId() {
        return sdkFingerId;
    }

    public int getPatchId() {
        // Reads the saved patch id from the config preferences on each call; returns 0 when
        // nothing is saved or load has not run.
        return null == appContext ? 0 : WASharedPrefHelper.newInstance(appContext, WAConfig.SHARE_PRE_CONFIG).getInt(WAConfig.SP_KEY_PATCH_ID, 0);
    }

    public int getPatchVersion() {
        return null == appContext ? 0 : WASharedPrefHelper.newInstance(appContext, WAConfig.SHARE_PRE_CONFIG).getInt(WAConfig.SP_KEY_PATCH_VERSION, 0);
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Set by WACoreProxy.initialize from the WINGA core before the cores initialize; it stays
     * empty until then, or for good if that core is missing.
     */
    void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * @return 当前登录的WA用户ID，未登录时为"-1"，不会为null
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Null or empty input is stored as "-1", which isLogin treats as logged out: setUserId("")
        // makes isLogin return false.
        this.userId = StringUtil.isEmpty(userId) ? "-1" : userId;
    }

    public boolean isLogin() {
        return !"-1".equals(userId);
    }

    /**
     * 登出，清除登录状态
     */
    public void logout() {
        // Only memory is reset; the flow type saved by setLoginFlowType stays in the login
        // preferences.
        userId = "-1";
        loginFlowType = WAConstants.LOGIN_FLOW_TYPE_DEFAULT;
    }

    public int getLoginFlowType() {
        return loginFlowType;
    }

    /**
     * 设置登录接口类型，同时保存到登录配置中
     */
    public void setLoginFlowType(int type) {
        loginFlowType = type;
        // Without a context from load, the type is kept in memory only.
        if (null != appContext) {
            WASharedPrefHelper.newInstance(appContext, WAConfig.SHARE_PRE_LOGIN_CONFIG).saveInt(WAConfig.SP_KEY_LOGIN_FLOW, type);
        }
    }

    void setGameRole(String serverId, String gameUserId, String level) {
        this.serverId = serverId;
        this.gameUserId = gameUserId;
        this.level = level;
    }

    public boolean isOnServer() {
        // A null or empty server id, as before setGameRole is called, counts as not on a server.
        return !StringUtil.isEmpty(serverId);
    }

    public String getServerId() {
        return serverId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getLevel() {
        return level;
    }
}
