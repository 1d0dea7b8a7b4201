package anet.channel.c;

import anet.channel.entity.EventType;

final class i implements Runnable {
    final a a_3;
    
    i(a session) {
    	this.a_3 = session;
    }

    @Override
    public final void run() {
    	if (a_3.u) {
    		anet.channel.util.a.d("awcn.TnetSpdySession", "send msg time out!", a_3.m, "pingUnRcv:", a_3.u);
            try {
            	a.access$4500(a_3, EventType.DATA_TIMEOUT);
        		if (a_3.n != null)
        			a_3.n.d = "ping time out";
    			a_3.b();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
