/*
 * Loads a country table once from the app's country XML resource and maps the device locale's
 * country code to a CountryId. The first getInstance call builds the single instance with that
 * call's context and parses the list; later calls reuse it whatever context they pass.
 * getSystemCountryId then walks the parsed rows in file order.
 */
package com.qualelin.common.translation.country;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.qualelin.common.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryManager {

	private static CountryManager sInstance;

	private Context mContext;
	private ArrayList<Country> mCountryList;

	private CountryManager(Context context) {
		mContext = context;
		mCountryList = createList(mContext);
	}

	/**
	 * Each unit start tag becomes one row from its id, code and currency attributes; on a read or
	 * parse error the rows read so far are kept.
	 */
	private ArrayList<Country> createList(Context context) {
		ArrayList<Country> countryList = new ArrayList<Country>();

		XmlResourceParser parser = context.getResources().getXml(R.xml.country);
		if (parser != null) {
			try {
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG && "unit".equals(parser.getName())) {
						countryList.add(new Country(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "code"),
								parser.getAttributeValue(null, "currency")));
					}
					eventType = parser.next();
				}
			} catch (IOException | XmlPullParserException e) {
			} finally {
				parser.close();
			}
		}
		return countryList;
	}

	public static CountryManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CountryManager(context);
		}
		return sInstance;
	}

	public CountryId getSystemCountryId() {
		String myCountryCode = mContext.getResources().getConfiguration().locale.getCountry();
		for (Country country : mCountryList) {
			// The locale country is normally a two-letter code such as "DE", compared ignoring
			// case; the first matching row wins, and null results when nothing matches or the row
			// id is not a CountryId name.
			if (myCountryCode.equalsIgnoreCase(country.mCode)) {
				return CountryId.getCountryId(country.mId);
			}
		}
		return null;
	}

	private static class Country {
		private String mId;
		private String mCode;
		private String mCurrency;

		public Country(String id, String code, String currency) {
			this.mId = id;
			this.mCode = code;
			this.mCurrency = currency;
		}
	}
}
