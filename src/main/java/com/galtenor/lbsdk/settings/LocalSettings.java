/*
 * Reads string settings from a settings XML file, preferring a copy under the debug module's
 * assets directory and otherwise the packaged asset. The file is parsed on the first lookup, which
 * needs attach() to have supplied the context. getApiServer reads one key through getTrimmed,
 * which turns blank values into null.
 */
package com.galtenor.lbsdk.settings;

import android.content.Context;

import com.galtenor.lbsdk.debug.DebugDirManager;
import com.galtenor.lbsdk.module.BaseModule;
import com.galtenor.lbsdk.module.ModuleHost;
import com.galtenor.lbsdk.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LocalSettings extends BaseModule {
    private Context context;
    private HashMap<String, String> values;

    /**
     * values is replaced before parsing, so after a failure it keeps whatever was read before the
     * error and lookup() does not parse again; a repeated key keeps its last value.
     */
    private void loadSettings(Context context) {
        InputStream inputStream = null;
        this.values = new HashMap<>();
        try {
            InputStream overrideStream = openOverrideStream();
            if (overrideStream == null) {
                inputStream = context.getAssets().open("lebian/localSettings.xml");
            } else {
                inputStream = overrideStream;
            }
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("setting")) {
                    String key = parser.getAttributeValue(null, "key");
                    String value = parser.getAttributeValue(null, "value");
                    this.values.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("LocalSetting", "parse settings error", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Null when debug is not ready or the override file is absent, which sends loadSettings to the
     * packaged asset.
     */
    private InputStream openOverrideStream() throws FileNotFoundException {
        DebugDirManager debugDirManager = (DebugDirManager) getModule("DebugModule");
        if (!debugDirManager.isDebugReady()) {
            return null;
        }
        File file = new File(debugDirManager.getAssetsDir(), "lebian/localSettings.xml");
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return null;
    }

    @Override
    public void attach(ModuleHost moduleHost) {
        super.attach(moduleHost);
        this.context = moduleHost.getContext();
    }

    /**
     * Trims the looked-up value and maps both a missing key and blank text to null, e.g. "  "
     * gives null and " a " gives "a".
     */
    private String getTrimmed(String key) {
        String trimmed;
        String value = lookup(key);
        if (value != null) {
            trimmed = value.trim();
        } else {
            trimmed = null;
        }
        if ("".equals(trimmed)) {
            return null;
        }
        return trimmed;
    }

    protected String lookup(String key) {
        // Parses on first use, with the context stored by attach().
        if (this.values == null) {
            loadSettings(this.context);
        }
        if (this.values != null) {
            return this.values.get(key);
        }
        return null;
    }

    public String getApiServer() {
        return getTrimmed("api_server_general");
    }
}
