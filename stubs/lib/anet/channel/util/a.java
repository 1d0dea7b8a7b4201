// Stands in for the network SDK's logger (anet.channel.util.a): a debug line of tag, message, sequence and key/value pairs.
package anet.channel.util;

import android.util.Log;

public class a {

    public static void d(String tag, String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(seq).append("] ").append(msg);
        for (Object kv : kvs) {
            sb.append(' ').append(kv);
        }
        Log.d(tag, sb.toString());
    }
}
