/*
 * Key names and type values that the push message JSON is matched against in
 * MyFirebaseMessagingService.
 */
package com.sytenia.qualelin.firebase;

public class FCMProfile
{
    public static String JMSG_NODE_STRING_TYPE = "type";
    public static String JMSG_NODE_STRING_ORDER_ID = "order_id";

    public static String JMSG_VALUE_TYPE_CANCEL_ORDER = "cancel_order";
    public static String JMSG_VALUE_TYPE_REMOTE_CONFIG = "remote_config";
}
