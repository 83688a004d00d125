/*
 * Stand-in for androidx.databinding.MergedDataBinderMapper of the AndroidX data-binding runtime
 * (not served): asks the mapper of each module in turn, with the mappers each one depends on. A
 * module can be added by its package; its DataBinderMapperImpl is then loaded by name on the
 * first look-up.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

public class MergedDataBinderMapper extends DataBinderMapper {
    private final Set<Class<? extends DataBinderMapper>> added = new HashSet<>();
    private final List<DataBinderMapper> mappers = new ArrayList<>();
    private final List<String> modulesToLoad = new ArrayList<>();

    public synchronized void addMapper(DataBinderMapper mapper) {
        if (added.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    protected synchronized void addMapper(String modulePackage) {
        modulesToLoad.add(modulePackage + ".DataBinderMapperImpl");
    }

    private synchronized List<DataBinderMapper> mappers() {
        for (String name : new ArrayList<>(modulesToLoad)) {
            try {
                addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance());
                modulesToLoad.remove(name);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data-binding mapper " + name, e);
            }
        }
        return new ArrayList<>(mappers);
    }

    /** The first answer of the mappers that is not {@code none}, or {@code none}. */
    private <T> T ask(Function<DataBinderMapper, T> lookup, T none) {
        for (DataBinderMapper mapper : mappers()) {
            T answer = lookup.apply(mapper);
            if (!Objects.equals(answer, none)) {
                return answer;
            }
        }
        return none;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return ask(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId), null);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return ask(mapper -> mapper.getDataBinder(bindingComponent, views, layoutId), null);
    }

    @Override
    public int getLayoutId(String tag) {
        return ask(mapper -> mapper.getLayoutId(tag), 0);
    }

    @Override
    public String convertBrIdToString(int id) {
        return ask(mapper -> mapper.convertBrIdToString(id), null);
    }
}
