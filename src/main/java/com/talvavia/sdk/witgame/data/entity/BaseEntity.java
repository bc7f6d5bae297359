/*
 * Reflection-based base for table rows: subclasses mark fields with Column and the class with
 * Table, and these methods turn the annotations into a CREATE TABLE statement, into ContentValues
 * for writing, and into field assignments from a Cursor for reading. Each of these paths first
 * gathers fields through getAnnotatedFields, so a field counts as a column only if its annotation
 * has both a non-blank name and a non-blank type. Subclasses add a primary key and JSON conversion
 * by overriding getPrimaryKeyClause, parse and toJsonString; the defaults give no key, null and
 * "{}".
 */
package com.talvavia.sdk.witgame.data.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvavia.sdk.witgame.data.annotation.Column;
import com.talvavia.sdk.witgame.data.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseEntity {

    public String getTableName() {
        Table table = getClass().getAnnotation(Table.class);
        if (table == null) {
            return "";
        } else {
            return table.name() == null ? "" : table.name().trim();
        }
    }

    /**
     * Names come in getAnnotatedFields order, the same order getCreateTableSql uses.
     */
    public List<String> getColumnNames() {
        List<String> columnNames = new ArrayList<>();
        List<Field> fields = getAnnotatedFields();
        if (fields.size() == 0) {
            return columnNames;
        }
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            columnNames.add(column.name());
        }
        return columnNames;
    }

    public String getCreateTableSql() {
        List<Field> fields = getAnnotatedFields();
        // A class with no usable columns gets "" rather than a statement.
        if (fields.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName() + " (");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            builder.append(column.name() + " " + column.type() + ",");
        }
        // Each column adds "name type," and the trailing comma is either deleted or followed by
        // the key clause. Example: columns url and cookies of type T with clause " primary key
        // (url)" give CREATE TABLE IF NOT EXISTS cookie (url T,cookies T, primary key (url)); and
        // with no clause (url T,cookies T);.
        if (getPrimaryKeyClause().trim().isEmpty()) {
            builder.deleteCharAt(builder.length() - 1);
        } else {
            builder.append(getPrimaryKeyClause());
        }
        builder.append(");");
        return builder.toString();
    }

    protected String getPrimaryKeyClause() {
        return "";
    }

    public ContentValues toContentValues() {
        List<Field> fields = getAnnotatedFields();
        if (fields.size() == 0) {
            // Returns null, not an empty ContentValues, when no field is annotated.
            return null;
        }
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            // A failure on one field is printed and only that column is left out. Field types
            // outside the branches below are also skipped without notice.
            try {
                String columnName = column.name();
                Class<?> type = field.getType();
                Object value = field.get(this);
                if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                    values.put(columnName, (Boolean) value ? 1 : 0); // Boolean 类型存储为int
                } else if (type.equals(Byte.class) || type.equals(byte.class)) {
                    values.put(columnName, (byte) value);
                } else if (type.equals(new byte[]{}.getClass())) {
                    values.put(columnName, (byte[]) value);
                } else if (type.equals(Double.class) || type.equals(double.class)) {
                    values.put(columnName, (double) value);
                } else if (type.equals(Float.class) || type.equals(float.class)) {
                    values.put(columnName, (float) value);
                } else if (type.equals(Integer.class) || type.equals(int.class)) {
                    values.put(columnName, (int) value);
                } else if (type.equals(Long.class) || type.equals(long.class)) {
                    values.put(columnName, (long) value);
                } else if (type.equals(Short.class) || type.equals(short.class)) {
                    values.put(columnName, (short) value);
                } else if (type.equals(String.class)) {
                    values.put(columnName, (String) value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Copies each annotated column present in the cursor's current row into its field. It returns
     * true if at least one column was found, even if every assignment then failed.
     */
    public boolean fillFromCursor(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        boolean valid = false;
        List<Field> fields = getAnnotatedFields();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            String columnName = column.name();
            // getColumnIndex gives -1 for a column the query did not select, and such fields keep
            // their current values.
            int index = cursor.getColumnIndex(columnName);
            if (index > -1) {
                // 只设置有对应列的值，没有的列还是默认的值
                valid = true;
                Class<?> type = field.getType();
                try {
                    if (type.equals(Boolean.class) || type.equals(boolean.class)) {
                        field.set(this, cursor.getInt(index) != 0 ? true : false);
                    } else if (type.equals(Byte.class) || type.equals(byte.class)) {
                        field.set(this, (byte) cursor.getInt(index));
                    } else if (type.equals(new byte[]{}.getClass())) {
                        field.set(this, cursor.getBlob(index));
                    } else if (type.equals(Double.class) || type.equals(double.class)) {
                        field.set(this, cursor.getDouble(index));
                    } else if (type.equals(Float.class) || type.equals(float.class)) {
                        field.set(this, cursor.getFloat(index));
                    } else if (type.equals(Integer.class) || type.equals(int.class)) {
                        field.set(this, cursor.getInt(index));
                    } else if (type.equals(Long.class) || type.equals(long.class)) {
                        field.set(this, cursor.getLong(index));
                    } else if (type.equals(Short.class) || type.equals(short.class)) {
                        field.set(this, cursor.getShort(index));
                    } else if (type.equals(String.class)) {
                        field.set(this, cursor.getString(index));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return valid;
    }

    /**
     * 获取这个实体类及其父类中所有注有Column注解的Field
     */
    public List<Field> getAnnotatedFields() {
        List<Field> fields = new ArrayList<>();
        fields.addAll(filterAnnotatedFields(getClass().getDeclaredFields()));
        Class<?> superClass = getClass().getSuperclass();
        if (superClass != null) {
            fields.addAll(filterAnnotatedFields(superClass.getDeclaredFields()));
        }
        return fields;
    }

    private List<Field> filterAnnotatedFields(Field[] declaredFields) {
        List<Field> fields = new ArrayList<>();
        if (declaredFields == null || declaredFields.length == 0) {
            return fields;
        }
        for (Field field : declaredFields) {
            // Lets toContentValues and fillFromCursor read and write private fields. It runs on
            // every declared field, annotated or not.
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                // A blank name or blank type drops the field, since getCreateTableSql must write
                // both.
                if (null == column.name() || column.name().trim().isEmpty()) {
                    continue;
                }

                if (null == column.type() || column.type().trim().isEmpty()) {
                    continue;
                }
                fields.add(field);
            }
        }

        return fields;
    }

    protected String trimOrEmpty(String string) {
        return string == null ? "" : string.trim();
    }

    /**
     * 把JSON字符串作为参数，返回对应的实体类的实例
     */
    public Object parse(String jsonString) {
        return null;
    }

    /**
     * default toJsonString method
     *
     * @return json string
     */
    public String toJsonString() {
        return "{}";
    }
}
