// Stands in for the app-level androidx.databinding.DataBinderMapperImpl that the data binding compiler generates
// per app (not part of databinding-runtime). DataBindingUtil loads this class by name; it merges the app
// module's pre-generated mapper, which in turn brings in the base adapters' mapper through collectDependencies.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The app module's mapper is the only one added here; the base adapters' mapper arrives
        // through its dependencies.
        addMapper(new fi.peltevel.kuuratablet.DataBinderMapperImpl());
    }
}
