/*
 * Stand-in infrastructure, not app code: the small word list (stubs/standin/words.tsv) the
 * translation servers' stand-ins translate with. Its columns are the languages it knows (en, fr,
 * de, es, ko, ja, zh, af, sq); the longest entry that matches is taken and words not in the list
 * pass through unchanged.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WordList {
    private static List<String> languages;
    private static final List<String[]> rows = new ArrayList<>();

    private static synchronized void load() {
        if (languages != null) return;
        try {
            List<String> lines = Files.readAllLines(Paths.get("stubs/standin/words.tsv"), StandardCharsets.UTF_8);
            for (String line : lines.subList(1, lines.size())) rows.add(line.split("\t"));
            languages = Arrays.asList(lines.get(0).split("\t"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean knows(String language) {
        load();
        return languages.contains(language);
    }

    /** The language whose entries the text holds most of; English when it holds none. */
    public static String detect(String text) {
        load();
        String best = "en";
        int bestCount = 0;
        for (int i = 0; i < languages.size(); i++) {
            int count = scan(text, i, -1, null);
            if (count > bestCount) {
                best = languages.get(i);
                bestCount = count;
            }
        }
        return best;
    }

    public static String translate(String text, String from, String to) {
        load();
        StringBuilder out = new StringBuilder();
        scan(text, languages.indexOf(from), languages.indexOf(to), out);
        return out.toString();
    }

    /** Walks the text, writing the target column's entries (or the text itself) to out; returns the matches. */
    private static int scan(String text, int source, int target, StringBuilder out) {
        List<String> unspaced = Arrays.asList("ja", "zh");
        boolean spaced = !unspaced.contains(languages.get(source));
        // Words of a text without spaces are set apart when they are written in a language with them.
        boolean spaceWords = !spaced && target >= 0 && !unspaced.contains(languages.get(target));
        int matches = 0;
        int i = 0;
        while (i < text.length()) {
            String[] row = null;
            boolean wordStart = !spaced || i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
            for (String[] candidate : rows) {
                String entry = candidate[source];
                int end = i + entry.length();
                if (wordStart && text.regionMatches(true, i, entry, 0, entry.length())
                        && (!spaced || end == text.length() || !Character.isLetterOrDigit(text.charAt(end)))
                        && (row == null || entry.length() > row[source].length())) {
                    row = candidate;
                }
            }
            int next;
            if (row != null) {
                matches++;
                next = i + row[source].length();
                String word = row[target < 0 ? source : target];
                if (Character.isUpperCase(text.charAt(i)) && Character.isLowerCase(word.charAt(0))) {
                    word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
                }
                if (out != null) {
                    if (spaceWords && out.length() > 0 && Character.isLetterOrDigit(out.charAt(out.length() - 1))) out.append(' ');
                    out.append(word);
                }
            } else {
                next = i + 1;
                while (spaced && next < text.length() && Character.isLetterOrDigit(text.charAt(i))
                        && Character.isLetterOrDigit(text.charAt(next))) {
                    next++;
                }
                if (out != null) out.append(text, i, next);
            }
            i = next;
        }
        return matches;
    }
}
