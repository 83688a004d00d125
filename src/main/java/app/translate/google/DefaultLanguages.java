package app.translate.google;

import app.util2.ListUtils;

import com.lorraria.language.LanguageCode;
import com.lorraria.language.LanguageRegistry;
import com.lorraria.language.LanguageSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Language table for the Google engine. It lists every language accepted as a target, and the
 * source subset is derived from it on first use.
 */
public class DefaultLanguages {
	/**
	 * Filled once by the static block below. getSupportedLanguages and getTargetLanguages hand
	 * out this same instance, so a change made through either shows up everywhere.
	 */
	private static LanguageSet supportLanguages = new LanguageSet(new ArrayList<>());
	/**
	 * Stays null until the first getSourceLanguages call, which builds and caches it.
	 */
	private static LanguageSet supportedSourceLanguages;

	static {
		supportLanguages.add(LanguageCode.AFRIKAANS);
		supportLanguages.add(LanguageCode.ALBANIAN);
		supportLanguages.add(LanguageCode.AMHARIC);
		supportLanguages.add(LanguageCode.ARABIC);
		supportLanguages.add(LanguageCode.ARMENIAN);
		supportLanguages.add(LanguageCode.AZERBAIJANI);
		supportLanguages.add(LanguageCode.BASQUE);
		supportLanguages.add(LanguageCode.BELARUSIAN);
		supportLanguages.add(LanguageCode.BENGALI);
		supportLanguages.add(LanguageCode.BOSNIAN);
		supportLanguages.add(LanguageCode.BULGARIAN);
		supportLanguages.add(LanguageCode.BURMESE);
		supportLanguages.add(LanguageCode.CATALAN);
		supportLanguages.add(LanguageCode.CEBUANO);
		supportLanguages.add(LanguageCode.CHINESE_SIMPLIFIED);
		supportLanguages.add(LanguageCode.CHINESE_TRADITIONAL);
		supportLanguages.add(LanguageCode.CORSICAN);
		supportLanguages.add(LanguageCode.CROATIAN);
		supportLanguages.add(LanguageCode.CZECH);
		supportLanguages.add(LanguageCode.DANISH);
		supportLanguages.add(LanguageCode.DUTCH);
		supportLanguages.add(LanguageCode.ENGLISH);
		supportLanguages.add(LanguageCode.ESPERANTO);
		supportLanguages.add(LanguageCode.ESTONIAN);
		supportLanguages.add(LanguageCode.FILIPINO);
		supportLanguages.add(LanguageCode.FINNISH);
		supportLanguages.add(LanguageCode.FRENCH);
		supportLanguages.add(LanguageCode.FRISIAN);
		supportLanguages.add(LanguageCode.GALICIAN);
		supportLanguages.add(LanguageCode.GEORGIAN);
		supportLanguages.add(LanguageCode.GERMAN);
		supportLanguages.add(LanguageCode.GREEK);
		supportLanguages.add(LanguageCode.GUJARATI);
		supportLanguages.add(LanguageCode.HAITIAN_CREOLE);
		supportLanguages.add(LanguageCode.HAUSA);
		supportLanguages.add(LanguageCode.HAWAIIAN);
		supportLanguages.add(LanguageCode.HEBREW);
		supportLanguages.add(LanguageCode.HINDI);
		supportLanguages.add(LanguageCode.HMONG);
		supportLanguages.add(LanguageCode.HUNGARIAN);
		supportLanguages.add(LanguageCode.ICELANDIC);
		supportLanguages.add(LanguageCode.IGBO);
		supportLanguages.add(LanguageCode.INDONESIAN);
		supportLanguages.add(LanguageCode.IRISH);
		supportLanguages.add(LanguageCode.ITALIAN);
		supportLanguages.add(LanguageCode.JAPANESE);
		supportLanguages.add(LanguageCode.JAVANESE);
		supportLanguages.add(LanguageCode.KANNADA);
		supportLanguages.add(LanguageCode.KAZAKH);
		supportLanguages.add(LanguageCode.KHMER);
		supportLanguages.add(LanguageCode.KOREAN);
		supportLanguages.add(LanguageCode.KURDISH);
		supportLanguages.add(LanguageCode.KYRGYZ);
		supportLanguages.add(LanguageCode.LAO);
		supportLanguages.add(LanguageCode.LATIN);
		supportLanguages.add(LanguageCode.LATVIAN);
		supportLanguages.add(LanguageCode.LITHUANIAN);
		supportLanguages.add(LanguageCode.LUXEMBOURGISH);
		supportLanguages.add(LanguageCode.MACEDONIAN);
		supportLanguages.add(LanguageCode.MALAGASY);
		supportLanguages.add(LanguageCode.MALAY);
		supportLanguages.add(LanguageCode.MALAYALAM);
		supportLanguages.add(LanguageCode.MALTESE);
		supportLanguages.add(LanguageCode.MAORI);
		supportLanguages.add(LanguageCode.MARATHI);
		supportLanguages.add(LanguageCode.MONGOLIAN);
		supportLanguages.add(LanguageCode.NEPALI);
		supportLanguages.add(LanguageCode.NORWEGIAN);
		supportLanguages.add(LanguageCode.NYANJA);
		supportLanguages.add(LanguageCode.PASHTO);
		supportLanguages.add(LanguageCode.PERSIAN);
		supportLanguages.add(LanguageCode.POLISH);
		supportLanguages.add(LanguageCode.PORTUGUESE);
		supportLanguages.add(LanguageCode.PUNJABI);
		supportLanguages.add(LanguageCode.ROMANIAN);
		supportLanguages.add(LanguageCode.RUSSIAN);
		supportLanguages.add(LanguageCode.SAMOAN);
		supportLanguages.add(LanguageCode.SCOTS_GAELIC);
		supportLanguages.add(LanguageCode.SERBIAN);
		supportLanguages.add(LanguageCode.SESOTHO);
		supportLanguages.add(LanguageCode.SHONA);
		supportLanguages.add(LanguageCode.SINDHI);
		supportLanguages.add(LanguageCode.SINHALA);
		supportLanguages.add(LanguageCode.SLOVAK);
		supportLanguages.add(LanguageCode.SLOVENIAN);
		supportLanguages.add(LanguageCode.SOMALI);
		supportLanguages.add(LanguageCode.SPANISH);
		supportLanguages.add(LanguageCode.SUNDANESE);
		supportLanguages.add(LanguageCode.SWAHILI);
		supportLanguages.add(LanguageCode.SWEDISH);
		supportLanguages.add(LanguageCode.TAJIK);
		supportLanguages.add(LanguageCode.TAMIL);
		supportLanguages.add(LanguageCode.TELUGU);
		supportLanguages.add(LanguageCode.THAI);
		supportLanguages.add(LanguageCode.TURKISH);
		supportLanguages.add(LanguageCode.UKRAINIAN);
		supportLanguages.add(LanguageCode.URDU);
		supportLanguages.add(LanguageCode.UZBEK);
		supportLanguages.add(LanguageCode.VIETNAMESE);
		supportLanguages.add(LanguageCode.WELSH);
		supportLanguages.add(LanguageCode.XHOSA);
		supportLanguages.add(LanguageCode.YIDDISH);
		supportLanguages.add(LanguageCode.YORUBA);
		supportLanguages.add(LanguageCode.ZULU);
	}

