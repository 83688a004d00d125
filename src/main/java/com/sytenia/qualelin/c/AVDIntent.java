/*
 * Defines shared string constants: action names under the galaxy.intent.action prefix and extra
 * keys under the galaxy.intent.extra prefix. The class holds no state and no methods, so a sender
 * and a receiver agree on a name only because both read the same field, and editing a value
 * changes what every user of that field sends or matches.
 */
package com.sytenia.qualelin.c;

public class AVDIntent {
    /**
     * Action names for finishing, remote config changes, interstitial events, purchase, source
     * language, service stop and the secure check; each value is the action prefix plus the
     * constant's suffix, so no two fields share a value.
     */
    public final static String ACTION_FINISH = "galaxy.intent.action.FINISH";
    public final static String ACTION_REMOTE_CONFIG_CHANGED = "galaxy.intent.action.REMOTE_CONFIG_CHANGED";
    public final static String ACTION_INTERSTITIAL_OPENED = "galaxy.intent.action.INTERSTITIAL_OPENED";
    public final static String ACTION_INTERSTITIAL_CLOSED = "galaxy.intent.action.INTERSTITIAL_CLOSED";
    public final static String ACTION_INTERSTITIAL_ERROR = "galaxy.intent.action.INTERSTITIAL_ERROR";
    public final static String ACTION_INTERSTITIAL_EMPTY = "galaxy.intent.action.INTERSTITIAL_EMPTY";
    public final static String ACTION_INTERSTITIAL_LEFT_APP = "galaxy.intent.action.INTERSTITIAL_LEFT_APP";
    public final static String ACTION_INTERSTITIAL_VIEWER_DESTROYED = "galaxy.intent.action.INTERSTITIAL_VIEWER_DESTROYED";
    public final static String ACTION_PURCHASE = "galaxy.intent.action.PURCHASE";
    public final static String ACTION_SETTINGS_SET_SOURCE_LANG = "galaxy.intent.action.SETTINGS_SET_SOURCE_LANG";
    public final static String ACTION_STOP_SERVICE = "galaxy.intent.action.STOP_SERVICE";
    public final static String ACTION_SECURE_CHECK_FINISHED = "galaxy.intent.action.SECURE_CHECK_FINISHED";

    /**
     * Action names for the settings screen and its changed items; like the group above they are
     * the prefix plus a suffix, with every suffix distinct.
     */
    public final static String ACTION_SETTINGS_MENU_ANCHOR = "galaxy.intent.action.SETTINGS_MENU_ANCHOR";
    public final static String ACTION_SETTINGS_MAIN_STARTED = "galaxy.intent.action.SETTINGS_MAIN_STARTED";
    public final static String ACTION_SETTINGS_END_VISIBILITY = "galaxy.intent.action.SETTINGS_END_VISIBILITY";
    public final static String ACTION_SETTINGS_CHANGED_ANCHOR_POINTER = "galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER";
    public final static String ACTION_SETTINGS_CHANGED_MENU_SIZE = "galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE";
    public final static String ACTION_SETTINGS_CHANGED_MENU_TRANSPARENCY = "galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY";
    public final static String ACTION_SETTINGS_CHANGED_TRANSLATION_FONTSIZE = "galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE";
    public final static String ACTION_SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY = "galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY";
    public final static String ACTION_SETTINGS_CHANGED_TRANS_WINDOW_CLOSE = "galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE";
    public final static String ACTION_SETTINGS_CHANGED_TTS_TARGET = "galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET";
    public final static String ACTION_SETTINGS_CHANGED_TRANS_ENGINE = "galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE";
    public final static String ACTION_SETTINGS_CHANGED_TEXT_COPY = "galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY";

    /**
     * This extra key has no type word in its constant name, unlike the groups below.
     */
    public final static String EXTRA_POINT = "galaxy.intent.extra.POINT";

    /**
     * Keys below carry a type word (STRING, BOOLEAN, INTEGER) in the constant name only; the value
     * strings drop it, and nothing in this class ties a key to a value type.
     */
    public final static String EXTRA_STRING_LANG_CODE = "galaxy.intent.extra.LANG_CODE";
    public final static String EXTRA_STRING_MESSAGE = "galaxy.intent.extra.MESSAGE";

    /**
     * Each value here is the field name without its EXTRA_BOOLEAN_ part, placed after the extra
     * prefix.
     */
    public final static String EXTRA_BOOLEAN_INDICATE_ITEM = "galaxy.intent.extra.INDICATE_ITEM";
    public final static String EXTRA_BOOLEAN_IS_TRANS_SOURCE = "galaxy.intent.extra.IS_TRANS_SOURCE";
    public final static String EXTRA_BOOLEAN_MENU_ANCHOR = "galaxy.intent.extra.MENU_ANCHOR";
    public final static String EXTRA_BOOLEAN_MENU_VISIBLE = "galaxy.intent.extra.MENU_VISIBLE";
    public final static String EXTRA_BOOLEAN_POINTER_VISIBLE = "galaxy.intent.extra.POINTER_VISIBLE";
    public final static String EXTRA_BOOLEAN_FORCE_RESTART_SERVICE = "galaxy.intent.extra.FORCE_RESTART_SERVICE";
    public final static String EXTRA_BOOLEAN_PURCHASE_SUCCEED = "galaxy.intent.extra.PURCHASE_SUCCEED";
    public final static String EXTRA_BOOLEAN_REPURCHASE = "galaxy.intent.extra.REPURCHASE";

    /**
     * Integer-named keys, built the same way.
     */
    public final static String EXTRA_INTEGER_REQ_CODE = "galaxy.intent.extra.REQ_CODE";
    public final static String EXTRA_INTEGER_LANGUAGE_SOURCE = "galaxy.intent.extra.LANGUAGE_SOURCE";
    public final static String EXTRA_INTEGER_FONTSIZE = "galaxy.intent.extra.FONTSIZE";
    public final static String EXTRA_INTEGER_ALPHA = "galaxy.intent.extra.ALPHA";
    public final static String EXTRA_INTEGER_OCR_COST = "galaxy.intent.extra.OCR_COST";

    /**
     * Like EXTRA_POINT, this key names no value type.
     */
    public final static String EXTRA_TEXTDETECTMODE = "galaxy.intent.extra.TEXTDETECTMODE";

}
