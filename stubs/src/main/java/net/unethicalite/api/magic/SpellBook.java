/*
 * Stand-in of the scripting API's spellbooks: not the API's code. Runes are not counted.
 */
package net.unethicalite.api.magic;

import lombok.Getter;

import net.runelite.api.Skill;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.game.Skills;
import net.unethicalite.client.Static;

public enum SpellBook {
    STANDARD,
    LUNAR;

    public static SpellBook getCurrent() {
        return Static.getClient().getSpellBook();
    }

    private static boolean canCast(SpellBook book, int level) {
        return getCurrent() == book && Skills.getBoostedLevel(Skill.MAGIC) >= level;
    }

    @Getter
    public enum Standard implements Spell {
        LOW_LEVEL_ALCHEMY(21, WidgetInfo.SPELL_LOW_LEVEL_ALCHEMY),
        CAMELOT_TELEPORT(45, WidgetInfo.SPELL_CAMELOT_TELEPORT),
        HIGH_LEVEL_ALCHEMY(55, WidgetInfo.SPELL_HIGH_LEVEL_ALCHEMY);

        private final int level;
        private final WidgetInfo widget;

        Standard(int level, WidgetInfo widget) {
            this.level = level;
            this.widget = widget;
        }

        @Override
        public boolean canCast() {
            return SpellBook.canCast(STANDARD, level);
        }
    }

    @Getter
    public enum Lunar implements Spell {
        SUPERGLASS_MAKE(77),
        MAGIC_IMBUE(82);

        private final int level;

        Lunar(int level) {
            this.level = level;
        }

        @Override
        public boolean canCast() {
            return SpellBook.canCast(LUNAR, level);
        }
    }
}
