// Stands in for the network SDK's TNet SPDY session (anet.channel.c.a): ping state, statistics, events and close.
package anet.channel.c;

import android.util.Log;

import anet.channel.entity.EventType;

public class a {
    /** A ping was sent and its answer has not come yet. */
    public volatile boolean u;
    /** The session's sequence id, written in its log lines. */
    public String m;
    /** The session's statistics; d holds why it closed. */
    public Statistic n;

    public static class Statistic {
        public String d;
    }

    /** Reports an event of the session. */
    static void access$4500(a session, EventType type) {
        Log.i("awcn.TnetSpdySession", "[" + session.m + "] event " + type);
    }

    /** Closes the session; no ping is outstanding any more. */
    public void b() {
        this.u = false;
        Log.i("awcn.TnetSpdySession", "[" + m + "] closed" + (n != null ? ": " + n.d : ""));
    }
}
