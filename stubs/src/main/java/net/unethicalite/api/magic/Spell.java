/*
 * Stand-in of the scripting API's spell: not the API's code.
 */
package net.unethicalite.api.magic;

public interface Spell {
    /**
     * @return whether the current spellbook has the spell and the boosted Magic level reaches it
     */
    boolean canCast();
}
