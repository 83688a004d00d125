/*
 * Stand-in for androidx.databinding.DataBinderMapperImpl, which the data-binding build generates
 * for the app: the mapper DataBindingUtil asks, merging the app module's
 * com.sytenia.qualelin.DataBinderMapperImpl (and through it the ones it depends on). The app's
 * mapper is named by its package, as the build does for a feature module, and loaded on the first
 * look-up.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.sytenia.qualelin");
    }
}
