/*
 * Two JSON string constants, public static but not final, so reassignable.
 */
package com.qualelin.common.c;

public class FCMProfile {
	public static String JMSG_NODE_STRING_TYPE = "type";
	public static String JMSG_VALUE_TYPE_REMOTE_CONFIG = "remote_config";
}
