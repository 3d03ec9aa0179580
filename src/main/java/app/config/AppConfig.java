/*
 * Holds constant asset file names, a default configuration written as a JSON string literal,
 * process-wide static fields holding runtime configuration, and fixed service endpoint addresses.
 * The final class has no methods, so each value is read directly through static access.
 */
package app.config;

/**
 * Configuration values and endpoints.
 */
public final class AppConfig {

    /** Settings asset file name. */
    public static final String SETTING_FILE_NAME = "yl_setting.json";

    /** Default splash image asset. */
    public static final String SPLASH_IMAGE_NAME = "yl_splash.png";

    /**
     * Default config (JSON).
     */
    public static final String DEFAULT_CONFIG_JSON = "{" +
            "\"gid\": \"10000\", \"adid\": \"1\", \"game_version\": \"1\"" +
            ", \"code_version\": \"1.0\"" +
            ", \"partner_mark\": \"samplepartner\"" +
            ", \"channel_mark\": \"1\"" +
            ", \"class_name\": \"Yingli\"" +
            "}";

    /**
     * These are mutable, process-wide fields shared by all callers. currencyCode defaults to CNY
     * and version to "1".
     */
    public static String version = "1";
    /**
     * appId and the fields after it have no initializer, so they stay null until some code assigns
     * them, and readers must allow for null.
     */
    public static String appId;
    public static String appKey;
    public static String gameVersion;
    public static String partnerMark;
    public static String className;
    public static String codeVersion;
    public static String channelMark;
    public static String currencyCode = "CNY";

    /**
     * The pay H5 host and contract page use plain http, while the API and platform endpoints use
     * https.
     */
    public static final String PAY_H5_HOST = "http://h5pay.studio.example";
    /**
     * Both API bases end in a slash, so a relative path can be appended directly.
     */
    public static final String USER_API_BASE = "https://api.studio.example/user/api/";
    public static final String PAY_API_BASE = "https://api.studio.example/pay/api/";
    public static final String CONTRACT_URL = "http://www.studio.example/service/contract_en.html";
    /**
     * The platform URLs have no trailing slash, so appending a path would need a separator.
     */
    public static final String USER_PLATFORM_URL = "https://api.studio.example/user/platform/user";
    public static final String ORDER_PLATFORM_URL = "https://api.studio.example/pay/platform/order";
    public static final String GOOGLE_NOTIFY_URL = "https://api.studio.example/pay/platform/google_notify";
}
