/*
 * ConfigParser that reads the config JSON from a bundled app asset. openStream opens the asset by
 * path, and finishLoad closes the stream and ignores the parsed root.
 */
package com.cyvotia.app338679.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetConfigParser extends ConfigParser {

    private String assetPath;

    protected final String getAssetPath() {
        return this.assetPath;
    }

    public AssetConfigParser(String assetPath) {
        this.assetPath = assetPath;
    }

    @Override
    public InputStream openStream(Context context) throws IOException {
        return context.getAssets().open(this.assetPath);
    }

    @Override
    public void finishLoad(Context context, InputStream stream, JSONObject root) throws IOException {
        // The stream is null when openStream threw, since loadConfig calls this from a finally
        // block.
        if (stream != null) {
            stream.close();
        }
    }

}
