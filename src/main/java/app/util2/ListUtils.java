package app.util2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * List helpers for the language tables. Each returns a new list that the caller may sort and
 * change.
 */
public final class ListUtils {

    /**
     * The elements of first that second also holds, in first's order.
     */
    public static <T> List<T> intersect(List<T> first, Collection<?> second) {
        List<T> result = new ArrayList<>(first);
        result.retainAll(second);
        return result;
    }

    /**
     * The elements of first, then those of second that first lacks, each once.
     */
    public static <T> List<T> merge(List<T> first, List<T> second) {
        LinkedHashSet<T> set = new LinkedHashSet<>(first);
        set.addAll(second);
        return new ArrayList<>(set);
    }

    /**
     * Every element of the lists, each once, in the order first met.
     */
    public static <T> List<T> union(List<List<T>> lists) {
        LinkedHashSet<T> set = new LinkedHashSet<>();
        for (List<T> list : lists) {
            set.addAll(list);
        }
        return new ArrayList<>(set);
    }
}
