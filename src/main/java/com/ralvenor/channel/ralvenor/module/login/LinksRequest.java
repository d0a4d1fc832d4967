/*
 * Sends one request to each address in the links array stored on Global. specifyHttp copies the
 * array into linkList. startPost and httpPost then call each other in turn: startPost removes the
 * first address, and httpPost issues a GET to it with empty parameters and no callback, until the
 * list is empty. The single shared instance keeps linkList between calls.
 */
package com.ralvenor.channel.ralvenor.module.login;

import android.content.Context;

import com.ralvenor.channel.ralvenor.base.http.client.TZHttpClient;
import com.ralvenor.channel.ralvenor.module.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class LinksRequest {
    public static LinksRequest specifyDomain;

    private ArrayList<String> linkList;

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
        JSONArray linkArray = Global.getInstance().getLinks();
        if (linkArray == null) {
            return;
        }
        if (linkArray.length() == 0) {
            return;
        }

        linkList = new ArrayList<>();
        for (int i = 0; i < linkArray.length(); i++) {
            linkList.add(linkArray.optString(i));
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

        // Removing from the front sends links in array order; e.g. ["a","b"] requests a, then b,
        // then stops on the empty list.
        String domain = linkList.remove(0);
        httpPost(context, domain);

    }

    public void httpPost(Context context, String domainUrl) {
        HashMap<String, String> params = new HashMap<>();
        TZHttpClient.getInstance().get(context, domainUrl, params, null);
        startPost(context);

    }
}
