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

    private void loadSettings(Context context2) {
        InputStream inputStream = null;
        this.values = new HashMap<>();
        try {
            InputStream openOverrideStream = openOverrideStream();
            if (openOverrideStream == null) {
                InputStream open = context2.getAssets().open("lebian/localSettings.xml");
                inputStream = open;
            } else {
                inputStream = openOverrideStream;
            }
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(inputStream, "UTF-8");
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                if (eventType == 2 && newPullParser.getName().equals("setting")) {
                    String attributeValue = newPullParser.getAttributeValue((String) null, "key");
                    String attributeValue2 = newPullParser.getAttributeValue((String) null, "value");
                    this.values.put(attributeValue, attributeValue2);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("LocalSetting", "parse settings error", (Throwable) e, new Object[0]);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }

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

    private String getTrimmed(String str) {
        String trim;
        String lookup = lookup(str);
        if (lookup != null) {
            trim = lookup.trim();
        } else {
            trim = null;
        }
        if ("".equals(trim)) {
            return null;
        }
        return trim;
    }

    protected String lookup(String str) {
        if (this.values == null) {
            loadSettings(this.context);
        }
        if (this.values != null) {
            return this.values.get(str);
        }
        return null;
    }

    public String getApiServer() {
        return getTrimmed("api_server_general");
    }
}
