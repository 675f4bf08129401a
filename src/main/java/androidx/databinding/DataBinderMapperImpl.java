package androidx.databinding;

/**
 * The app's binding mapper, as the data-binding compiler writes it: the app module's mapper with
 * all the module mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.qq.reader.DataBinderMapperImpl());
  }
}
