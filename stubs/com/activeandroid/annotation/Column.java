// Stand-in for ActiveAndroid's @Column: marks a Model field stored in a column; a Model-typed field is a foreign key.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    enum ForeignKeyAction {
        NO_ACTION, CASCADE
    }
}
