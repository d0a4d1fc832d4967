/*
 * Keeps the device's saved login accounts as one JSON string in GameSDKDataConfig, shaped as an
 * "account" array whose entries hold uname, pwd, uid, sdkType and loginTime. The public writers
 * read the whole list through getAccountsFromFile, change it in memory and write it all back
 * through userListToString, so each call rewrites the stored string. Reads parse with
 * stringToUserList and sort newest login first. A missing, empty or unparseable string comes back
 * as null rather than an empty list.
 */
package com.ralvenor.common.channel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.channel.GameSDKDataConfig;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号本地化工具
 */
public class AccountUtils {

    /**
     * 账号信息保存到本地
     */
    public static void addAccountToFile(Context context,AccountBean bean) {
        // Null here means nothing is stored or the stored text failed to parse; the else branch
        // then starts a fresh one-entry list.
        List<AccountBean> accounts = getAccountsFromFile(context);

        //是否找到重复数据，如果已有数据，就不再添加
        boolean isFound = false;

        if (accounts != null) {
            for (int i =0 ; i < accounts.size();i++) {
                //根据用户id判断，用户名也有可能被修改过
                if (accounts.get(i).getUserID().equals(bean.getUserID())) {
                    AccountBean accountBean = accounts.get(i);

                    // The matched entry is taken out and re-added at the end with every field
                    // copied from bean, so its stored position changes; readers re-sort by
                    // loginTime anyway.
                    accounts.remove(i);

                    accountBean.setPassword(bean.getPassword());
                    accountBean.setUserName(bean.getUserName());
                    accountBean.setSdkType(bean.getSdkType());
                    accountBean.setUserID(bean.getUserID());
                    accountBean.setLoginTime(bean.getLoginTime());
                    accounts.add(accountBean);

                    isFound = true;
                    break;
                } else if (accounts.get(i).getUserName().equals(bean.getUserName())) {
                    // 1、如果用户记录，用户名相同，但用户id不同时候，需要同步更新用户id
                    // 2、或者用户更换账号，当前设备有，用户名相同，用户id不同的匹配出现
                    if(accounts.get(i).getUserID().equals(bean.getUserID())){
                        //如果用户名和ID都相同
                        continue;
                    }

                    // Same username with a different id: the stored entry takes over the new id
                    // and other fields, so the device keeps one entry for that username.
                    AccountBean accountBean = accounts.get(i);

                    accounts.remove(i);

                    accountBean.setPassword(bean.getPassword());
                    accountBean.setUserName(bean.getUserName());
                    accountBean.setSdkType(bean.getSdkType());
                    accountBean.setUserID(bean.getUserID());
                    accountBean.setLoginTime(bean.getLoginTime());
                    accounts.add(accountBean);

                    isFound = true;
                }
            }

            if (!isFound) {
                //列表没有找到重复数据，添加数据
                accounts.add(bean);
            }

        } else {
            //列表没找到数据，创建新列表保存数据
            accounts = new ArrayList<AccountBean>();
            accounts.add(bean);
        }

        // The list is never empty at this point, so userListToString returns real JSON here.
        GameSDKDataConfig.setAccountList(context,userListToString(accounts));
    }

    public static List<AccountBean> getAccountsFromFile(Context context) {
        String tzComAccount = GameSDKDataConfig.getAccountList(context);

        List<AccountBean> accounts = null;

        if (TextUtils.isEmpty(tzComAccount)) {
            return null;
        }

        accounts =  new ArrayList<AccountBean>();
        try {
            // stringToUserList catches its own errors and returns null, so the empty list made
            // just above is replaced by null on bad input.
            accounts = stringToUserList(tzComAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //按登录时间排序
        if (accounts != null) {
            // Example: loginTimes 100, 300, 200 come out as 300, 200, 100.
            sortByLoginTimeDescending(accounts);
        }

        return accounts;
    }

    /**
     * 从本地文件删除账号信息
     */
    public static void delAccountFromFile(Context context,String accountName,String accountID) {
        List<AccountBean> accounts = getAccountsFromFile(context);

        if (accounts == null) {
           return;
        }

        List<AccountBean> finalAccounts = new ArrayList<>();

        for (AccountBean account : accounts) {
            //删除一个账号
            if (account.getUserName().equals(accountName) &&  account.getUserID().equals(accountID)) {
                continue;
            }

            finalAccounts.add(account);
        }

        // When the last account is removed, userListToString returns null and that null is what
        // gets passed to setAccountList.
        GameSDKDataConfig.setAccountList(context,userListToString(finalAccounts));
    }

    public static boolean haveAccount(Context context) {
        List<AccountBean> accounts = getAccountsFromFile(context);

        // True whenever the stored text parses, even if its account array is empty.
        return accounts != null;
    }

    private static List<AccountBean> stringToUserList(String userInfo)
    {
        LogUtils.i("---->UserInfo");
        try
        {
            JSONObject jsonObject = new JSONObject(userInfo);

            List<AccountBean> userList = new ArrayList<>();

            JSONArray jsonArray = jsonObject.getJSONArray("account");

            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject accountObject = jsonArray.getJSONObject(i);

                AccountBean account = new AccountBean();

                account.setUserName(accountObject.getString("uname"));
                // Only the password uses optString, so a missing pwd becomes an empty string; any
                // other missing key throws and the whole list becomes null.
                account.setPassword(accountObject.optString("pwd"));
                account.setUserID(accountObject.getString("uid"));
                account.setSdkType(accountObject.getString("sdkType"));
                account.setLoginTime(accountObject.getLong("loginTime"));

                userList.add(account);
            }

            return userList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static String userListToString(List<AccountBean> userList)
    {
        try
        {
            // A null or empty list yields null instead of an empty JSON object.
            if(userList != null && userList.size()>0)
            {
                JSONObject jsonObject = new JSONObject();

                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < userList.size(); i++)
                {
                    JSONObject eachAccountObject = new JSONObject();

                    eachAccountObject.put("pwd", userList.get(i).getPassword());
                    eachAccountObject.put("uname", userList.get(i).getUserName());
                    eachAccountObject.put("uid", userList.get(i).getUserID());
                    eachAccountObject.put("loginTime",userList.get(i).getLoginTime());
                    eachAccountObject.put("sdkType",userList.get(i).getSdkType());
                    jsonArray.put(eachAccountObject);
                }

                jsonObject.put("account", jsonArray);
                return jsonObject.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    private static void sortByLoginTimeDescending(List<AccountBean> userList) {

        Collections.sort(userList, new Comparator<AccountBean>() {
            @Override
            public int compare(AccountBean o1, AccountBean o2) {
                // Arguments are swapped to sort descending; Long.compare avoids the overflow a
                // subtraction of two longs could hit.
                return Long.compare(o2.getLoginTime(), o1.getLoginTime()); // 降序
            }
        });
    }
}
