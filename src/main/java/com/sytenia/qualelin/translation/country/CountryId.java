/*
 * Defines a fixed set of country constants and a lookup that turns a constant's exact name into
 * the constant, returning null instead of throwing when the name does not match.
 */
package com.sytenia.qualelin.translation.country;

public enum  CountryId {
    AUSTRIA,
    BELGIUM,
    CYPRUS,
    ESTONIA,
    FINLAND,
    FRANCE,
    GERMANY,
    GREECE,
    IRELAND,
    ITALY,
    LATVIA,
    LITHUANIA,
    LUXEMBOURG,
    MALTA,
    NETHERLANDS,
    PORTUGAL,
    SLOVAKIA,
    SLOVENIA,
    SPAIN,
    USA,
    ENGLAND,
    KOREA,
    JAPAN,
    CHINA,
    HONGKONG,
    UAE,
    ARGENTINA,
    AUSTRALIA,
    BULGARIA,
    BAHRAIN,
    BRUNEI,
    BRAZIL,
    BELARUS,
    CANADA,
    SWITZERLAND,
    CHILE,
    COLOMBIA,
    COSTARICA,
    CZECH,
    DENMARK,
    ALGERIA,
    EGYPT,
    CROATIA,
    HUNGARY,
    INDONESIA,
    ISRAEL,
    INDIA,
    IRAQ,
    ICELAND,
    JORDAN,
    KENYA,
    CAMBODIA,
    KUWAIT,
    LAOS,
    LEBANON,
    SRILANKA,
    MOROCCO,
    MYANMAR,
    MACAO,
    MEXICO,
    MALAYSIA,
    NORWAY,
    NEWZEALAND,
    OMAN,
    PHILIPPINES,
    POLAND,
    QATAR,
    ROMANIA,
    RUSSIA,
    SAUDI,
    SWEDEN,
    SINGAPORE,
    SYRIA,
    THAILAND,
    TURKEY,
    TAIWAN,
    TANZANIA,
    UGANDA,
    VIETNAM,
    SOUTHAFRICA,
    ZAMBIA,

    /**
     * This is an ordinary constant, so getCountryId("_END_OF_COUNTRY_ID_") returns it like any
     * country.
     */
    _END_OF_COUNTRY_ID_;

    public static CountryId getCountryId(String name){
        CountryId countryId = null;
        try{
        // The match is exact and case-sensitive: "USA" gives USA, but "usa" or " USA" throws and
        // leaves null. A null name also throws and is caught here.
        countryId = Enum.valueOf(CountryId.class, name);
        }catch (Exception exp){
            //donothing
        }
        // Callers must check for null, since every failed lookup ends here without an exception.
        return countryId;
    }
}
