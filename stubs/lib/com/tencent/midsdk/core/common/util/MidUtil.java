// Stand-in for midsdk's MidUtil (com.tencent.midsdk.core.common.util.MidUtil): checks a device id ("mid") for use.
package com.tencent.midsdk.core.common.util;

public class MidUtil {

    /** A mid is valid when it is set and is not the "0" placeholder. */
    public static boolean isMidValid(String mid) {
        return mid != null && mid.trim().length() > 0 && !"0".equals(mid);
    }
}
