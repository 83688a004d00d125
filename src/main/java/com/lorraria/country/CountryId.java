/*
 * Enumerates country identifiers whose ordinals follow declaration order, from AUSTRIA at 0
 * upward. getCountryId turns a text name into a constant by exact, case-sensitive match on the
 * constant name, so callers can map stored or parsed strings back to the enum without handling
 * exceptions themselves.
 */
package com.lorraria.country;

public enum CountryId {
    AUSTRIA,    // 0
    BELGIUM,    // 1
    CYPRUS,     // 2
    ESTONIA,    // 3
    FINLAND,    // 4
    FRANCE,     // 5
    GERMANY,    // 6
    GREECE,     // 7
    IRELAND,    // 8
    ITALY,      // 9
    LATVIA,     // 10
    LITHUANIA,  // 11
    LUXEMBOURG, // 12
    MALTA,      // 13
    NETHERLANDS,// 14
    PORTUGAL,   // 15
    SLOVAKIA,   // 16
    SLOVENIA,   // 17
    SPAIN,      // 18
    USA,        // 19
    ENGLAND,    // 20
    KOREA,      // 21
    JAPAN,        // 22
    CHINA,        // 23
    HONGKONG,        // 24
    UAE,        // 25
    ARGENTINA,        //26
    AUSTRALIA,        //27
    BULGARIA,         //28
    BAHRAIN, // 29
    BRUNEI,    //30
    BRAZIL,    //31
    BELARUS,   //32
    CANADA,    //33
    SWITZERLAND, //34
    CHILE,       //35
    COLOMBIA,    //36
    COSTARICA,   //37
    CZECH,       //38
    DENMARK,      //39
    ALGERIA,     //40
    EGYPT,       //41
    CROATIA,     //42
    HUNGARY,     //43
    INDONESIA,   //44
    ISRAEL,      //45
    INDIA,       //46
    IRAQ,        //47
    ICELAND,     //48
    JORDAN,      //49
    KENYA,        //50
    CAMBODIA,    //51
    KUWAIT,      //52
    LAOS,        //53
    LEBANON,     //54
    SRILANKA,    //55
    MOROCCO,     //56
    MYANMAR,     //57
    MACAO,       //58
    MEXICO,      //59
    MALAYSIA,    //60
    NORWAY,      //61
    NEWZEALAND,  //62
    OMAN,        //63
    PHILIPPINES, //64
    POLAND,      //65
    QATAR,       //66
    ROMANIA,     //67
    RUSSIA,      //68
    SAUDI,       //69
    SWEDEN,      //70
    SINGAPORE,   //71
    SYRIA,       //72
    THAILAND,    //73
    TURKEY,      //74
    TAIWAN,      //75
    TANZANIA,    //76
    UGANDA,      //77
    VIETNAM,     //78
    SOUTHAFRICA, //79
    ZAMBIA,      //80
    /**
     * Last constant, ordinal 81, one past ZAMBIA; getCountryId returns it for its exact name like
     * any other constant.
     */
    _END_OF_COUNTRY_ID_;

    /**
     * Returns null both for null input (valueOf throws NullPointerException) and for any string
     * that is not an exact constant name, e.g. "france" or " FRANCE", since valueOf is
     * case-sensitive and the exception is swallowed.
     */
    public static CountryId getCountryId(String strId) {
        CountryId countryId = null;
        try {
            countryId = CountryId.valueOf(strId);
        } catch (Exception e) {
            // ignore
        }
        return countryId;
    }
}
