/*
 * Holds the shared string keys that components use to pass intent extras and broadcast actions.
 * Each value starts with "galaxy.intent.extra." or "galaxy.intent.action.", and sender and
 * receiver must use the same constant. Most names carry the extra's type (STRING, INTEGER,
 * BOOLEAN), which tells callers which putExtra and get…Extra overload to use. EXTRA_POINT and
 * EXTRA_TEXTDETECTMODE carry no type in their names. ExternalStarter uses the three menu and
 * pointer booleans when it starts AVDService.
 */
package com.sytenia.qualelin;

public class AVDIntent {
    /**
     * Extra keys; a changed value silently breaks any intent built with the old key, because
     * lookups by a different key return the default value.
     */
    public static final String EXTRA_STRING_MESSAGE                        = "galaxy.intent.extra.MESSAGE";
    public static final String EXTRA_INTEGER_REQ_CODE                      = "galaxy.intent.extra.REQ_CODE";
    /**
     * The value text here repeats the EXTRA_STRING_ prefix, so values cannot be derived from
     * constant names; always reference the constant itself.
     */
    public static final String EXTRA_STRING_PURCHASE                       = "galaxy.intent.extra.EXTRA_STRING_PURCHASE";
    public static final String EXTRA_BOOLEAN_MENU_VISIBLE                  = "galaxy.intent.extra.MENU_VISIBLE";
    public static final String EXTRA_BOOLEAN_MENU_ANCHOR                   = "galaxy.intent.extra.MENU_ANCHOR";

    /**
     * ExternalStarter sets EXTRA_BOOLEAN_MENU_VISIBLE, EXTRA_BOOLEAN_MENU_ANCHOR and
     * EXTRA_BOOLEAN_POINTER_VISIBLE to true when it forwards selected text to the service.
     */
    public static final String EXTRA_BOOLEAN_POINTER_VISIBLE               = "galaxy.intent.extra.POINTER_VISIBLE";
    public static final String EXTRA_POINT                                 = "galaxy.intent.extra.POINT";
    public static final String EXTRA_BOOLEAN_FORCE_RESTART_SERVICE         = "galaxy.intent.extra.FORCE_RESTART_SERVICE";
    public static final String EXTRA_BOOLEAN_INDICATE_ITEM                 = "galaxy.intent.extra.INDICATE_ITEM";
    public static final String EXTRA_INTEGER_LANGUAGE_SOURCE               = "galaxy.intent.extra.LANGUAGE_SOURCE";
    public static final String EXTRA_STRING_LANG_CODE                      = "galaxy.intent.extra.LANG_CODE";
    public static final String EXTRA_INTEGER_FONTSIZE                      = "galaxy.intent.extra.FONTSIZE";
    public static final String EXTRA_INTEGER_ALPHA                         = "galaxy.intent.extra.ALPHA";
    public static final String EXTRA_INTEGER_SIGNIN_CODE_FAIL              = "galaxy.intent.extra.SIGNIN_CODE_FAIL";
    public static final String EXTRA_INTEGER_SIGNIN_CODE_FAIL_SYSTEMCODE   = "galaxy.intent.extra.SIGNIN_CODE_FAIL_SYSTEMCODE";
    public static final String EXTRA_STRING_SIGNIN_CODE_FAIL_SYSTEMMESSAGE = "galaxy.intent.extra.SIGNIN_CODE_FAIL_SYSTEMMESSAGE";
    public static final String EXTRA_INTEGER_OCR_COST                      = "galaxy.intent.extra.OCR_COST";
    public static final String EXTRA_BOOLEAN_IS_TRANS_SOURCE               = "galaxy.intent.extra.IS_TRANS_SOURCE";
    public static final String EXTRA_TEXTDETECTMODE                        = "galaxy.intent.extra.TEXTDETECTMODE";
    public static final String EXTRA_BOOLEAN_REPURCHASE                    = "galaxy.intent.extra.REPURCHASE";


