/*
 * Names the supported countries as enum constants, grouped by comments into EU and rest-of-world
 * entries, and turns an id string into a constant without throwing.
 */
package com.qualelin.common.translation.country;

public enum CountryId {

	// EU
	AUSTRIA, BELGIUM, CYPRUS, ESTONIA, FINLAND, FRANCE, GERMANY, GREECE,
	IRELAND, ITALY, LATVIA, LITHUANIA, LUXEMBOURG, MALTA, NETHERLANDS, PORTUGAL,
	SLOVAKIA, SLOVENIA, SPAIN,
	// ROW
	USA, ENGLAND, KOREA, JAPAN, CHINA, HONGKONG, UAE, ARGENTINA, AUSTRALIA, BULGARIA, BAHRAIN, BRUNEI, BRAZIL, BELARUS, CANADA, SWITZERLAND,
	CHILE, COLOMBIA, COSTARICA, CZECH, DENMARK, ALGERIA, EGYPT, CROATIA, HUNGARY, INDONESIA, ISRAEL, INDIA, IRAQ, ICELAND, JORDAN,
	KENYA, CAMBODIA, KUWAIT, LAOS, LEBANON, SRILANKA, MOROCCO, MYANMAR, MACAO, MEXICO, MALAYSIA, NORWAY, NEWZEALAND, OMAN, PHILIPPINES,
	POLAND, QATAR, ROMANIA, RUSSIA, SAUDI, SWEDEN, SINGAPORE, SYRIA, THAILAND, TURKEY, TAIWAN, TANZANIA, UGANDA, VIETNAM, SOUTHAFRICA,
	ZAMBIA, _END_OF_COUNTRY_ID_;

	/**
	 * Matching is exact and case-sensitive on the constant name; valueOf throws for a null or
	 * unknown id, and that exception is caught so the method returns null instead.
	 */
	public static CountryId getCountryId(String id) {
		CountryId countryId = null;
		try {
			countryId = CountryId.valueOf(id);
		} catch (Exception e) {
		}
		return countryId;
	}
}
