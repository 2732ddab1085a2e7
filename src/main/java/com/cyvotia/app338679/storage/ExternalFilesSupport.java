package com.cyvotia.app338679.storage;

/**
 * Utility that detects if external files dir is available.
 *
 */
public final class ExternalFilesSupport {

    private static boolean externalFilesDirAvailable;
    
    static {
        // Probes once, at class load, for Context.getExternalFilesDir(String). On API levels
        // without it the lookup throws NoSuchMethodException and the flag stays false.
        try {
            
            Class<?> ctxClass = Class.forName("android.content.Context");
            ctxClass.getDeclaredMethod("getExternalFilesDir", String.class);
            externalFilesDirAvailable = true;
        }
        catch (ClassNotFoundException ex) {
            //shouldn't happen since Context is part of the Android SDK
            throw new RuntimeException(ex);
        }
        catch (NoSuchMethodException nsmex) {
            //it means getExternalFilesDir() is not available on this API level
        }
    }
    
    /**
     * Does nothing, just allows static initializer to be run. 
     */
    public static void init() {}
    
    /**
     * Verifies is {@link android.content.Context#getExternalFilesDir(String type)} method is available.
     *
     * @return true if {@link android.content.Context#getExternalFilesDir(String type)} method is available, false otherwise. 
     */
    public static boolean isExternalFilesDirAvailable() {
        return externalFilesDirAvailable;
    }
}
