/*
 * Reads key/value settings from an XML file of setting elements. It takes the copy under the debug
 * module's assets directory when that module reports ready and the file exists, and otherwise the
 * packaged app asset. Parsing happens lazily on the first getter call through load(), which fills
 * the values map once. start() clears the map and parses again when an override file appears after
 * an earlier parse ran without debug ready. The boolean and int getters lowercase the key, and
 * every getter falls back to an alias key when the primary value is missing or empty; subclasses
 * see each parse through onLoaded.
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
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlobalSettings extends BaseModule {
    // Fallback keys consulted when a setting is missing or empty under its primary key
    private static HashMap<String, String> aliases;
    protected Context context;
    /**
     * Whether the debug module was ready at the last parse; start() uses it to tell whether an
     * override file could have been missed.
     */
    private boolean debugEnabled;
    /**
     * Parsed settings; null until load() runs, and set back to null only by start() to force a
     * fresh parse.
     */
    private HashMap<String, String> values;

    static {
        // Each entry maps a key to the one key consulted in its place; lookup goes a single step,
        // so an alias's own alias is never followed.
        aliases = new HashMap<>();
        aliases.put("use_bwbx", "use_streaming");
        aliases.put("handle_assetmanager_bwbx", "streaming_handle_assetmanager");
        aliases.put("show_loading_progress_bwbx", "streaming_show_loading_progress");
        aliases.put("show_loading_after_download_missing_time", "streaming_show_loading_after_download_missing_time");
        aliases.put("show_first_dialog_without_wifi_bwbx", "streaming_show_first_dialog_without_wifi");
        aliases.put("show_first_dialog_always_bwbx", "streaming_show_first_dialog_always");
        aliases.put("check_old_user_auto", "streaming_check_old_user_auto");
        aliases.put("old_user_missing_condition", "streaming_old_user_missing_condition");
        aliases.put("show_old_user_count", "streaming_show_old_user_count");
        aliases.put("choose_by_user_bwbx", "streaming_twiceload");
        aliases.put("twload_api_control", "streaming_twload_api_control");
        aliases.put("choose_by_user_bwbx_force", "streaming_twiceload_force");
        aliases.put("download_full_after_second_dialog_bwbx", "streaming_download_full_after_second_dialog");
        aliases.put("show_dialog_network_weak_bwbx", "streaming_network_weak");
        aliases.put("show_dialog_with_wifi_when_twload_bwbx", "streaming_show_dialog_with_wifi_when_twload");
        aliases.put("second_dialog_interval_bwbx", "streaming_second_dialog_interval");
        aliases.put("show_dialog_button_by_old_user", "streaming_show_dialog_button_by_old_user");
        aliases.put("choose_by_user_bwbx_later", "streaming_twiceload_later");
        aliases.put("show_dialog_without_wifi_when_lbres_later", "streaming_show_dialog_without_wifi_when_twiceload_later");
        aliases.put("show_dialog_respatch_in_wifi", "streaming_show_dailog_respatch_in_wifi");
        aliases.put("show_progress_in_downloading_animation", "streaming_show_progress_in_downloading_animation");
        aliases.put("loading_local_res", "streaming_load_local_res");
        aliases.put("missing_size_limit", "streaming_missing_size_limit");
        aliases.put("bwbx_download_speed_limit", "streaming_bwbx_download_speed_limit");
        aliases.put("bwbx_download_use_multi_thread", "streaming_bwbx_download_use_multi_thread");
        aliases.put("start_check_privacy_permission", "must_check_privacy");
        aliases.put("control_first_dialog_bwbx", "streaming_control_first_dialog");
        aliases.put("show_bwbx_float_window", "streaming_bwbx_float_window");
    }

    /**
     * Hook for subclasses, called at the end of every parse with a copy of the parsed values plus
     * defaults; changes to that map do not reach the values the getters read.
     */
    protected void onLoaded(Map<String, String> map) {
    }

    /**
     * Returns null when the debug module is not ready or has no override file, so load() falls
     * back to the packaged asset; load() closes any stream returned here.
     */
    private InputStream openOverrideStream() throws FileNotFoundException {
        DebugDirManager debugDirManager = (DebugDirManager) getModule("DebugModule");
        if (!debugDirManager.isDebugReady()) {
            return null;
        }
        File file = new File(debugDirManager.getAssetsDir(), "lebian/globalSettings.xml");
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return null;
    }

    @Override
    public void attach(ModuleHost moduleHost) {
        super.attach(moduleHost);
        // The context must be set here before any getter runs, since load() opens the asset
        // through it.
        this.context = moduleHost.getContext();
    }

    @Override
    public void start() {
        super.start();
        DebugDirManager debugDirManager = (DebugDirManager) getModule("DebugModule");
        // Parse again only if the earlier parse ran while debug was not ready and an override file
        // is now present; clearing values lets load() get past its early return.
        if (debugDirManager.isDebugReady() && this.values != null && !this.debugEnabled && new File(debugDirManager.getAssetsDir(), "lebian/globalSettings.xml").isFile()) {
            this.values = null;
            load();
        }
    }

    /**
     * getHttpMode() calls getInt and so load(), which returns at once because values is already
     * non-null when this runs from inside load().
     */
    protected void addDefaults(Map<String, String> map) {
        int httpMode = getHttpMode();
        if (map != null) {
            map.put("use_http_or_https", String.valueOf(httpMode));
        }
    }

    protected synchronized void load() {
        InputStream inputStream = null;
        // Synchronized early return: the file is parsed once per values lifetime, and concurrent
        // first callers wait here instead of parsing twice.
        if (this.values != null) {
            return;
        }
        this.debugEnabled = ((DebugDirManager) getModule("DebugModule")).isDebugReady();
        if (this.values == null) {
            // The map is assigned before parsing, so a failed or partial parse still leaves it
            // non-null and later calls do not retry.
            this.values = new HashMap<>();
        }
        try {
            InputStream overrideStream = openOverrideStream();
            if (overrideStream == null) {
                inputStream = this.context.getAssets().open("lebian/globalSettings.xml");
            } else {
                inputStream = overrideStream;
            }
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // Only start tags named setting count; a repeated key keeps its last value, and a
            // missing key or value attribute is stored as null.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("setting")) {
                    this.values.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (IOException e) {
            // Errors are logged and swallowed; settings read before the failure stay in values.
            LogUtil.logError("GlobalSettings", "parse settings error", e);
        } catch (Exception e) {
            LogUtil.logError("GlobalSettings", "parse settings error", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        HashMap<String, String> settings = new HashMap<>(this.values);
        addDefaults(settings);
        onLoaded(settings);
    }

    public String getString(String key) {
        load();
        // Only a null or empty primary value falls through to the alias, so whitespace such as " "
        // is returned as is.
        String value = this.values.get(key);
        if (value == null || "".equals(value)) {
            String alias = aliases.get(key);
            if (alias != null) {
                value = this.values.get(alias);
            }
        }
        return value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The key is lowercased before lookup; only the text true in any letter case gives true,
        // so "yes" or "1" give false, while blank or missing text gives defaultValue.
        String setting = getString(key != null ? key.toLowerCase() : key);
        if (setting != null && !"".equals(setting.trim())) {
            return "true".equalsIgnoreCase(setting);
        }
        return defaultValue;
    }

    public int getInt(String key, int value) {
        String setting = getString(key != null ? key.toLowerCase() : key);
        if (setting != null && !"".equals(setting.trim())) {
            try {
                // parseInt does not trim, so a stored "2 " or "abc" logs the exception and the
                // caller's default is returned.
                value = Integer.parseInt(setting);
            } catch (NumberFormatException e) {
                LogUtil.logException("GlobalSettings", e);
            }
        }
        return value;
    }

    public boolean usesLebian() {
        return getBoolean("use_lebian", false);
    }

    public boolean mustCheckPrivacy() {
        return getBoolean("must_check_privacy", false);
    }

    public int getSelectedArea() {
        return getInt("selected_area", 0);
    }

    public int getHttpMode() {
        int mode = getInt("use_http_or_https", 0);
        // A stored 1 is reported as 2; 0, 2 and any other number pass through unchanged.
        return 1 == mode ? 2 : mode;
    }

    public String getLogLevel() {
        return getString("log_level");
    }

    public boolean isAutoVerifyEnabled() {
        return getBoolean("enable_auto_verify", false);
    }
}
