// Stand-in for the xUtils query builder: the entity class to read and a WHERE condition whose
// value is bound as a parameter.
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class Selector {

    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "like");

    private final Class<?> mEntityType;
    private String mWhere;
    private String[] mArgs = new String[0];

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * @param columnName a field name of the entity
     * @param op         one of = != <> < <= > >= like
     * @param value      bound as a parameter; null only with = or != (IS NULL / IS NOT NULL)
     */
    public Selector where(String columnName, String op, Object value) {
        if (!NAME.matcher(columnName).matches()) {
            throw new IllegalArgumentException("bad column name: " + columnName);
        }
        String operator = op.trim().toLowerCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("bad operator: " + op);
        }
        if (value == null) {
            if (!operator.equals("=") && !operator.equals("!=") && !operator.equals("<>")) {
                throw new IllegalArgumentException("null value with operator " + op);
            }
            mWhere = "\"" + columnName + "\"" + (operator.equals("=") ? " IS NULL" : " IS NOT NULL");
            mArgs = new String[0];
        } else {
            mWhere = "\"" + columnName + "\" " + operator + " ?";
            mArgs = new String[]{toArg(value)};
        }
        return this;
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    /** The WHERE clause with ? placeholders, or null for all rows. */
    public String getWhereClause() {
        return mWhere;
    }

    public String[] getWhereArgs() {
        return mArgs.clone();
    }
}
