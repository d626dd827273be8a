/*
 * Stand-in of the scripting API's query results: not the API's code.
 */
package net.unethicalite.api.query.results;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Locatable;
import net.unethicalite.api.entities.Entities;

public class QueryResults<T> extends ArrayList<T> {
    public QueryResults(List<T> results) {
        super(results);
    }

    public T first() {
        return isEmpty() ? null : get(0);
    }

    /**
     * @return the result nearest to the local player
     */
    @SuppressWarnings("unchecked")
    public T nearest() {
        return (T) Entities.nearest((List<Locatable>) this, null, result -> true);
    }
}
