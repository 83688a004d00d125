package com.lorraria.translation.google;

import com.lorraria.common.util.CollectionUtil;
import com.lorraria.language.LanguageId;
import com.lorraria.language.LanguageIdArray;
import com.lorraria.language.LanguageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Language table for the Google engine. It lists every language accepted as a target, and the
 * source subset is derived from it on first use.
 */
public class GoogleLanguages {
	/**
	 * Filled once by the static block below. getSupportedLanguages and getSupportedTargetLanguages
	 * hand out this same instance, so a change made through either shows up everywhere.
	 */
	private static LanguageIdArray supportLanguages = new LanguageIdArray(new ArrayList<>());
	/**
	 * Stays null until the first getSupportedSourceLanguages call, which builds and caches it.
	 */
	private static LanguageIdArray supportedSourceLanguages;

	static {
		supportLanguages.add(LanguageId.AFRIKAANS);
		supportLanguages.add(LanguageId.ALBANIAN);
		supportLanguages.add(LanguageId.AMHARIC);
		supportLanguages.add(LanguageId.ARABIC);
		supportLanguages.add(LanguageId.ARMENIAN);
		supportLanguages.add(LanguageId.AZERBAIJANI);
		supportLanguages.add(LanguageId.BASQUE);
		supportLanguages.add(LanguageId.BELARUSIAN);
		supportLanguages.add(LanguageId.BENGALI);
		supportLanguages.add(LanguageId.BOSNIAN);
		supportLanguages.add(LanguageId.BULGARIAN);
		supportLanguages.add(LanguageId.BURMESE);
		supportLanguages.add(LanguageId.CATALAN);
		supportLanguages.add(LanguageId.CEBUANO);
		supportLanguages.add(LanguageId.CHINESE_SIMPLIFIED);
		supportLanguages.add(LanguageId.CHINESE_TRADITIONAL);
		supportLanguages.add(LanguageId.CORSICAN);
		supportLanguages.add(LanguageId.CROATIAN);
		supportLanguages.add(LanguageId.CZECH);
		supportLanguages.add(LanguageId.DANISH);
		supportLanguages.add(LanguageId.DUTCH);
		supportLanguages.add(LanguageId.ENGLISH);
		supportLanguages.add(LanguageId.ESPERANTO);
		supportLanguages.add(LanguageId.ESTONIAN);
		supportLanguages.add(LanguageId.FILIPINO);
		supportLanguages.add(LanguageId.FINNISH);
		supportLanguages.add(LanguageId.FRENCH);
		supportLanguages.add(LanguageId.FRISIAN);
		supportLanguages.add(LanguageId.GALICIAN);
		supportLanguages.add(LanguageId.GEORGIAN);
		supportLanguages.add(LanguageId.GERMAN);
		supportLanguages.add(LanguageId.GREEK);
		supportLanguages.add(LanguageId.GUJARATI);
		supportLanguages.add(LanguageId.HAITIAN_CREOLE);
		supportLanguages.add(LanguageId.HAUSA);
		supportLanguages.add(LanguageId.HAWAIIAN);
		supportLanguages.add(LanguageId.HEBREW);
		supportLanguages.add(LanguageId.HINDI);
		supportLanguages.add(LanguageId.HMONG);
		supportLanguages.add(LanguageId.HUNGARIAN);
		supportLanguages.add(LanguageId.ICELANDIC);
		supportLanguages.add(LanguageId.IGBO);
		supportLanguages.add(LanguageId.INDONESIAN);
		supportLanguages.add(LanguageId.IRISH);
		supportLanguages.add(LanguageId.ITALIAN);
		supportLanguages.add(LanguageId.JAPANESE);
		supportLanguages.add(LanguageId.JAVANESE);
		supportLanguages.add(LanguageId.KANNADA);
		supportLanguages.add(LanguageId.KAZAKH);
		supportLanguages.add(LanguageId.KHMER);
		supportLanguages.add(LanguageId.KOREAN);
		supportLanguages.add(LanguageId.KURDISH);
		supportLanguages.add(LanguageId.KYRGYZ);
		supportLanguages.add(LanguageId.LAO);
		supportLanguages.add(LanguageId.LATIN);
		supportLanguages.add(LanguageId.LATVIAN);
		supportLanguages.add(LanguageId.LITHUANIAN);
		supportLanguages.add(LanguageId.LUXEMBOURGISH);
		supportLanguages.add(LanguageId.MACEDONIAN);
		supportLanguages.add(LanguageId.MALAGASY);
		supportLanguages.add(LanguageId.MALAY);
		supportLanguages.add(LanguageId.MALAYALAM);
		supportLanguages.add(LanguageId.MALTESE);
		supportLanguages.add(LanguageId.MAORI);
		supportLanguages.add(LanguageId.MARATHI);
		supportLanguages.add(LanguageId.MONGOLIAN);
		supportLanguages.add(LanguageId.NEPALI);
		supportLanguages.add(LanguageId.NORWEGIAN);
		supportLanguages.add(LanguageId.NYANJA);
		supportLanguages.add(LanguageId.PASHTO);
		supportLanguages.add(LanguageId.PERSIAN);
		supportLanguages.add(LanguageId.POLISH);
		supportLanguages.add(LanguageId.PORTUGUESE);
		supportLanguages.add(LanguageId.PUNJABI);
		supportLanguages.add(LanguageId.ROMANIAN);
		supportLanguages.add(LanguageId.RUSSIAN);
		supportLanguages.add(LanguageId.SAMOAN);
		supportLanguages.add(LanguageId.SCOTS_GAELIC);
		supportLanguages.add(LanguageId.SERBIAN);
		supportLanguages.add(LanguageId.SESOTHO);
		supportLanguages.add(LanguageId.SHONA);
		supportLanguages.add(LanguageId.SINDHI);
		supportLanguages.add(LanguageId.SINHALA);
		supportLanguages.add(LanguageId.SLOVAK);
		supportLanguages.add(LanguageId.SLOVENIAN);
		supportLanguages.add(LanguageId.SOMALI);
		supportLanguages.add(LanguageId.SPANISH);
		supportLanguages.add(LanguageId.SUNDANESE);
		supportLanguages.add(LanguageId.SWAHILI);
		supportLanguages.add(LanguageId.SWEDISH);
		supportLanguages.add(LanguageId.TAJIK);
		supportLanguages.add(LanguageId.TAMIL);
		supportLanguages.add(LanguageId.TELUGU);
		supportLanguages.add(LanguageId.THAI);
		supportLanguages.add(LanguageId.TURKISH);
		supportLanguages.add(LanguageId.UKRAINIAN);
		supportLanguages.add(LanguageId.URDU);
		supportLanguages.add(LanguageId.UZBEK);
		supportLanguages.add(LanguageId.VIETNAMESE);
		supportLanguages.add(LanguageId.WELSH);
		supportLanguages.add(LanguageId.XHOSA);
		supportLanguages.add(LanguageId.YIDDISH);
		supportLanguages.add(LanguageId.YORUBA);
		supportLanguages.add(LanguageId.ZULU);
	}

