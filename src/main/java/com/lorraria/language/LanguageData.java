package com.lorraria.language;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Package-private tables of language codes and per-language traits, all held in static fields. The
 * static blocks run once, top to bottom, when the class is first initialized. No field is final,
 * so code in this package can still change any table afterwards.
 */
class LanguageData {
	/**
	 * Maps each id to its outbound language code. The map is mutable and shared: a put or remove
	 * after class initialization is seen by every later lookup, including
	 * getGoogleOCRLanguageCode. If the same id is put twice, only the last code is kept.
	 */
	static HashMap<LanguageCode, String> languageTags = new HashMap<LanguageCode, String>();
	static {
		// AUTO is stored like any other id, so a lookup for it returns "auto", not null.
		languageTags.put(LanguageCode.AUTO, 						"auto");
		languageTags.put(LanguageCode.AFAR, 						"aa");
		languageTags.put(LanguageCode.AFRIKAANS, 					"af");
		languageTags.put(LanguageCode.ALBANIAN, 					"sq");
		languageTags.put(LanguageCode.AMHARIC, 					"am");
		languageTags.put(LanguageCode.ARABIC, 						"ar");
		languageTags.put(LanguageCode.ARAGONESE, 					"an");
		languageTags.put(LanguageCode.ARMENIAN, 					"hy");
		languageTags.put(LanguageCode.ASSAMESE, 					"as");
		languageTags.put(LanguageCode.ASTURIAN, 					"ast");
		languageTags.put(LanguageCode.AYMARA, 						"ay");
		languageTags.put(LanguageCode.AZERBAIJANI, 				"az");
		languageTags.put(LanguageCode.BASQUE, 						"eu");
		languageTags.put(LanguageCode.BELARUSIAN, 					"be");
		languageTags.put(LanguageCode.BENGALI, 					"bn");
		languageTags.put(LanguageCode.BERBER, 						"ber");
		languageTags.put(LanguageCode.BISLAMA, 					"bi");
		languageTags.put(LanguageCode.BOSNIAN, 					"bs");
		languageTags.put(LanguageCode.BRETON, 						"br");
		languageTags.put(LanguageCode.BULGARIAN, 					"bg");
		languageTags.put(LanguageCode.BURMESE, 					"my");
		languageTags.put(LanguageCode.CANTONESE, 					"yue");
		languageTags.put(LanguageCode.CATALAN, 					"ca");
		languageTags.put(LanguageCode.CEBUANO, 					"ceb");
		languageTags.put(LanguageCode.CHAMORRO, 					"ch");
		languageTags.put(LanguageCode.CHEROKEE, 					"chr");
		// Region-qualified codes. getGoogleOCRLanguageCode reduces both to "zh", so only direct
		// readers of this map see the difference.
		languageTags.put(LanguageCode.CHINESE_SIMPLIFIED, 			"zh-CN");
		languageTags.put(LanguageCode.CHINESE_TRADITIONAL, 		"zh-TW");
		languageTags.put(LanguageCode.CORNISH, 					"kw");
		languageTags.put(LanguageCode.CORSICAN, 					"co");
		languageTags.put(LanguageCode.CREE, 						"cr");
		languageTags.put(LanguageCode.CROATIAN, 					"hr");
		languageTags.put(LanguageCode.CZECH, 						"cs");
		languageTags.put(LanguageCode.DANISH, 						"da");
		languageTags.put(LanguageCode.DUTCH, 						"nl");
		languageTags.put(LanguageCode.ENGLISH, 					"en");
		languageTags.put(LanguageCode.ESPERANTO, 					"eo");
		languageTags.put(LanguageCode.ESTONIAN, 					"et");
		languageTags.put(LanguageCode.FAROESE, 					"fo");
		languageTags.put(LanguageCode.FIJIAN, 						"fj");
		languageTags.put(LanguageCode.FILIPINO, 					"tl");
		languageTags.put(LanguageCode.FINNISH, 					"fi");
		languageTags.put(LanguageCode.FRENCH, 						"fr");
		languageTags.put(LanguageCode.FRISIAN, 					"fy");
		languageTags.put(LanguageCode.FRISIAN_SATERLAND, 			"stq");
		languageTags.put(LanguageCode.FRISIAN_NORTHERN, 			"frr");
		languageTags.put(LanguageCode.FRISIAN_WESTERN, 			"fry");
		languageTags.put(LanguageCode.FULA, 						"ff");
		languageTags.put(LanguageCode.GALICIAN, 					"gl");
		languageTags.put(LanguageCode.GEORGIAN, 					"ka");
		languageTags.put(LanguageCode.GERMAN, 						"de");
		languageTags.put(LanguageCode.GIKUYU, 						"ki");
		languageTags.put(LanguageCode.GREEK, 						"el");
		languageTags.put(LanguageCode.GUARANÍ, 					"gug");
		languageTags.put(LanguageCode.GUJARATI, 					"gu");
		languageTags.put(LanguageCode.HAITIAN_CREOLE, 				"ht");
		languageTags.put(LanguageCode.HAUSA, 						"ha");
		languageTags.put(LanguageCode.HAWAIIAN, 					"haw");
		languageTags.put(LanguageCode.HEBREW, 						"iw");
		languageTags.put(LanguageCode.HINDI, 						"hi");
		languageTags.put(LanguageCode.HIRI_MOTU, 					"ho");
		languageTags.put(LanguageCode.HMONG, 						"hmn");
		languageTags.put(LanguageCode.HMONG_DAW, 					"mww");
		languageTags.put(LanguageCode.HUNGARIAN, 					"hu");
		languageTags.put(LanguageCode.ICELANDIC, 					"is");
		languageTags.put(LanguageCode.IDO, 						"io");
		languageTags.put(LanguageCode.IGBO, 						"ig");
		languageTags.put(LanguageCode.ILOCANO, 					"ilo");
		languageTags.put(LanguageCode.INDONESIAN, 					"id");
		languageTags.put(LanguageCode.INNU_AIMUN, 					"moe");
		languageTags.put(LanguageCode.INTERLINGUA, 				"ina");
		languageTags.put(LanguageCode.IRISH, 						"ga");
		languageTags.put(LanguageCode.ITALIAN, 					"it");
		languageTags.put(LanguageCode.JAPANESE, 					"ja");
		languageTags.put(LanguageCode.JAVANESE, 					"jw");
		languageTags.put(LanguageCode.JUDEO_SPANISH, 				"lad");
		languageTags.put(LanguageCode.KABYLE, 						"kab");
		languageTags.put(LanguageCode.KANNADA, 					"kn");
		languageTags.put(LanguageCode.KAZAKH, 						"kk");
		languageTags.put(LanguageCode.KHASI, 						"kha");
		languageTags.put(LanguageCode.KHMER, 						"km");
		languageTags.put(LanguageCode.KINYARWANDA, 				"rw");
		languageTags.put(LanguageCode.KIRUNDI, 					"rn");
		languageTags.put(LanguageCode.KLINGON, 					"tlh");
		// Some codes carry a suffix after a hyphen, here and for the Serbian variants. Code that
		// splits, compares or truncates these strings must allow for it: "tlh" and "tlh-Qaak" are
		// different entries.
		languageTags.put(LanguageCode.KLINGON_PLQAD, 				"tlh-Qaak");
		languageTags.put(LanguageCode.KONGO, 						"kg");
		languageTags.put(LanguageCode.KONKANI, 					"kok");
		languageTags.put(LanguageCode.KOREAN, 						"ko");
		languageTags.put(LanguageCode.KURDISH, 					"ku");
		languageTags.put(LanguageCode.KYRGYZ, 						"ky");
		languageTags.put(LanguageCode.LAO, 						"lo");
		languageTags.put(LanguageCode.LATIN, 						"la");
		languageTags.put(LanguageCode.LATVIAN, 					"lv");
		languageTags.put(LanguageCode.LAZ, 						"lzz");
		languageTags.put(LanguageCode.LEVANTINE_NORTHERN, 			"apc");
		languageTags.put(LanguageCode.LEVANTINE_SOUTHERN, 			"ajp");
		languageTags.put(LanguageCode.LINGALA, 					"ln");
		languageTags.put(LanguageCode.LITHUANIAN, 					"lt");
		languageTags.put(LanguageCode.LUGANDA, 					"lg");
		languageTags.put(LanguageCode.LUXEMBOURGISH, 				"lb");
		languageTags.put(LanguageCode.MACEDONIAN, 					"mk");
		languageTags.put(LanguageCode.MALAGASY, 					"mg");
		languageTags.put(LanguageCode.MALAY, 						"ms");
		languageTags.put(LanguageCode.MALAYALAM, 					"ml");
		languageTags.put(LanguageCode.MALTESE, 					"mt");
		languageTags.put(LanguageCode.MANX, 						"gv");
		languageTags.put(LanguageCode.MAORI, 						"mi");
		languageTags.put(LanguageCode.MARATHI, 					"mr");
		languageTags.put(LanguageCode.MARSHALLESE, 				"mh");
		languageTags.put(LanguageCode.MOLDOVAN, 					"mo");
		languageTags.put(LanguageCode.MONGOLIAN, 					"mn");
		languageTags.put(LanguageCode.MONTENEGRIN, 				"cnr");
		languageTags.put(LanguageCode.NAHUATL, 					"nah");
		languageTags.put(LanguageCode.NAURUAN, 					"na");
		languageTags.put(LanguageCode.NDEBELE_NORTHERN, 			"nde");
		languageTags.put(LanguageCode.NDEBELE_SOUTHERN, 			"nr");
		languageTags.put(LanguageCode.NEPALI, 						"ne");
		languageTags.put(LanguageCode.NORWEGIAN, 					"no");
		languageTags.put(LanguageCode.NYANJA, 						"ny");
		languageTags.put(LanguageCode.OCCITAN, 					"oc");
		languageTags.put(LanguageCode.OROMO, 						"om");
		languageTags.put(LanguageCode.PALAUAN, 					"pau");
		languageTags.put(LanguageCode.PASHTO, 						"ps");
		languageTags.put(LanguageCode.PERSIAN, 					"fa");
		languageTags.put(LanguageCode.POLISH, 						"pl");
		languageTags.put(LanguageCode.PORTUGUESE, 					"pt");
		languageTags.put(LanguageCode.PUNJABI, 					"pa");
		languageTags.put(LanguageCode.QUECHUA, 					"qu");
		languageTags.put(LanguageCode.QUERETARO_OTOMI, 			"otq");
		languageTags.put(LanguageCode.ROHINGYA, 					"rhg");
		languageTags.put(LanguageCode.ROMANIAN, 					"ro");
		languageTags.put(LanguageCode.ROMANSH, 					"rm");
		languageTags.put(LanguageCode.RUSSIAN, 					"ru");
		languageTags.put(LanguageCode.SAMOAN, 						"sm");
		languageTags.put(LanguageCode.SANSKRIT, 					"sa");
		languageTags.put(LanguageCode.SCOTS, 						"sco");
		languageTags.put(LanguageCode.SCOTS_GAELIC, 				"gd");
		languageTags.put(LanguageCode.SERBIAN, 					"sr");
		languageTags.put(LanguageCode.SERBIAN_CYRILLIC, 			"sr-Cyrl");
		languageTags.put(LanguageCode.SERBIAN_LATIN, 				"sr-Latn");
		languageTags.put(LanguageCode.SESOTHO, 					"st");
		languageTags.put(LanguageCode.SEYCHELLOIS_CREOLE, 			"crs");
		languageTags.put(LanguageCode.SHONA, 						"sn");
		languageTags.put(LanguageCode.SINDHI, 						"sd");
		languageTags.put(LanguageCode.SINHALA, 					"si");
		languageTags.put(LanguageCode.SLOVAK, 						"sk");
		languageTags.put(LanguageCode.SLOVENIAN, 					"sl");
		languageTags.put(LanguageCode.SOMALI, 						"so");
		languageTags.put(LanguageCode.SOTHO_NORTHERN, 				"nso");
		languageTags.put(LanguageCode.SPANISH, 					"es");
		languageTags.put(LanguageCode.SUNDANESE, 					"su");
		languageTags.put(LanguageCode.SWAHILI, 					"sw");
		languageTags.put(LanguageCode.SWATI, 						"ss");
		languageTags.put(LanguageCode.SWEDISH, 					"sv");
		languageTags.put(LanguageCode.TAHITIAN, 					"ty");
		languageTags.put(LanguageCode.TAJIK, 						"tg");
		languageTags.put(LanguageCode.TAMIL, 						"ta");
		languageTags.put(LanguageCode.TATAR, 						"tt");
		languageTags.put(LanguageCode.TELUGU, 						"te");
		languageTags.put(LanguageCode.TETUM, 						"tet");
		languageTags.put(LanguageCode.THAI, 						"th");
		languageTags.put(LanguageCode.TOK_PISIN, 					"tpi");
		languageTags.put(LanguageCode.TONGAN, 						"to");
		languageTags.put(LanguageCode.TSONGA, 						"ts");
		languageTags.put(LanguageCode.TSWANA, 						"tn");
		languageTags.put(LanguageCode.TUNISIAN_ARABIC, 			"aeb");
		languageTags.put(LanguageCode.TURKISH, 					"tr");
		languageTags.put(LanguageCode.TURKMEN, 					"tk");
		languageTags.put(LanguageCode.TUROYO, 						"tru");
		languageTags.put(LanguageCode.UKRAINIAN, 					"uk");
		languageTags.put(LanguageCode.URDU, 						"ur");
		languageTags.put(LanguageCode.UZBEK, 						"uz");
		languageTags.put(LanguageCode.VASTESE, 					"nap");
		languageTags.put(LanguageCode.VENDA, 						"ve");
		languageTags.put(LanguageCode.VIETNAMESE, 					"vi");
		languageTags.put(LanguageCode.VOLAPÜK, 					"vo");
		languageTags.put(LanguageCode.VÕRO, 						"vro");
		languageTags.put(LanguageCode.WALLOON, 					"wa");
		languageTags.put(LanguageCode.WELSH, 						"cy");
		languageTags.put(LanguageCode.WOLOF, 						"wo");
		languageTags.put(LanguageCode.XHOSA, 						"xh");
		languageTags.put(LanguageCode.YIDDISH, 					"yi");
		languageTags.put(LanguageCode.YORUBA, 						"yo");
		languageTags.put(LanguageCode.YUCATEC_MAYA, 				"yua");
		languageTags.put(LanguageCode.ZAZAKI, 						"zza");
		languageTags.put(LanguageCode.ZULU, 						"zu");
	}

