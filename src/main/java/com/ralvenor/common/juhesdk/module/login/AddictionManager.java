package com.ralvenor.common.juhesdk.module.login;

import android.app.Activity;

import com.ralvenor.common.juhesdk.module.Global;

import java.util.Timer;

public class AddictionManager {

    private Timer addictionTimer;

    public static AddictionManager getInstance(){
        return LazyHolder.INSTANCE;
    }
    
    private static class LazyHolder {
        private static final AddictionManager INSTANCE = new AddictionManager();
    }
    
    private AddictionManager(){
    }
    
    public void startAddictionTask(Activity tzContext) {

        if (Global.getInstance().getPreventionAddiction() == 0) {
            return; //未开启实名认证
        }

        if (Global.getInstance().getReal_auth() == 4 || Global.getInstance().getReal_auth() == 0){
            return;
        }

        if (addictionTimer != null) {
            addictionTimer.cancel();
            addictionTimer.purge();
        }

        addictionTimer = new Timer();
        addictionTimer.schedule(new ServiceTask(tzContext), 0, 60 * 1000);
    }

    public void stopAddictionTask(){
        if(addictionTimer != null){
            addictionTimer.cancel();
            addictionTimer = null;
        }
    }

}
