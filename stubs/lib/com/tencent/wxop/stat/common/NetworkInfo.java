// Stand-in for MTA's NetworkInfo (com.tencent.wxop.stat.common.NetworkInfo): user id, MAC and user type of the device.
package com.tencent.wxop.stat.common;

public class NetworkInfo {

    private final String uid;
    private final String mac;
    private final int userType;

    public NetworkInfo(String uid, String mac, int userType) {
        this.uid = uid;
        this.mac = mac;
        this.userType = userType;
    }

    public String getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public int getUserType() {
        return userType;
    }
}
