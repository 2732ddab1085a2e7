/*
 * Holds one process-wide registry of fifteen lifecycle modules, keyed by integer id and also kept
 * in registration order. getInstance registers them the first time it runs, and again after
 * onDestroy resets the registry; the typed getters cast the lookup by id. Lifecycle calls fan out
 * in registration order to every module whose isEnabled is true, while onDestroy runs in the
 * reverse order captured at the last onCreate. Each module call is wrapped, so one failing module
 * is reported and the rest still run.
 */
package com.cyvotia.app338679;

import android.content.Context;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.modules.ActionModule;
import com.cyvotia.app338679.modules.AdManager;
import com.cyvotia.app338679.modules.CacheModule;
import com.cyvotia.app338679.modules.ConfigModule;
import com.cyvotia.app338679.modules.ConnectivityModule;
import com.cyvotia.app338679.modules.DatabaseModule;
import com.cyvotia.app338679.modules.DeviceInfoModule;
import com.cyvotia.app338679.modules.FeedActionModule;
import com.cyvotia.app338679.modules.FeedModule;
import com.cyvotia.app338679.modules.FlurryModule;
import com.cyvotia.app338679.modules.LocationModule;
import com.cyvotia.app338679.modules.ResourcesModule;
import com.cyvotia.app338679.modules.ServiceLifecycle;
import com.cyvotia.app338679.modules.SessionModule;
import com.cyvotia.app338679.modules.TransportModule;
import com.cyvotia.app338679.modules.ViewManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Top level factory instance of the system modules
 */
public final class ServiceManager implements ServiceLifecycle {

    /**
     * Created eagerly in the static block; getInstance fills in its modules lazily.
     */
    private static ServiceManager instance;

    /**
     * Ids serve only as map keys; callback order comes from registration order in getInstance. So
     * DATABASE_ID (130) is created right after STORAGE_ID (50), not after CONNECTIVITY_ID (120).
     * LOGGER_ID keys the DeviceInfoModule.
     */
    public static int LOGGER_ID = 10;
    public static int RESOURCES_ID = 20;
    public static int SETTINGS_ID = 30;
    public static int TRANSPORT_ID = 40;
    public static int STORAGE_ID = 50;
    public static int FEED_ACTION_ID = 60;
    public static int ACTION_ID = 70;
    public static int AD_MANAGER_ID = 80;
    public static int FLURRY_ID = 90;
    public static int VIEW_MANAGER_ID = 100;
    public static int SESSION_ID = 110;
    public static int CONNECTIVITY_ID = 120;
    public static int DATABASE_ID = 130;
    public static int FEED_ID = 140;
    public static int LOCATION_ID = 150;


    static {
        instance = new ServiceManager();
    }

    /**
     * TreeMap keyed by the boxed id; registering the same id twice would replace the map entry but
     * still append a second copy to orderedModules.
     */
    private Map modules = new TreeMap();
    /**
     * Registration order, which drives onCreate, onStart, onResume, onPause and onStop.
     */
    private List orderedModules = Collections.synchronizedList(new LinkedList());
    /**
     * Reversed copy of orderedModules, rebuilt on each onCreate and walked by onDestroy; onDestroy
     * does not clear it.
     */
    private List reverseModules = Collections.synchronizedList(new LinkedList());
    /**
     * Set once registration finishes; onDestroy resets it so the next getInstance registers fresh
     * module objects.
     */
    private boolean initialized = false;

    private ServiceManager() {
    }

    /**
     * The first call, and the first call after onDestroy, constructs every module in a fixed
     * order; later calls return the same singleton without doing work. Modules are only
     * constructed here; their onCreate runs later through onCreate below.
     */
    public static ServiceManager getInstance() {
        if (!instance.initialized) {
            instance.registerModule(LOGGER_ID, new DeviceInfoModule());
            instance.registerModule(RESOURCES_ID, new ResourcesModule());
            instance.registerModule(SETTINGS_ID, new ConfigModule());
            instance.registerModule(TRANSPORT_ID, new TransportModule());
            instance.registerModule(STORAGE_ID, new CacheModule());
            instance.registerModule(DATABASE_ID, new DatabaseModule());
            instance.registerModule(FEED_ACTION_ID, new FeedActionModule());
            instance.registerModule(ACTION_ID, new ActionModule());
            instance.registerModule(AD_MANAGER_ID, new AdManager());
            instance.registerModule(FLURRY_ID, new FlurryModule());
            instance.registerModule(VIEW_MANAGER_ID, new ViewManager());
            instance.registerModule(SESSION_ID, new SessionModule());
            instance.registerModule(CONNECTIVITY_ID, new ConnectivityModule());
            instance.registerModule(FEED_ID, new FeedModule());
            instance.registerModule(LOCATION_ID, new LocationModule());

            instance.initialized = true;
        }

        return instance;
    }

