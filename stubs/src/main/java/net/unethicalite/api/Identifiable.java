/*
 * Stand-in of the scripting API's identifiable entity: not the API's code.
 */
package net.unethicalite.api;

public interface Identifiable {
    int getId();
}