	/**
	 * Ids accepted for the OCR path. This list is kept apart from languageTags, but every id in
	 * it also has a map entry. getGoogleOCRLanguageCode therefore returns a non-null code for each
	 * of them, "zh" for both Chinese ids.
	 */
	static LanguageSet baseLanguages;
	static {
		baseLanguages = new LanguageSet(new ArrayList<LanguageCode>());
		baseLanguages.add(LanguageCode.AFRIKAANS);
		baseLanguages.add(LanguageCode.ARABIC);
		baseLanguages.add(LanguageCode.ASSAMESE);
		baseLanguages.add(LanguageCode.AZERBAIJANI);
		baseLanguages.add(LanguageCode.BELARUSIAN);
		baseLanguages.add(LanguageCode.BENGALI);
		baseLanguages.add(LanguageCode.BULGARIAN);
		baseLanguages.add(LanguageCode.CATALAN);
		baseLanguages.add(LanguageCode.CHINESE_SIMPLIFIED);
		baseLanguages.add(LanguageCode.CHINESE_TRADITIONAL);
		baseLanguages.add(LanguageCode.CROATIAN);
		baseLanguages.add(LanguageCode.CZECH);
		baseLanguages.add(LanguageCode.DANISH);
		baseLanguages.add(LanguageCode.DUTCH);
		baseLanguages.add(LanguageCode.ENGLISH);
		baseLanguages.add(LanguageCode.ESTONIAN);
		baseLanguages.add(LanguageCode.FILIPINO);
		baseLanguages.add(LanguageCode.FINNISH);
		baseLanguages.add(LanguageCode.FRENCH);
		baseLanguages.add(LanguageCode.GERMAN);
		baseLanguages.add(LanguageCode.GREEK);
		baseLanguages.add(LanguageCode.HEBREW);
		baseLanguages.add(LanguageCode.HINDI);
		baseLanguages.add(LanguageCode.HUNGARIAN);
		baseLanguages.add(LanguageCode.ICELANDIC);
		baseLanguages.add(LanguageCode.INDONESIAN);
		baseLanguages.add(LanguageCode.ITALIAN);
		baseLanguages.add(LanguageCode.JAPANESE);
		baseLanguages.add(LanguageCode.KAZAKH);
		baseLanguages.add(LanguageCode.KOREAN);
		baseLanguages.add(LanguageCode.KYRGYZ);
		baseLanguages.add(LanguageCode.LATVIAN);
		baseLanguages.add(LanguageCode.LITHUANIAN);
		baseLanguages.add(LanguageCode.MACEDONIAN);
		baseLanguages.add(LanguageCode.MARATHI);
		baseLanguages.add(LanguageCode.MONGOLIAN);
		baseLanguages.add(LanguageCode.NEPALI);
		baseLanguages.add(LanguageCode.NORWEGIAN);
		baseLanguages.add(LanguageCode.PASHTO);
		baseLanguages.add(LanguageCode.PERSIAN);
		baseLanguages.add(LanguageCode.POLISH);
		baseLanguages.add(LanguageCode.PORTUGUESE);
		baseLanguages.add(LanguageCode.ROMANIAN);
		baseLanguages.add(LanguageCode.RUSSIAN);
		baseLanguages.add(LanguageCode.SANSKRIT);
		baseLanguages.add(LanguageCode.SERBIAN);
		baseLanguages.add(LanguageCode.SLOVAK);
		baseLanguages.add(LanguageCode.SLOVENIAN);
		baseLanguages.add(LanguageCode.SPANISH);
		baseLanguages.add(LanguageCode.SWEDISH);
		baseLanguages.add(LanguageCode.TAMIL);
		baseLanguages.add(LanguageCode.THAI);
		baseLanguages.add(LanguageCode.TURKISH);
		baseLanguages.add(LanguageCode.UKRAINIAN);
		baseLanguages.add(LanguageCode.URDU);
		baseLanguages.add(LanguageCode.UZBEK);
		baseLanguages.add(LanguageCode.VIETNAMESE);
	}
	
