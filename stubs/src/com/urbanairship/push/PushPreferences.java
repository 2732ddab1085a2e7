// Stand-in for the Urban Airship push SDK's PushPreferences: there is no push server, so no push
// id is ever assigned.
package com.urbanairship.push;

public class PushPreferences {

    public String getPushId() {
        return null;
    }
}
