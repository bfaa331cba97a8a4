/*
 * Keeps only where, order and limit of LitePal's query chain; select, offset and the count or
 * aggregate calls are absent.
 */
package org.litepal;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal's FluentQuery (see LitePal): where, order and limit, then find or findFirst.
 */
public class FluentQuery {

    private String selection;
    private String[] args;
    private String orderBy;
    private int limit;

    public FluentQuery where(String... conditionsAndArgs) {
        if (conditionsAndArgs != null && conditionsAndArgs.length > 0) {
            selection = conditionsAndArgs[0];
            args = Arrays.copyOfRange(conditionsAndArgs, 1, conditionsAndArgs.length);
        }
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.read(modelClass, LitePal.open(modelClass).query(LitePal.tableName(modelClass), null, selection, args,
                null, null, orderBy, limit > 0 ? String.valueOf(limit) : null));
    }

    public <T> T findFirst(Class<T> modelClass) {
        limit = 1;
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }
}
