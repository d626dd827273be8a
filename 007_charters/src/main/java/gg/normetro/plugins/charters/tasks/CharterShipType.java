package gg.normetro.plugins.charters.tasks;

import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;

/**
 * The glassblowing products, in the order of the glassblowing menu.
 */
public enum CharterShipType
{
    /**
     * Levels must rise down the list, because current() keeps the last type that fits.
     */
    BEER_GLASS(1919, 1, 1),
    CANDLE_LANTERN(4527, 2, 4),
    OIL_LAMP(4525, 3, 12),
    VIAL(229, 4, 33),
    FISHBOWL(6667, 5, 42),
    UNPOWERED_ORB(567, 6, 46),
    LANTERN_LENS(4542, 7, 49),
    LIGHT_ORB(10980, 8, 87);

    private final int itemId;
    private final int option;
    private final int level;

    CharterShipType(final int itemId, final int option, final int level) {
        this.itemId = itemId;
        this.option = option;
        this.level = level;
    }

    public int getItemId() {
        return this.itemId;
    }

    /**
     * @return the product's option in the glassblowing menu
     */
    public int getOption() {
        return this.option;
    }

    /**
     * @return the highest product the Crafting level can make
     */
    public static CharterShipType current() {
        // This uses the boosted level, unlike the agility course lookup. A level of 50 gives
        // LANTERN_LENS (49).
        final int crafting = Skills.getBoostedLevel(Skill.CRAFTING);
        // This is the fallback when no level fits, so the result is never null.
        CharterShipType best = BEER_GLASS;
        for (final CharterShipType type : values()) {
            // The check is inclusive: Crafting 46 already gives UNPOWERED_ORB.
            if (type.level <= crafting) {
                best = type;
            }
        }
        return best;
    }
}