	/**
	 * Both Chinese variants send "zh", so the code alone does not tell simplified from
	 * traditional. getLanguageId has no reverse rule here, so "zh" resolves however
	 * LanguageManager maps it.
	 */
	static String getLanguageCode(LanguageId id) {
		if(id == LanguageId.CHINESE_SIMPLIFIED) {
			return "zh";
		} else if(id == LanguageId.CHINESE_TRADITIONAL) {
			return "zh";
		}
		return LanguageManager.getLanguageCode(id);
	}
	static LanguageId getLanguageId(String code) {
		return LanguageManager.getLanguageId(code);
	}

	static LanguageIdArray getSupportedLanguages() {
		return supportLanguages;
	}

	public static LanguageIdArray getSupportedSourceLanguages() {
		if(supportedSourceLanguages == null) {
			// A language counts as a source only if OCR can also read it. The list is modified
			// below, so intersection must return a mutable list.
			List<LanguageId> supportedSourceLanguages = CollectionUtil.intersection(LanguageManager.getSupportedOCRLanguages(), getSupportedLanguages());

			// The sort runs before AUTO is inserted, so AUTO stays at index 0 whatever its place
			// in LanguageId's natural order.
			Collections.sort(supportedSourceLanguages);

			// This is the only place AUTO is added. As a result, isSupportedAsSource(AUTO) is true
			// while isSupportedAsTarget(AUTO) is false.
			supportedSourceLanguages.add(0, LanguageId.AUTO);

			GoogleLanguages.supportedSourceLanguages = new LanguageIdArray(supportedSourceLanguages);
		}

		return supportedSourceLanguages;
	}

	/**
	 * Targets are not filtered by OCR support and never include AUTO.
	 */
	public static LanguageIdArray getSupportedTargetLanguages() {
		return getSupportedLanguages();
	}

	public static boolean isSupportedAsSource(LanguageId id ) {
		return getSupportedSourceLanguages().contains( id );
	}
	public static boolean isSupportedAsTarget(LanguageId id) {
		return getSupportedTargetLanguages().contains( id );
	}
}
