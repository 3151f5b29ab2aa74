/*
 * Maps BaseEntity subclasses to SQLite tables by reflection. table() runs a CREATE TABLE IF NOT
 * EXISTS built from fields() before each operation, so save, search, searchCriteria,
 * deleteCriteria and update work on a class with no schema in onCreate. save and update turn
 * fields into ContentValues through put, with booleans as 1 or 0 and nulls as NULL; query rebuilds
 * each row by calling the entity's no-argument constructor and setting fields by column name.
 */
package com.ALVERIA.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的实体数据库：表名是类名，列是实体（含 BaseEntity 的 id）声明的字段，
 * 表在第一次用到时创建。所有值都作为参数传入。
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "marketing.db";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 插入一行，并把新行的 id 写回实体；返回 id，失败为 -1
	 */
	public <T extends BaseEntity> long save(T entity) {
		ContentValues values = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			// id is left out so SQLite's AUTOINCREMENT assigns it.
			if (!f.getName().equals("id")) {
				put(values, f, entity);
			}
		}
		long id = table(entity.getClass()).insert(entity.getClass().getSimpleName(), null, values);
		// insert returns -1 on failure; only a real row id is written back, narrowed to int to fit
		// BaseEntity.
		if (id != -1) {
			entity.setId((int) id);
		}
		return id;
	}

	/** 查询全部 */
	public <T extends BaseEntity> List<T> search(Class<T> c) {
		return query(c, null, null);
	}

	/** 按 column = value 查询 */
	public <T extends BaseEntity> List<T> searchCriteria(Class<T> c, String column, String value) {
		// The value travels as a bound argument while the column name is pasted into the SQL, so
		// it must be a real field name; e.g. column "name" and value "x" give "name=?" with ["x"].
		return query(c, column + "=?", new String[] { value });
	}

	/** 按 column = value 删除，删掉了行返回 true */
	public <T extends BaseEntity> boolean deleteCriteria(Class<T> c, String column, String value) {
		// delete returns how many rows it removed; zero means nothing matched.
		return table(c).delete(c.getSimpleName(), column + "=?", new String[] { value }) > 0;
	}

	/** 把实体的 column 字段写回它 id 对应的那一行 */
	public <T extends BaseEntity> void update(T entity, String column) {
		// Only the field whose name equals column is written; the row is picked by the entity's
		// id, so an entity that was never saved (id 0) matches no row, since AUTOINCREMENT ids
		// start at 1.
		ContentValues values = new ContentValues();
		for (Field f : fields(entity.getClass())) {
			if (f.getName().equals(column)) {
				put(values, f, entity);
			}
		}
		table(entity.getClass()).update(entity.getClass().getSimpleName(), values, "id=?",
				new String[] { String.valueOf(entity.getId()) });
	}

	private <T extends BaseEntity> List<T> query(Class<T> c, String where, String[] args) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields(c);
		// Rows come back ordered by id, which is insertion order.
		Cursor cursor = table(c).query(c.getSimpleName(), null, where, args, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				// Each entity needs an accessible no-argument constructor; reflection failures are
				// rethrown unchecked.
				T entity = c.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(f.getName());
					// A field with no column or a NULL value keeps its Java default, so a table
					// lacking a field still reads.
					if (i == -1 || cursor.isNull(i)) {
						continue;
					}
					// The Java field type picks the cursor getter, matching the column types
					// table() chose; every other type, String included, is read as text, and any
					// nonzero integer reads back as true for booleans.
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class) {
						f.set(entity, cursor.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(entity, cursor.getLong(i));
					} else if (t == double.class || t == Double.class) {
						f.set(entity, cursor.getDouble(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(entity, cursor.getInt(i) != 0);
					} else {
						f.set(entity, cursor.getString(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			// The cursor is closed even when building an entity throws.
			cursor.close();
		}
		return list;
	}

	/** 取得数据库，并在表不存在时按字段建表 */
	private SQLiteDatabase table(Class<?> c) {
		// E.g. a class Foo with fields id (int), name (String) and flag (boolean) yields "CREATE
		// TABLE IF NOT EXISTS Foo (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,flag INTEGER)".
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (");
		for (Field f : fields(c)) {
			Class<?> t = f.getType();
			String type = "TEXT";
			if (f.getName().equals("id")) {
				type = "INTEGER PRIMARY KEY AUTOINCREMENT";
			} else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
					|| t == boolean.class || t == Boolean.class) {
				type = "INTEGER";
			} else if (t == double.class || t == Double.class) {
				type = "REAL";
			}
			sql.append(f.getName()).append(' ').append(type).append(',');
		}
		// Replaces the trailing comma with the closing parenthesis; fields() always includes
		// BaseEntity's id, so there is always a comma to replace.
		sql.setCharAt(sql.length() - 1, ')');
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql.toString());
		return db;
	}

	/** BaseEntity 的 id 在前，然后是各子类声明的字段（不含 static / transient） */
	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<Field>();
		// Walks from the class up to Object and puts each class's own fields in front, so
		// BaseEntity's id comes first and subclass fields follow in the order getDeclaredFields
		// returns them.
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
					// Lets private fields be read and set by put and query.
					f.setAccessible(true);
					own.add(f);
				}
			}
			list.addAll(0, own);
		}
		return list;
	}

	private static void put(ContentValues values, Field f, Object entity) {
		try {
			Object v = f.get(entity);
			if (v == null) {
				values.putNull(f.getName());
			} else if (v instanceof Boolean) {
				values.put(f.getName(), (Boolean) v ? 1 : 0);
			} else {
				// Other values are stored through toString, so numbers go in as strings and SQLite
				// converts them by the column's INTEGER or REAL affinity.
				values.put(f.getName(), v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
