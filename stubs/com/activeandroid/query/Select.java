// Stand-in for ActiveAndroid's Select: SELECT * FROM a Model's table with AND-joined where clauses whose values are bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class Select {
    private Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    /**
     * Returns this same Select here; in ActiveAndroid, from returns a From object that carries
     * where, orderBy and execute.
     */
    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        return and(clause, args);
    }

    public Select and(String clause, Object... args) {
        where.append(where.length() == 0 ? "" : " AND ").append('(').append(clause).append(')');
        for (Object arg : args) {
            this.args.add(String.valueOf(arg instanceof Model ? ((Model) arg).getId() : arg));
        }
        return this;
    }

    public Select orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> list = query("1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T extends Model> List<T> query(String limit) {
        String sql = "SELECT * FROM " + Model.tableName(type) + (where.length() > 0 ? " WHERE " + where : "")
                + (orderBy != null ? " ORDER BY " + orderBy : "") + (limit != null ? " LIMIT " + limit : "");
        Cursor cursor = ActiveAndroid.getDatabase(type).rawQuery(sql, args.toArray(new String[args.size()]));
        try {
            return Model.fromCursor(type, cursor);
        } finally {
            cursor.close();
        }
    }
}
