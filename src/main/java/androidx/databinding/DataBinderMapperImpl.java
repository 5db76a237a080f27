package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads: it merges the app's own mapper with its
 * dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.pribelio.vvideomakeervideoeffects.DataBinderMapperImpl());
    }
}
