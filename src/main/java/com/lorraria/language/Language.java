package com.lorraria.language;

import java.io.Serializable;

/**
 * One language as the screens, the translators and the preferences hand it on: its id, the code a
 * service expects, the display name, the English name, the name in the language itself and whether
 * its text is written without spaces. Stored serialized, equal by id and code, and sorted in id
 * order, so that AUTO stays first.
 */
public class Language implements Serializable, Comparable<Language> {
    private static final long serialVersionUID = 1L;

    public final LanguageCode id;
    public final String code;
    public final String name;
    public final String englishName;
    public final String localizedName;
    public final boolean isNonSpacingLanguage;

    public Language(LanguageCode id, String code, String name, String englishName, String localizedName,
                    boolean isNonSpacingLanguage) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.englishName = englishName;
        this.localizedName = localizedName;
        this.isNonSpacingLanguage = isNonSpacingLanguage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Language)) return false;
        Language other = (Language) o;
        return id == other.id && (code == null ? other.code == null : code.equals(other.code));
    }

    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (code == null ? 0 : code.hashCode());
    }

    @Override
    public int compareTo(Language other) {
        return id.compareTo(other.id);
    }
}
