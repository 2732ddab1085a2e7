// Stand-in for the Socialize SDK's SocializeConfig: keeps the properties it is given (the entity
// loader's class name under "socialize.entity.loader", the credentials, the Facebook app id).
package com.socialize.config;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

    private final Map<String, String> properties = new HashMap<String, String>();

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
        properties.put("socialize.consumer.key", consumerKey);
        properties.put("socialize.consumer.secret", consumerSecret);
    }

    public void setFacebookAppId(String appId) {
        properties.put("facebook.app.id", appId);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }
}
