package androidx.databinding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for {@code androidx.databinding.BindingAdapter} of the data-binding library
 * (androidx.databinding:databinding-common is not served by the registries this build uses):
 * marks a static method as the setter of the named layout attributes. Only the generated bindings
 * read it; it is kept in the class files only, as the library does.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface BindingAdapter {
    String[] value();

    boolean requireAll() default true;
}