	/**
	 * Ids treated as written in Latin script. Membership goes by exact id: SERBIAN is listed but
	 * SERBIAN_CYRILLIC and SERBIAN_LATIN are not, so a variant id does not inherit its base
	 * language's entry.
	 */
	static LanguageSet additionalLanguages;
	static {
		additionalLanguages = new LanguageSet(new ArrayList<LanguageCode>());
		additionalLanguages.add(LanguageCode.AFAR);
		additionalLanguages.add(LanguageCode.AFRIKAANS);
		additionalLanguages.add(LanguageCode.ALBANIAN);
		additionalLanguages.add(LanguageCode.ARAGONESE);
		additionalLanguages.add(LanguageCode.ASTURIAN);
		additionalLanguages.add(LanguageCode.AYMARA);
		additionalLanguages.add(LanguageCode.BASQUE);
		additionalLanguages.add(LanguageCode.BELARUSIAN);
		additionalLanguages.add(LanguageCode.BISLAMA);
		additionalLanguages.add(LanguageCode.BRETON);
		additionalLanguages.add(LanguageCode.CATALAN);
		additionalLanguages.add(LanguageCode.CEBUANO);
		additionalLanguages.add(LanguageCode.CHAMORRO);
		additionalLanguages.add(LanguageCode.CORNISH);
		additionalLanguages.add(LanguageCode.CORSICAN);
		additionalLanguages.add(LanguageCode.CROATIAN);
		additionalLanguages.add(LanguageCode.CZECH);
		additionalLanguages.add(LanguageCode.DANISH);
		additionalLanguages.add(LanguageCode.DUTCH);
		additionalLanguages.add(LanguageCode.ENGLISH);
		additionalLanguages.add(LanguageCode.ESPERANTO);
		additionalLanguages.add(LanguageCode.ESTONIAN);
		additionalLanguages.add(LanguageCode.FAROESE);
		additionalLanguages.add(LanguageCode.FIJIAN);
		additionalLanguages.add(LanguageCode.FILIPINO);
		additionalLanguages.add(LanguageCode.FINNISH);
		additionalLanguages.add(LanguageCode.FRENCH);
		additionalLanguages.add(LanguageCode.FRISIAN_SATERLAND);
		additionalLanguages.add(LanguageCode.FRISIAN_NORTHERN);
		additionalLanguages.add(LanguageCode.FRISIAN_WESTERN);
		additionalLanguages.add(LanguageCode.GALICIAN);
		additionalLanguages.add(LanguageCode.GERMAN);
		additionalLanguages.add(LanguageCode.GIKUYU);
		additionalLanguages.add(LanguageCode.GUARANÍ);
		additionalLanguages.add(LanguageCode.HAITIAN_CREOLE);
		additionalLanguages.add(LanguageCode.HAUSA);
		additionalLanguages.add(LanguageCode.HAWAIIAN);
		additionalLanguages.add(LanguageCode.HIRI_MOTU);
		additionalLanguages.add(LanguageCode.HMONG);
		additionalLanguages.add(LanguageCode.HUNGARIAN);
		additionalLanguages.add(LanguageCode.ICELANDIC);
		additionalLanguages.add(LanguageCode.IDO);
		additionalLanguages.add(LanguageCode.IGBO);
		additionalLanguages.add(LanguageCode.ILOCANO);
		additionalLanguages.add(LanguageCode.INDONESIAN);
		additionalLanguages.add(LanguageCode.INTERLINGUA);
		additionalLanguages.add(LanguageCode.INNU_AIMUN);
		additionalLanguages.add(LanguageCode.IRISH);
		additionalLanguages.add(LanguageCode.ITALIAN);
		additionalLanguages.add(LanguageCode.JAVANESE);
		additionalLanguages.add(LanguageCode.JUDEO_SPANISH);
		additionalLanguages.add(LanguageCode.KABYLE);
		additionalLanguages.add(LanguageCode.KHASI);
		additionalLanguages.add(LanguageCode.KINYARWANDA);
		additionalLanguages.add(LanguageCode.KIRUNDI);
		additionalLanguages.add(LanguageCode.KONGO);
		additionalLanguages.add(LanguageCode.KONKANI);
		additionalLanguages.add(LanguageCode.LATIN);
		additionalLanguages.add(LanguageCode.LATVIAN);
		additionalLanguages.add(LanguageCode.LINGALA);
		additionalLanguages.add(LanguageCode.LITHUANIAN);
		additionalLanguages.add(LanguageCode.LUGANDA);
		additionalLanguages.add(LanguageCode.LUXEMBOURGISH);
		additionalLanguages.add(LanguageCode.MAORI);
		additionalLanguages.add(LanguageCode.MALAGASY);
		additionalLanguages.add(LanguageCode.MALAY);
		additionalLanguages.add(LanguageCode.MALTESE);
		additionalLanguages.add(LanguageCode.MANX);
		additionalLanguages.add(LanguageCode.MARSHALLESE);
		additionalLanguages.add(LanguageCode.MOLDOVAN);
		additionalLanguages.add(LanguageCode.MONTENEGRIN);
		additionalLanguages.add(LanguageCode.NAHUATL);
		additionalLanguages.add(LanguageCode.NAURUAN);
		additionalLanguages.add(LanguageCode.NDEBELE_NORTHERN);
		additionalLanguages.add(LanguageCode.NDEBELE_SOUTHERN);
		additionalLanguages.add(LanguageCode.NORWEGIAN);
		additionalLanguages.add(LanguageCode.OCCITAN);
		additionalLanguages.add(LanguageCode.OROMO);
		additionalLanguages.add(LanguageCode.PALAUAN);
		additionalLanguages.add(LanguageCode.POLISH);
		additionalLanguages.add(LanguageCode.PORTUGUESE);
		additionalLanguages.add(LanguageCode.QUECHUA);
		additionalLanguages.add(LanguageCode.ROMANIAN);
		additionalLanguages.add(LanguageCode.ROMANSH);
		additionalLanguages.add(LanguageCode.SAMOAN);
		additionalLanguages.add(LanguageCode.SCOTS);
		additionalLanguages.add(LanguageCode.SCOTS_GAELIC);
		additionalLanguages.add(LanguageCode.SERBIAN);
		additionalLanguages.add(LanguageCode.SESOTHO);
		additionalLanguages.add(LanguageCode.SEYCHELLOIS_CREOLE);
		additionalLanguages.add(LanguageCode.SHONA);
		additionalLanguages.add(LanguageCode.SLOVAK);
		additionalLanguages.add(LanguageCode.SLOVENIAN);
		additionalLanguages.add(LanguageCode.SOMALI);
		additionalLanguages.add(LanguageCode.SOTHO_NORTHERN);
		additionalLanguages.add(LanguageCode.SPANISH);
		additionalLanguages.add(LanguageCode.SWAHILI);
		additionalLanguages.add(LanguageCode.SWEDISH);
		additionalLanguages.add(LanguageCode.SWATI);
		additionalLanguages.add(LanguageCode.TAHITIAN);
		additionalLanguages.add(LanguageCode.TETUM);
		additionalLanguages.add(LanguageCode.TOK_PISIN);
		additionalLanguages.add(LanguageCode.TONGAN);
		additionalLanguages.add(LanguageCode.TSONGA);
		additionalLanguages.add(LanguageCode.TSWANA);
		additionalLanguages.add(LanguageCode.TURKISH);
		additionalLanguages.add(LanguageCode.UZBEK);
		additionalLanguages.add(LanguageCode.VENDA);
		additionalLanguages.add(LanguageCode.VIETNAMESE);
		additionalLanguages.add(LanguageCode.VASTESE);
		additionalLanguages.add(LanguageCode.VOLAPÜK);
		additionalLanguages.add(LanguageCode.VÕRO);
		additionalLanguages.add(LanguageCode.WALLOON);
		additionalLanguages.add(LanguageCode.WELSH);
		additionalLanguages.add(LanguageCode.WOLOF);
		additionalLanguages.add(LanguageCode.XHOSA);
		additionalLanguages.add(LanguageCode.YORUBA);
		additionalLanguages.add(LanguageCode.ZULU);
	}
	
