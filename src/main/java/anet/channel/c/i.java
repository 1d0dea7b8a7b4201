/*
 * Runnable that acts only when session.u is set: it logs a send timeout, passes
 * EventType.DATA_TIMEOUT to a.access$4500, sets n.d to "ping time out" when n exists, then calls
 * b(), printing any exception.
 */
package anet.channel.c;

import anet.channel.entity.EventType;

final class i implements Runnable {
    final a session;
    
    i(a session) {
    	this.session = session;
    }

    @Override
    public final void run() {
    	if (session.u) {
    		anet.channel.util.a.d("awcn.TnetSpdySession", "send msg time out!", session.m, "pingUnRcv:", session.u);
            try {
            	a.access$4500(session, EventType.DATA_TIMEOUT);
        		if (session.n != null)
        			session.n.d = "ping time out";
    			session.b();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
