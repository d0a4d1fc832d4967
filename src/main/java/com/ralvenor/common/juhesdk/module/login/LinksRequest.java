package com.ralvenor.common.juhesdk.module.login;

import android.content.Context;

import com.ralvenor.common.juhesdk.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.module.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class LinksRequest {

    private ArrayList<String> linkList;

    public static LinksRequest specifyDomain;

    public static LinksRequest getInstance() {
        if (specifyDomain == null) {
            synchronized (LinksRequest.class) {
                if (specifyDomain == null) {
                    specifyDomain = new LinksRequest();
                }
            }
        }
        return specifyDomain;
    }

    public void specifyHttp(Context context) {
        JSONArray links = Global.getInstance().getLinks();
        if (links == null) {
            return;
        }
        if (links.length() == 0) {
            return;
        }
        linkList = new ArrayList<>();
        for (int i = 0; i < links.length(); i++) {
            String link = links.optString(i);
            linkList.add(link);
        }

        startPost(context);
    }

    private void startPost(Context context) {
        if (linkList == null) {
            return;
        }
        if (linkList.size() == 0) {
            return;
        }
        String path = linkList.remove(0);
        httpPost(context, path);
    }

    public void httpPost(Context context, String url) {
        HashMap<String, String > mapParams = new HashMap<>();
        TZHttpClient.getInstance().get(context, url, mapParams, null);
        startPost(context);
    }
}