	/**
	 * The registry's tags send the Chinese variants as "zh-CN" and "zh-TW", so simplified and
	 * traditional stay distinct. getLanguageCode resolves a code however LanguageRegistry maps it.
	 */
	static String getCode(LanguageCode id) {
		return LanguageRegistry.getTag(id);
	}
	static LanguageCode getLanguageCode(String code) {
		return LanguageRegistry.getIdForTag(code);
	}

	public static LanguageSet getSupportedLanguages() {
		return supportLanguages;
	}

	public static LanguageSet getSourceLanguages() {
		if(supportedSourceLanguages == null) {
			// A language counts as a source only if OCR can also read it. The list is modified
			// below, so intersection must return a mutable list.
			List<LanguageCode> supportedSourceLanguages = ListUtils.intersect(LanguageRegistry.getAllowedLanguages(), getSupportedLanguages());

			// The sort runs before AUTO is inserted, so AUTO stays at index 0 whatever its place
			// in LanguageCode's natural order.
			Collections.sort(supportedSourceLanguages);

			// This is the only place AUTO is added. As a result, isTranslatable(AUTO) is true
			// while isSupportedAsTarget(AUTO) is false.
			supportedSourceLanguages.add(0, LanguageCode.AUTO);

			DefaultLanguages.supportedSourceLanguages = new LanguageSet(supportedSourceLanguages);
		}

		return supportedSourceLanguages;
	}

	/**
	 * Targets are not filtered by OCR support and never include AUTO.
	 */
	public static LanguageSet getTargetLanguages() {
		return getSupportedLanguages();
	}

	public static boolean isTranslatable(LanguageCode id ) {
		return getSourceLanguages().contains( id );
	}
	public static boolean isSupportedAsTarget(LanguageCode id) {
		return getTargetLanguages().contains( id );
	}
}
