/*
 * Holds process-wide SDK values set by other code: the device id, OAID support state and error
 * code, an identifier string and an init flag. getInstance uses volatile double-checked locking to
 * create one shared object. The OAID fields are static, so every instance shares their values,
 * while device id, uuid and init state belong to each instance.
 */
package com.ralvenor.common.utils;

public class Global {
    private static volatile Global global;
    public Global() {

    }
    public static Global getInstance() {
        if (global == null) {
            synchronized (Global.class) {
                if (global == null) {
                    global = new Global();
                }
            }
        }
        return global;
    }

    private String deviceId;
    private static boolean isSupportOaid;
    private static String oaid;

    private static int errorOaidCode;

    private static String appId;
    private static String channelId;

    private String uuid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
    public String getOaid() {
        return oaid;
    }
    /**
     * Returned as text; before any error code is set this is "0".
     */
    public String getErrorCode(){
        return String.valueOf(errorOaidCode);
    }

    public boolean isSupportOaid() {
        return isSupportOaid;
    }

    /**
     * This overload leaves the stored error code untouched.
     */
    public void setIsSupportOaid(boolean isSupportOaid) {
        this.isSupportOaid = isSupportOaid;
    }
    public void setIsSupportOaid(boolean isSupportOaid,int errorCode) {
        this.isSupportOaid = isSupportOaid;
        this.errorOaidCode = errorCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private boolean initState = false;

    public boolean isInitState() {
        return initState;
    }

    public void setInitState(boolean initState) {
        this.initState = initState;
    }

}
