// Replacement for the KJFrame class KJDB, written from the app's calls.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small object store on SQLite: one table per class, named by the class's simple name, with a
 * column for each non-static String, number or boolean field; the field "id" is the primary key
 * (an int id of 0 is assigned by the database on save).
 */
public class KJDB {

    private static final String DB_NAME = "kjdb.db";
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class);
    private static KJDB remembered;

    private final Context app;
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();

    private KJDB(Context app) {
        this.app = app;
        this.db = app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    }

    /** Opens the app's database (once per application) and remembers it for create(). */
    public static KJDB create(Context context) {
        Context app = context.getApplicationContext();
        if (remembered == null || remembered.app != app) {
            remembered = new KJDB(app);
        }
        return remembered;
    }

    /** The database last opened by create(Context). */
    public static KJDB create() {
        return remembered;
    }

    public void save(Object entity) {
        Class<?> clazz = entity.getClass();
        ContentValues values = new ContentValues();
        Field autoId = null;
        try {
            for (Field f : columns(clazz)) {
                Object v = f.get(entity);
                if (f.getName().equals("id") && f.getType() == int.class && ((Integer) v) == 0) {
                    autoId = f;
                    continue;
                }
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            long row = db.insert(table(clazz), null, values);
            if (autoId != null && row != -1) {
                autoId.setInt(entity, (int) row);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> T findById(Object id, Class<T> clazz) {
        List<T> found = query(clazz, "id = ?", new String[]{String.valueOf(id)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, null, orderBy);
    }

    public void deleteById(Class<?> clazz, Object id) {
        db.delete(table(clazz), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching the caller's SQL condition, passed on as given. */
    public void deleteByWhere(Class<?> clazz, String where) {
        db.delete(table(clazz), where, null);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        List<T> list = new ArrayList<T>();
        List<Field> fields = columns(clazz);
        Cursor c = db.query(table(clazz), null, where, args, null, null, orderBy);
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(item, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(item, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(item, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(item, c.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(item, c.getFloat(i));
                    } else {
                        f.set(item, c.getDouble(i));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /** The table of clazz, created on first use. */
    private String table(Class<?> clazz) {
        String name = clazz.getSimpleName();
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
            boolean first = true;
            for (Field f : columns(clazz)) {
                sql.append(first ? "" : ", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                if (f.getName().equals("id")) {
                    sql.append(f.getType() == int.class ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                first = false;
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || !TYPES.contains(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}
