/*
 * Holds two fixed integer constants named as resource ids.
 */
package app.log;

public final class ResourceIds {
    public static final int firstResId = 2131492894;
    public static final int secondResId = 2131492933;
}