	/**
	 * AUTO is in this list. Text whose language is left to detection is therefore grouped with the
	 * non-spacing languages such as Japanese and Thai, not with space-separated ones.
	 */
	static LanguageSet nonSpacingLanguages;
	static {
		nonSpacingLanguages = new LanguageSet(new ArrayList<LanguageCode>());
		nonSpacingLanguages.add(LanguageCode.AUTO);
		nonSpacingLanguages.add(LanguageCode.BURMESE);
		nonSpacingLanguages.add(LanguageCode.CANTONESE);
		nonSpacingLanguages.add(LanguageCode.JAPANESE);
		nonSpacingLanguages.add(LanguageCode.LAO);
		nonSpacingLanguages.add(LanguageCode.THAI);
	}
	
	/**
	 * Ids for which vertical text is supported. AUTO is not listed here, unlike in
	 * nonSpacingLanguages, so auto-detected text is not a member of this set.
	 */
	static LanguageSet supportedLanguages;
	static {
		supportedLanguages = new LanguageSet(new ArrayList<LanguageCode>());
		supportedLanguages.add(LanguageCode.CHINESE_CLASSIC);
		supportedLanguages.add(LanguageCode.CHINESE_SIMPLIFIED);
		supportedLanguages.add(LanguageCode.CHINESE_TRADITIONAL);
		supportedLanguages.add(LanguageCode.JAPANESE);
		supportedLanguages.add(LanguageCode.KOREAN);
		supportedLanguages.add(LanguageCode.VIETNAMESE);
	}
	/**
	 * Ids treated as right-to-left. As with the other lists, membership is by exact id only, and
	 * every id listed here also has an entry in languageTags.
	 */
	static LanguageSet secondaryLanguages;
	static {
		secondaryLanguages = new LanguageSet(new ArrayList<LanguageCode>());
		secondaryLanguages.add(LanguageCode.ARABIC);
		secondaryLanguages.add(LanguageCode.FULA);
		secondaryLanguages.add(LanguageCode.HEBREW);
		secondaryLanguages.add(LanguageCode.KURDISH);
		secondaryLanguages.add(LanguageCode.PERSIAN);
		secondaryLanguages.add(LanguageCode.ROHINGYA);
		secondaryLanguages.add(LanguageCode.URDU);
	}
	
	/**
	 * Returns the code used for OCR requests. Both Chinese ids collapse to the bare "zh" here,
	 * while languageTags keeps "zh-CN" and "zh-TW", so callers that need the script variant
	 * must read the map directly. An id with no entry in languageTags comes back as null, and
	 * so does a null argument, because no null key is ever put.
	 */
	static String getGoogleOCRLanguageCode(LanguageCode languageId) {
		// These checks must stay ahead of the map lookup. Without them the region-qualified
		// "zh-CN" or "zh-TW" would be returned instead of "zh".
		if (languageId == LanguageCode.CHINESE_SIMPLIFIED) {
			return "zh";
		} else if (languageId == LanguageCode.CHINESE_TRADITIONAL) {
			return "zh";
		} else {
			// HashMap.get returns null for absent keys. A LanguageId constant that is never put
			// into languageTags yields null here rather than an exception.
			return LanguageData.languageTags.get(languageId);
		}
	}
}
