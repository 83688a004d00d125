/*
 * Holds a single integer resource identifier constant.
 */
package translate;

public final class ResourceIds {
    public static final int stringResId = 2131689473;
}
