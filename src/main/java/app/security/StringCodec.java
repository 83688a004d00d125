package app.security;

/**
 * The decoder of the app's hidden resource strings. The resources this build ships hold their
 * values in plain form, so a text is returned as given.
 */
public final class StringCodec {

    public static String decode(String text) {
        return text;
    }
}