    /**
     * Action strings identify broadcasts or intents by their action; receivers match them by exact
     * string, so these must stay identical on both ends.
     */
    public static final String ACTION_SETTINGS_MAIN_STARTED                = "galaxy.intent.action.SETTINGS_MAIN_STARTED";
    public static final String ACTION_SETTINGS_END_VISIBILITY              = "galaxy.intent.action.SETTINGS_END_VISIBILITY";
    /**
     * These two values include an ACTION_ prefix after "galaxy.intent.action.", unlike their
     * neighbours.
     */
    public static final String ACTION_CONSUME_PURCHASE                     = "galaxy.intent.action.ACTION_CONSUME_PURCHASE";
    public static final String ACTION_VERIFY_PURCHASE                      = "galaxy.intent.action.ACTION_VERIFY_PURCHASE";
    public static final String ACTION_REMOTE_CONFIG_CHANGED                = "galaxy.intent.action.REMOTE_CONFIG_CHANGED";
    public static final String ACTION_SETTINGS_MENU_ANCHOR                 = "galaxy.intent.action.SETTINGS_MENU_ANCHOR";
    public static final String ACTION_SETTINGS_SET_SOURCE_LANG             = "galaxy.intent.action.SETTINGS_SET_SOURCE_LANG";
    public static final String ACTION_SETTINGS_CHANGED_MENU_SIZE           = "galaxy.intent.action.SETTINGS_CHANGED_MENU_SIZE";
    public static final String ACTION_SETTINGS_CHANGED_MENU_TRANSPARENCY   = "galaxy.intent.action.SETTINGS_CHANGED_MENU_TRANSPARENCY";
    public static final String ACTION_SETTINGS_CHANGED_MENU_VISIBLITY      = "galaxy.intent.action.SETTINGS_CHANGED_MENU_VISIBLITY";
    public static final String ACTION_SETTINGS_CHANGED_ANCHOR_POINTER      = "galaxy.intent.action.SETTINGS_CHANGED_ANCHOR_POINTER";
    public static final String ACTION_SETTINGS_CHANGED_TEXT_COPY           = "galaxy.intent.action.SETTINGS_CHANGED_TEXT_COPY";

    /**
     * Translation-window and text-to-speech setting change actions, separate from the menu-related
     * SETTINGS_CHANGED_ group above.
     */
    public static final String ACTION_SETTINGS_CHANGED_TRANSLATION_FONTSIZE     = "galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_FONTSIZE";
    public static final String ACTION_SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY = "galaxy.intent.action.SETTINGS_CHANGED_TRANSLATION_TRANSPARENCY";
    public static final String ACTION_SETTINGS_CHANGED_TRANS_WINDOW_CLOSE       = "galaxy.intent.action.SETTINGS_CHANGED_TRANS_WINDOW_CLOSE";
    public static final String ACTION_SETTINGS_CHANGED_TRANS_CACHE_ENABLE       = "galaxy.intent.action.SETTINGS_CHANGED_TRANS_CACHE_ENABLE";
    public static final String ACTION_SETTINGS_CHANGED_TRANS_ENGINE             = "galaxy.intent.action.SETTINGS_CHANGED_TRANS_ENGINE";
    public static final String ACTION_SETTINGS_CHANGED_TTS_TARGET               = "galaxy.intent.action.SETTINGS_CHANGED_TTS_TARGET";
    /**
     * Lifecycle and control actions for finishing, notification clicks, stopping the service and
     * reporting that the safety check has completed.
     */
    public static final String ACTION_FINISH                 = "galaxy.intent.action.FINISH";
    public static final String ACTION_CLICK_NOTIFICATION     = "galaxy.intent.action.CLICK_NOTIFICATION";
    public static final String ACTION_STOP_SERVICE           = "galaxy.intent.action.STOP_SERVICE";
    public static final String ACTION_SAFETY_CHECK_FINISHED  = "galaxy.intent.action.SAFETY_CHECK_FINISHED";

}
