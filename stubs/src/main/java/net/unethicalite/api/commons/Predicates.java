/*
 * Stand-in of the scripting API's predicates: not the API's code.
 */
package net.unethicalite.api.commons;

import java.util.Arrays;
import java.util.function.Predicate;

import net.unethicalite.api.Identifiable;

public class Predicates {
    public static <T extends Identifiable> Predicate<T> ids(int... ids) {
        return entity -> Arrays.stream(ids).anyMatch(id -> id == entity.getId());
    }
}
