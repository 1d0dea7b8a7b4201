package com.valrotec.mode;

import java.io.Serializable;

/** Stands in for the missing com.valrotec.mode.AgentMode: the agent lookup answer (api/agent_auth/query), passed on as an extra. */
public class AgentMode implements Serializable {

	private String code;
	private String msg;
	public Data data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public static class Data implements Serializable {
		public String agentname;
		public String levelname;
		public String validity;
		public String mobile;
		public String weixin;
	}
}
