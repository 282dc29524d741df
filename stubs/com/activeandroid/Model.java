// Stand-in for ActiveAndroid's Model: saves, loads and deletes @Table/@Column beans in Android's own SQLite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    /**
     * Inserts the row, or updates it when it has an id. A Model field is stored as the id of the
     * referenced row (null while that row is unsaved).
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                put(values, field.getAnnotation(Column.class).name(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = tableName(getClass());
        // Unlike ActiveAndroid, which only updates once the id is set, this stub inserts the row
        // with that explicit Id when the update matches no row. It also uses insertOrThrow, so a
        // failed insert throws instead of leaving -1 as the id.
        if (id != null && ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[]{String.valueOf(id)}) > 0) {
            return;
        }
        if (id != null) {
            values.put("Id", id);
        }
        id = ActiveAndroid.getDatabase(getClass()).insertOrThrow(table, null, values);
    }

    public final void delete() {
        // This stub only deletes the row; ActiveAndroid also removes the bean from its entity
        // cache and notifies content observers.
        ActiveAndroid.getDatabase(getClass()).delete(tableName(getClass()), "Id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The rows of type whose column foreignKey refers to this row.
     */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /**
     * Every row of the cursor as a bean of type; a referenced row is loaded once per call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> fromCursor(Class<? extends Model> type, Cursor cursor) {
        // The cache of loaded rows starts empty on every call, so two queries return separate
        // objects for the same row. ActiveAndroid instead shares one entity cache across queries.
        Map<String, Model> loaded = new HashMap<String, Model>();
        List<T> list = new ArrayList<T>();
        while (cursor.moveToNext()) {
            list.add((T) fromRow(type, cursor, loaded));
        }
        return list;
    }

    static String createTableSql(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> t = field.getType();
            sql.append(", ").append(column.name());
            if (Model.class.isAssignableFrom(t)) {
                sql.append(" INTEGER REFERENCES ").append(tableName(t)).append("(Id) ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' ')).append(" ON UPDATE ")
                        .append(column.onUpdate().name().replace('_', ' '));
            } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                sql.append(" REAL");
            } else if (t == String.class) {
                sql.append(" TEXT");
            } else {
                sql.append(" INTEGER");
            }
        }
        return sql.append(')').toString();
    }

    @SuppressWarnings("unchecked")
    static List<Class<? extends Model>> referencedTypes(Class<? extends Model> type) {
        List<Class<? extends Model>> types = new ArrayList<Class<? extends Model>>();
        for (Field field : columns(type)) {
            if (Model.class.isAssignableFrom(field.getType())) {
                types.add((Class<? extends Model>) field.getType());
            }
        }
        return types;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void put(ContentValues values, String name, Object value) {
        if (value instanceof Model) {
            value = ((Model) value).getId();
        }
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(name, ((Number) value).longValue());
        } else {
            values.put(name, value.toString());
        }
    }

    private static Model fromRow(Class<? extends Model> type, Cursor cursor, Map<String, Model> loaded) {
        long rowId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        Model model = loaded.get(type.getName() + "#" + rowId);
        if (model != null) {
            return model;
        }
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
            model.id = rowId;
            loaded.put(type.getName() + "#" + rowId, model);
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index >= 0 && !cursor.isNull(index)) {
                    field.set(model, read(cursor, index, field.getType(), loaded));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object read(Cursor cursor, int index, Class<?> t, Map<String, Model> loaded) {
        if (Model.class.isAssignableFrom(t)) {
            return loadById((Class<? extends Model>) t, cursor.getLong(index), loaded);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    private static Model loadById(Class<? extends Model> type, long rowId, Map<String, Model> loaded) {
        Model model = loaded.get(type.getName() + "#" + rowId);
        if (model != null) {
            return model;
        }
        Cursor cursor = ActiveAndroid.getDatabase(type).rawQuery("SELECT * FROM " + tableName(type) + " WHERE Id = ?",
                new String[]{String.valueOf(rowId)});
        try {
            return cursor.moveToFirst() ? fromRow(type, cursor, loaded) : null;
        } finally {
            cursor.close();
        }
    }
}
