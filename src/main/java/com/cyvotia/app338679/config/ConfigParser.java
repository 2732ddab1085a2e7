/*
 * Template for building an AppConfig from JSON. Subclasses supply openStream and finishLoad and
 * may override prepare. loadConfig does not call prepare, so callers must call it first when the
 * subclass builds state there. loadConfig reads the device id, parses the stream, and fills
 * fields. Required sections and fields throw; optional ones are each guarded. finishLoad always
 * receives the stream and root, which are null if opening or parsing failed.
 */
package com.cyvotia.app338679.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.util.JsonUtil;
import com.cyvotia.app338679.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigParser {

    /**
     * Default hook does nothing; RemoteConfigParser uses it to build its cache path and URL.
     */
    public void prepare(Context context) { }
    public abstract InputStream openStream(Context context) throws IOException;
    public abstract void finishLoad(Context context, InputStream stream, JSONObject root) throws IOException;
    
    
    public final AppConfig loadConfig(Context context) throws IOException, JSONException {
        AppConfig config = new AppConfig();
        JSONObject root = null;
        InputStream stream = null;
        
        // Read before the stream opens, so a failure here skips finishLoad entirely.
        TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        config.setDeviceId(t.getDeviceId());

        try {
            stream = openStream(context);
            root = JsonUtil.readJson(stream);

            // getJSONObject throws JSONException when "application" is missing, which aborts the
            // whole load.
            JSONObject app = root.getJSONObject("application");

            // read host and appId
            config.setHost(JsonUtil.getStringOrEmpty(root, "cyvotia_host").trim());
            // "pk" must be integer text; " 12 " trims to 12, while empty or non-numeric text
            // throws NumberFormatException out of loadConfig.
            config.setAppId(Integer.parseInt(JsonUtil.getStringOrEmpty(app, "pk").trim()));
            config.setDisplayName(JsonUtil.getStringOrEmpty(app, "display_name").trim());
            config.setVersion(JsonUtil.getStringOrEmpty(app, "version_no").trim());
            config.setUser(JsonUtil.getStringOrEmpty(app, "user").trim());
            // Missing or JSON-null keys give false, overriding AppConfig's default of true.
            config.setSocializeEnabled((app.has("socialize_enabled") && !app.isNull("socialize_enabled")) ? app.getBoolean("socialize_enabled") : false);
            config.setSocializeConsumerKey(getOptionalString(app, "socialize_consumer_key"));
            config.setSocializeConsumerSecret(getOptionalString(app, "socialize_consumer_secret"));

            if (root.has("third_party_auths") && !root.isNull("third_party_auths")) {
                JSONArray auths = root.getJSONArray("third_party_auths");
                if (auths.length() > 0) {
                    // Each entry needs an object at index i, or getJSONObject throws and ends the
                    // load.
                    for (int i = 0; i < auths.length(); i++) {
                        JSONObject a = auths.getJSONObject(i);
                        if (a.has("fields") && !a.isNull("fields")) {
                            JSONObject authInfo = a.getJSONObject("fields");
                            if (authInfo.has("company") && !authInfo.isNull("company")) {
                                String company = JsonUtil.getStringOrEmpty(authInfo, "company").trim();
                                if (company.length() > 0) {
                                    // Only company 1 stores a key; other numbers are ignored, and
                                    // a later matching entry overwrites an earlier one.
                                    // Non-numeric company text throws NumberFormatException.
                                    switch (Integer.parseInt(company)) {
                                        case 1:
                                            config.setThirdPartyKey(getOptionalString(authInfo, "key"));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // "configuration" is required, and so are all the theme color fields read from it.
            JSONObject viewContainer = root.getJSONObject("configuration");
            
            // configure theme
            config.setTheme(parseTheme(viewContainer));
            
            // for the time being, leave with the defaults if anything goes wrong
            try {
                // Each optional field has its own try, so one bad key leaves only that setting at
                // its AppConfig default.
                config.setSplashUrl(JsonUtil.getStringOrEmpty(app, "splash_url"));
            } catch (JSONException e) {
                // no splash url, is OK
            }

            try {
                config.setAdTag(JsonUtil.getStringOrEmpty(viewContainer, "ad_tag"));
            } catch (JSONException e) {
                // no ad tag
            }
            
            try {
                config.setAdType(JsonUtil.getStringOrEmpty(viewContainer, "ad_type"));
            } catch (JSONException e) {
                // no ad type
            }

            try {
                config.setAdUponDisplayType(JsonUtil.getStringOrEmpty(app, "adupon_display_type"));
            } catch (JSONException e) {
                // no ad display type
            }
            
            try {
                // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case;
                // anything else throws, and login stays false.
                config.setLogin(viewContainer.getBoolean("login"));
            } catch (JSONException e) {
                // no login
            }
            
            try {
                config.setLoginUrl(JsonUtil.getStringOrEmpty(viewContainer, "login_url"));
            } catch (JSONException e) {
                // no login
            }
            
            try {
                config.setAllowUntrustedSsl(app.getBoolean("allow_untrusted_ssl_certificates"));
            } catch (JSONException e) {
                // keep the default
            }
            
            try {
                config.setUrbanAirshipAppKey(JsonUtil.getStringOrEmpty(app, "urbanairship_app_key"));
            } catch (JSONException e) {
                // no key
            }
            
            try {
                config.setUrbanAirshipAppSecret(JsonUtil.getStringOrEmpty(app, "urbanairship_app_secret"));
            } catch (JSONException e) {
                // no secret
            }
            
            // everything below is critical, see above
            
            JSONObject build = root.getJSONObject("build");
            config.setBuildId(build.getString("pk").trim());

            Map modules = parseModules(root);
            config.setModules(modules);
            
            // LinkedHashMap keeps insertion order, so the default is the first module that parsed
            // successfully; an empty map leaves it null.
            if (modules.size() > 0) {
                // configure default module
                config.setDefaultModule((ConfigModule) modules.values().iterator().next());
            }
        } finally {
            // Runs on success and on failure, so subclasses can close the stream and decide
            // whether to cache root.
            finishLoad(context, stream, root);
        }
        
        return config;
    }
    
    
    /**
     * Absent and JSON-null keys both give null; any other value is converted to its string form by
     * getString.
     */
    private static String getOptionalString(JSONObject json, String key) throws JSONException {
        return (json.has(key) && !json.isNull(key)) ? json.getString(key) : null;
    }

    
    /**
     * Each channel is text parsed as an int and fed to Color.rgb, e.g. red "255", green "128",
     * blue "0" gives 0xFFFF8000. Any missing or non-numeric channel throws and aborts loadConfig.
     */
    private static HeaderTheme parseTheme(JSONObject viewContainer) throws JSONException {
        HeaderTheme theme = new HeaderTheme();
        theme.setHeaderBgColor(Color.rgb(
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "header_bg_red").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "header_bg_green").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "header_bg_blue").trim())
        ));
        
        theme.setHeaderTitleBgColor(Color.rgb(
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "header_title_bg_red").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "header_title_bg_green").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "header_title_bg_blue").trim())
        ));
        
        theme.setSectionHeaderBgColor(Color.rgb(
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "section_header_bg_red").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "section_header_bg_green").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "section_header_bg_blue").trim())
        ));
        
        theme.setRowDescColor(Color.rgb(
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "row_desc_red").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "row_desc_green").trim()),
            Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "row_desc_blue").trim())
        ));

        int r = Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "row_title_red").trim());
        int g = Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "row_title_green").trim());
        int b = Integer.parseInt(JsonUtil.getStringOrEmpty(viewContainer, "row_title_blue").trim());                
        theme.setRowTitleColor(Color.rgb(r, g, b));
        // Stores the same row title color as CSS-style text, e.g. "rgb(255,128,0)".
        theme.setColorValue("rgb(" + r + "," + g + "," + b + ")");

        boolean hasHeaderImage = false;
        String img = null;

        // header_image is optional
        try {
            img = JsonUtil.getStringOrEmpty(viewContainer, "header_image");
        } catch (JSONException e) {
            // do nothing
        }

        // Blank and null values both leave hasHeaderImage false.
        if (! StringUtil.isBlankOrNull(img)) {
            theme.setHeaderImage(img);
            hasHeaderImage = true;
        }
        
        theme.setHasHeaderImage(hasHeaderImage);
                
        return theme;
    }

    
    /**
     * The "modules" array is required, but each entry is guarded: an exception is reported and
     * that entry is skipped. Entries are keyed by URL, so a repeated URL replaces the earlier
     * module's value while keeping its first position in the order.
     */
    private static Map parseModules(JSONObject root) throws JSONException {
        JSONArray modulesArray = root.getJSONArray("modules");
        
        int modulesLength = modulesArray.length();
        Map result = new LinkedHashMap();
        for (int i = 0; i < modulesLength; i++) {
            try {
                JSONObject tab = modulesArray.getJSONObject(i);
                JSONObject fields = tab.getJSONObject("fields");
                String name = getOptionalStringValue(fields, "name");
                String url = getOptionalStringValue(fields, "url");
                String type = getOptionalStringValue(fields, "type");
                String cssSnippet = getOptionalStringValue(fields, "css_snippet");
                String jsSnippet = getOptionalStringValue(fields, "js_snippet");
                
                String iconName = null;
                // A missing icon gives null here, and toString then throws a NullPointerException,
                // which the catch below reports before skipping the module.
                String icon = getOptionalStringValue(fields, "icon").toString();
                // e.g. "icons/tabs/home.png" splits to [icons, tabs, home.png] and yields
                // "home.png"; the value "/" splits to an empty array, leaving iconName null.
                String[] iss = icon.split("/");
                if (iss.length > 0) {
                    String iconFullName = iss[iss.length - 1];
                    iconName = iconFullName.substring(0, iconFullName.length());
                }
    
                ConfigModule t = new ConfigModule();
                t.setIconName(iconName);
                t.setUrl(url);
                t.setName(name);
                t.setType(type);
                t.setCssSnippet(cssSnippet);
                t.setJsSnippet(jsSnippet);
    
                result.put(url, t);
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
        
        return result;
    }

    
    /**
     * A missing key makes get throw JSONException, which is swallowed, giving null. A JSON null
     * comes back as JSONObject.NULL, whose string form is "null".
     */
    private static String getOptionalStringValue(JSONObject fields, String s) {
        String str = null;
        try {
            if (fields != null) {
                Object val = fields.get(s);
                if (val != null) {
                    str = val.toString();
                }
            }
        } catch (JSONException e) {
        }
        return str;
    }
    
}
