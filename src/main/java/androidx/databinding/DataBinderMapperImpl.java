package androidx.databinding;

/** The mapper DataBindingUtil creates, as the data-binding compiler generates it: the app module's mapper, merged. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fenlevio.core.DataBinderMapperImpl());
    }
}
