// Replacement server (stands in for the app's backend servers): ads by position (map/api.md
// sections 3.4 and 6 D). Each ad's url is an http link or {"android":{"class":..,"value":..}}.
package com.fenberia.host;

public class AdApi {

    /** /api/agentad/index: position. data is the list of ads at that position (AdverModel). Success 1. */
    static Response ads(Request req, ServerState state) {
        return Response.envelope(1, "成功", state.ads(req.get("position")));
    }
}