    /**
     * The manager itself always reports enabled.
     */
    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Each typed getter looks up its id and casts the result to the class registered under that id
     * in getInstance.
     */
    public final DeviceInfoModule getDeviceInfoModule() {
        return (DeviceInfoModule) getModule(LOGGER_ID);
    }

    public final ResourcesModule getResourcesModule() {
        return (ResourcesModule) getModule(RESOURCES_ID);
    }

    public final ConfigModule getConfigModule() {
        return (ConfigModule) getModule(SETTINGS_ID);
    }

    public final TransportModule getTransportModule() {
        return (TransportModule) getModule(TRANSPORT_ID);
    }

    public final CacheModule getCacheModule() {
        return (CacheModule) getModule(STORAGE_ID);
    }

    public final FeedActionModule getFeedActionModule() {
        return (FeedActionModule) getModule(FEED_ACTION_ID);
    }

    public final ActionModule getActionModule() {
        return (ActionModule) getModule(ACTION_ID);
    }

    public final AdManager getAdManager() {
        return (AdManager) getModule(AD_MANAGER_ID);
    }

    public final FlurryModule getFlurryModule() {
        return (FlurryModule) getModule(FLURRY_ID);
    }

    public final ViewManager getViewManager() {
        return (ViewManager) getModule(VIEW_MANAGER_ID);
    }

    public final ConnectivityModule getConnectivityModule() {
        return (ConnectivityModule) getModule(CONNECTIVITY_ID);
    }

    public final DatabaseModule getDatabaseModule() {
        return (DatabaseModule) getModule(DATABASE_ID);
    }

    public final FeedModule getFeedModule() {
        return (FeedModule) getModule(FEED_ID);
    }

    public final LocationModule getLocationModule() {
        return (LocationModule) getModule(LOCATION_ID);
    }

    private void registerModule(final int id, ServiceLifecycle module) {
        // The int id is boxed as the map key; order is kept only through the list append.
        modules.put(id, module);
        orderedModules.add(module);
    }

    public final ServiceLifecycle getModule(final int id) {
        // Returns null for an id that was never registered.
        return (ServiceLifecycle) modules.get(id);
    }

    @Override
    public final synchronized void onCreate(final Context context) {
        // The reverse copy is taken before any module is created, so onDestroy later tears modules
        // down in the opposite order: LocationModule first and DeviceInfoModule last.
        reverseModules.clear();
        reverseModules.addAll(orderedModules);
        Collections.reverse(reverseModules);

        for (Iterator i = orderedModules.iterator(); i.hasNext(); ) {
            ServiceLifecycle service = (ServiceLifecycle) i.next();

            try {
                // Disabled modules are skipped, and an exception from one module is reported while
                // the loop moves on to the next.
                if (service.isEnabled()) {
                    DeviceInfoModule.getLogger().info("Creating " + service.getClass().getSimpleName());
                    service.onCreate(context);
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }

        DeviceInfoModule.getLogger().info("System Manager Created");
    }

    @Override
    public final synchronized void onDestroy(final Context context) {
        // Walks the reverse order captured by the last onCreate.
        for (Iterator i = reverseModules.iterator(); i.hasNext(); ) {
            ServiceLifecycle service = (ServiceLifecycle) i.next();

            try {
                if (service.isEnabled()) {
                    DeviceInfoModule.getLogger().info("Destroying " + service.getClass().getSimpleName());
                    service.onDestroy(context);
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
        // Clearing the registry and the flag means the next getInstance builds new module objects
        // rather than reusing destroyed ones.
        modules.clear();
        orderedModules.clear();
        initialized = false;
        DeviceInfoModule.getLogger().info("System Manager Destroyed");
    }

    @Override
    public final synchronized void onStart(final Context context) {
        // Start, resume, pause and stop all use forward registration order, each with the same
        // enabled check and per-module error reporting.
        Iterator i = orderedModules.iterator();

        while (i.hasNext()) {
            ServiceLifecycle service = (ServiceLifecycle) i.next();

            try {
                if (service.isEnabled()) {
                    service.onStart(context);
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
    }

    @Override
    public final synchronized void onResume(final Context context) {
        Iterator i = orderedModules.iterator();

        while (i.hasNext()) {
            ServiceLifecycle service = (ServiceLifecycle) i.next();

            try {
                if (service.isEnabled()) {
                    service.onResume(context);
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
    }

    @Override
    public final synchronized void onPause(final Context context) {
        Iterator i = orderedModules.iterator();

        while (i.hasNext()) {
            ServiceLifecycle service = (ServiceLifecycle) i.next();

            try {
                if (service.isEnabled()) {
                    service.onPause(context);
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
    }

    @Override
    public final synchronized void onStop(final Context context) {
        Iterator i = orderedModules.iterator();

        while (i.hasNext()) {
            ServiceLifecycle service = (ServiceLifecycle) i.next();

            try {
                if (service.isEnabled()) {
                    service.onStop(context);
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e);
            }
        }
    }
}
