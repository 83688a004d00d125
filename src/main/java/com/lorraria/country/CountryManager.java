/*
 * Loads country entries from an XML resource and maps the device locale's region to a CountryId,
 * plus a separate lookup of the device's location data over HTTP. init parses each "unit" element
 * into an in-memory list; getSystemCountryId then compares the configuration locale's country code
 * with each entry's code and converts the matching entry's id through CountryId.getCountryId. init
 * must run before getSystemCountryId, since iterating the still-null list throws
 * NullPointerException.
 */
package com.lorraria.country;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.lorraria.language.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The CountryManager class provides methods to manage country information in the system.
 */
public class CountryManager {

    private static final String TAG = "CountryManager";

    /**
     * Stays null until init runs, and each init call replaces it with a freshly parsed list.
     */
    private static ArrayList<Country> mCountryList = null;

    private CountryManager() {
    }

    /**
     * Holds the raw attribute strings of one "unit" element; any may be null when that attribute
     * is missing from the XML.
     */
    private static class Country {
        private String mId;
        private String mCode;
        private String mCurrency;

        Country(String id, String code, String currency) {
            mId = id;
            mCode = code;
            mCurrency = currency;
        }

    }

    /**
     * Keeps "unit" start tags in document order, matching the tag name case-sensitively; a parse
     * or IO error ends the loop, returning entries read so far, and the finally block closes the
     * parser in every case.
     */
    private static ArrayList<Country> createList(Context context) {
        ArrayList<Country> list = new ArrayList<Country>();
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(R.xml.country);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG && "unit".equals(parser.getName())) {
                    Country country = new Country(
                            parser.getAttributeValue(null, "id"),
                            parser.getAttributeValue(null, "code"),
                            parser.getAttributeValue(null, "currency")
                    );
                    list.add(country);
                }
                // Advancing here on every event, not just matched tags, is what lets the loop
                // reach END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (IOException e) {

        } catch (XmlPullParserException e) {
        } finally {
            parser.close();
        }

        return list;
    }

    /**
     * Performs a blocking request on the calling thread, so on Android it cannot run on the main
     * thread; it returns the parsed JSON body, or null after an IOException, an unparsable body or
     * any non-200 status.
     */
    public static JSONObject getCountryInfo(){
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("http://ip-api.com/json")
                .build();

        try {
            Response response = client.newCall(request).execute();
            if (response.code() == 200)
            {
                String jsonStr = response.body().string();
                JSONObject rootObject = null;
                try {
                    rootObject = new JSONObject(jsonStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
                return rootObject;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Get system country ID from the locale of the current configuration
     *
     * @param context The context whose configuration is used
     * @return CountryId
     */
    public static CountryId getSystemCountryId(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        String systemCountryCode = configuration.locale.getCountry();
        for (Country country : mCountryList) {
            // The first entry in XML order wins; for example a locale region of "FR" matches an
            // entry coded "fr" or "FR", and an entry with a null code never matches.
            if (systemCountryCode.equalsIgnoreCase(country.mCode)) {
                // If the matched id names no constant, null comes back immediately instead of
                // scanning later entries.
                return CountryId.getCountryId(country.mId);
            }
        }
        return null;
    }

    public static void init(Context context) {
        mCountryList = createList(context);
    }

}
