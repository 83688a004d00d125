/*
 * Looks up string values by key name for translators, such as API credentials.
 */
package translate;

public interface StringProvider {
    String get(String keyName);
}
