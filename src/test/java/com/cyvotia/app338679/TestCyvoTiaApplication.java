package com.cyvotia.app338679;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.robolectric.TestLifecycleApplication;

/**
 * The host's part around the real application, which Robolectric picks by its name: the manifest's
 * permissions are granted before the app starts, as an install for an old target does, the device
 * has an id, and after each test the modules are released as the end of the process would.
 */
public class TestCyvoTiaApplication extends CyvoTiaApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(this).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ServiceManager manager = ServiceManager.getInstance();
        try {
            Field[] fields = ServiceManager.class.getFields();
            for (int i = fields.length - 1; i >= 0; i--) {
                if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getName().endsWith("_ID")) {
                    manager.getModule(fields[i].getInt(null)).onDestroy(this);
                }
            }
            manager.onDestroy(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
