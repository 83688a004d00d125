/*
 * Holds the action and extra-key strings exchanged between components through intents and local
 * broadcasts; ServiceActivity.finishAll sends ACTION_FINISH and each ServiceActivity listens for
 * it. Senders and receivers must share the same constant, because intent filters and equals checks
 * match on the exact string. Changing a value therefore stops delivery without any error.
 */
package com.qualelin.common.c;

public class AVDIntent {
	/**
	 * Sent by ServiceActivity.finishAll and matched in its FinishCommandReceiver. It must stay
	 * distinct from every other action here, or unrelated broadcasts would close activities.
	 */
	public static final String ACTION_FINISH = "galaxy.intent.action.FINISH";
	public static final String ACTION_STOP_SERVICE = "galaxy.intent.action.STOP_SERVICE";
	/**
	 * Settings group, with one action per setting; each has its own value, so a receiver can
	 * register for just the changes it handles.
	 */
	public static final String ACTION_SETTINGS_CHANGED_MENU_SIZE = "galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE";
	public static final String ACTION_SETTINGS_CHANGED_MENU_TRANSPARENCY = "galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY";
	public static final String ACTION_SETTINGS_CHANGED_TRANSLATION_FONTSIZE = "galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE";
	public static final String ACTION_SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY = "galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY";
	public static final String ACTION_SETTINGS_CHANGED_TRANS_WINDOW_CLOSE = "galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE";
	public static final String ACTION_SETTINGS_CHANGED_TTS_TARGET = "galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET";
	public static final String ACTION_SETTINGS_CHANGED_TEXT_COPY = "galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY";
	public static final String ACTION_SETTINGS_CHANGED_ANCHOR_POINTER = "galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER";
	public static final String ACTION_SETTINGS_CHANGED_TRANS_ENGINE = "galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE";
	public static final String ACTION_SETTINGS_END_VISIBILITY = "galaxy.intent.action.SETTINGS_END_VISIBILITY";
	public static final String ACTION_SETTINGS_MENU_ANCHOR = "galaxy.intent.action.SETTINGS_MENU_ANCHOR";
	public static final String ACTION_SETTINGS_MAIN_STARTED = "galaxy.intent.action.SETTINGS_MAIN_STARTED";
	public static final String ACTION_SETTINGS_SET_SOURCE_LANG = "galaxy.intent.action.SETTINGS_SET_SOURCE_LANG";
	public static final String ACTION_SETTINGS_PURCHASE = "galaxy.intent.action.SETTINGS_PURCHASE";
	public static final String ACTION_SAFETYNET = "galaxy.intent.action.SAFETYNET";
	/**
	 * Extra keys. The type word in a name (INTEGER, BOOLEAN, STRING) is only a naming convention,
	 * since nothing here ties a key to a type, so sender and reader must use matching put and get
	 * calls.
	 */
	public static final String EXTRA_INTEGER_REQ_CODE = "galaxy.intent.extra.REQ_CODE";
	public static final String EXTRA_INTEGER_LANGUAGE_SOURCE = "galaxy.intent.extra.LANGUAGE_SOURCE";
	public static final String EXTRA_BOOLEAN_MENU_ANCHOR = "galaxy.intent.extra.MENU_ANCHOR";
	public static final String EXTRA_BOOLEAN_MENU_VISIBLE = "galaxy.intent.extra.MENU_VISIBLE";
	public static final String EXTRA_BOOLEAN_POINTER_VISIBLE = "galaxy.intent.extra.POINTER_VISIBLE";
	public static final String EXTRA_INTEGER_FONTSIZE = "galaxy.intent.extra.FONTSIZE";
	public static final String EXTRA_INTEGER_ALPHA = "galaxy.intent.extra.ALPHA";
	public static final String EXTRA_POINT = "galaxy.intent.extra.POINT";
	public static final String EXTRA_BOOLEAN_IS_TRANS_SOURCE = "galaxy.intent.extra.IS_TRANS_SOURCE";
	public static final String EXTRA_BOOLEAN_INDICATE_ITEM = "galaxy.intent.extra.INDICATE_ITEM";
	public static final String EXTRA_TEXTDETECTMODE = "galaxy.intent.extra.TEXTDETECTMODE";
	public static final String EXTRA_BOOLEAN_FORCE_RESTART_SERVICE = "galaxy.intent.extra.FORCE_RESTART_SERVICE";
	public static final String EXTRA_BOOLEAN_REPURCHASE = "galaxy.intent.extra.REPURCHASE";
	public static final String EXTRA_INTEGER_OCR_COST = "galaxy.intent.extra.OCR_COST";

	/**
	 * These six interstitial actions share the galaxy.intent.action prefix. A filter must add each
	 * one it wants, because IntentFilter has no prefix matching.
	 */
	public static final String ACTION_INTERSTITIAL_LEFT_APP = "galaxy.intent.action.INTERSTITIAL_LEFT_APP";
	public static final String ACTION_INTERSTITIAL_VIEWER_DESTROYED = "galaxy.intent.action.INTERSTITIAL_VIEWER_DESTROYED";
	public static final String ACTION_INTERSTITIAL_CLOSED = "galaxy.intent.action.INTERSTITIAL_CLOSED";
	public static final String ACTION_INTERSTITIAL_EMPTY = "galaxy.intent.action.INTERSTITIAL_EMPTY";
	public static final String ACTION_INTERSTITIAL_ERROR = "galaxy.intent.action.INTERSTITIAL_ERROR";
	public static final String ACTION_INTERSTITIAL_OPENED = "galaxy.intent.action.INTERSTITIAL_OPENED";

	/**
	 * These are compile-time constants, so referencing code has the string inlined at build time;
	 * changing a value needs both sides rebuilt.
	 */
	public static final String ACTION_REMOTE_CONFIG_CHANGED = "galaxy.intent.action.REMOTE_CONFIG_CHANGED";
	public static final String EXTRA_STRING_MESSAGE = "galaxy.intent.extra.MESSAGE";

	public static final String EXTRA_STRING_LANG_CODE = "galaxy.intent.extra.LANG_CODE";
}
