// Stand-in for the Getui push SDK (not the real one): the codes of the broadcasts the push service sends the app's receiver.
package com.igexin.sdk;

public class PushConsts {
	/** Extra holding one of the codes below. */
	public static final String CMD_ACTION = "action";
	/** A pushed message: extras "payload" (byte[]), "taskid", "messageid". */
	public static final int GET_MSG_DATA = 10001;
	/** The client id: extra "clientid". */
	public static final int GET_CLIENTID = 10002;
}
