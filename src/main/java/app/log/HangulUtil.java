/*
 * Finds a substring of text that matches a query in which a Hangul consonant letter stands for any
 * syllable starting with that consonant. findHangulMatch slides a window the length of the query
 * along the text and compares position by position. For a consonant against a syllable it computes
 * the syllable's initial with initialConsonant, which divides the offset from the first syllable
 * by the block size to index the consonant table. Every other pair must match as single characters
 * ignoring case.
 */
package app.log;

public class HangulUtil {
    /**
     * The 19 initial consonants in syllable order, so index i is the initial shared by the i-th
     * block of 588 syllables.
     */
    private static final char[] JAMO_CONSONANTS = new char[] { '\u3131', '\u3132', '\u3134',
        '\u3137', '\u3138', '\u3139', '\u3141', '\u3142', '\u3143', '\u3145', '\u3146',
        '\u3147', '\u3148', '\u3149', '\u314a', '\u314b', '\u314c', '\u314d', '\u314e' };

    /**
     * Equals 0xAC00, the lower bound isSyllable also checks.
     */
    private static final int OFFSET_HANGUL_START = 44032; // 가
    /**
     * 21 medial vowels times 28 finals: the number of syllables sharing one initial.
     */
    private static final int UNICODE_PER_INITIAL_CONSONANT= 588;

    /**
     * 자음인지 반환한다.
     *
     * @param consonant
     * @return 자음 여부를 반환한다.
     */
    public static boolean isConsonant(char consonant) {
        for (char c : JAMO_CONSONANTS) {
            if (c == consonant) {
                return true;
            }
        }

        return false;
    }

    /**
     * 검색어(초성 포함)와 일치하는 부분 문자열을 찾는다.
     *
     * @param lyric
     * @param text2
     * @return 일치한 부분 문자열, 없으면 null
     */
    public static String findHangulMatch(String lyric, String text2) {

        if (lyric == null || text2 == null) {
            return null;
        }

        int textLen = lyric.length();
        int textTargetLen = text2.length();

        // Last start offset where the query still fits; a query longer than the text returns null
        // here.
        int maxLoop = textLen - textTargetLen;
        int matchCount = 0;
        int textTargetIndex;
        if (maxLoop < 0) {
            return null;
        }

        // Returns the first window that fully matches; e.g. text "한국어" with query "ㄱㅇ" fails at 0
        // because 한 starts with ㅎ, then returns "국어" at 1. An empty query returns an empty string
        // at offset 0.
        for (int i = 0; i <= maxLoop; i++) {
            textTargetIndex = i;
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < textTargetLen; j++, textTargetIndex++) {
                char ch = lyric.charAt(textTargetIndex);
                char consonant = 0;
                // Initials are compared only for a query consonant against a syllable; a consonant
                // against a non-syllable, or a full syllable in the query, falls to exact
                // comparison.
                if (isConsonant(text2.charAt(j)) && isSyllable(ch)) {
                    consonant = initialConsonant(ch);
                    if (consonant == text2.charAt(j)) {
                        matchCount++;
                        sb.append(ch);
                    } else {
                        break;
                    }
                } else {
                    // One-character strings allow a case-insensitive compare, so Latin letters
                    // match in either case.
                    if (("" + ch).equalsIgnoreCase("" + text2.charAt(j))) {
                        matchCount++;
                        sb.append(ch);
                    } else {
                        break;
                    }
                }
            }
            if (matchCount == textTargetLen) {
                return sb.toString();
            } else {
                // The count only covers one window, so a partial match is discarded before the
                // next start.
                matchCount = 0;
            }
        }
        return null;
    }
  
    /**
     * Precomposed syllables run from 0xAC00 to 0xD7A3 inclusive.
     */
    public static boolean isSyllable(char syllable) {
        return ((syllable >= 0xAC00) && (syllable <= 0xD7A3));
    }
    
    public static char initialConsonant(char syllable) {
        try {
            // Example: 국 is 0xAD6D = 44397; (44397 - 44032) / 588 = 0, giving ㄱ.
            return JAMO_CONSONANTS[(syllable - OFFSET_HANGUL_START) / UNICODE_PER_INITIAL_CONSONANT];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Characters whose index falls outside the table give 0; findHangulMatch calls this
            // only for syllables.
            return 0;
        }
    }
}
