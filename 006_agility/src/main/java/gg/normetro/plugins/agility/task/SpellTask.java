package gg.normetro.plugins.agility.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.data.Course;
import gg.normetro.plugins.agility.data.Obstacle;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.Spell;
import net.unethicalite.api.magic.SpellBook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(name = "CastSpell")
public class SpellTask extends Task {
    private static final Logger log;
    private static String[] strings;
    private static int[] intConstants;
    private final AgilityConfig config;

    @Inject
    public SpellTask(final AgilityConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        final Player player = Players.getLocal();
        // spells are only cast while the player is moving and not animating
        if (isNotNull(player) && isZero(player.isAnimating() ? 1 : 0)
                && !isZero(player.isMoving() ? 1 : 0)) {
            if (isNonZero(this.config.imbue() ? 1 : 0)) {
                return this.castImbue();
            }
            if (isNonZero(this.config.alch() ? 1 : 0)) {
                return this.castAlchemy();
            }
            return intConstants[0] != 0;
        }
        return intConstants[0] != 0;
    }

    private boolean castImbue() {
        if (isNonZero(Vars.getBit(intConstants[1]))) {
            return intConstants[0] != 0;
        }
        Magic.cast(SpellBook.Lunar.MAGIC_IMBUE);
        return intConstants[2] != 0;
    }

    private boolean castAlchemy() {
        Course course;
        if (isNonZero(this.config.progressive() ? 1 : 0)) {
            course = Course.getBest();
        } else {
            course = this.config.course();
        }
        if (isNull(course)) {
            return intConstants[0] != 0;
        }
        final Obstacle next = course.getNext();
        if (isNotNull(next) && !isGreater(next.distance(), intConstants[3])) {
            Item item;
            final String alchIds = this.config.alchIds();
            if (isNonZero(alchIds.isEmpty() ? 1 : 0)) {
                item = Inventory.query().noted(intConstants[2] != 0).results()
                        .first();
                if (isNull(item)) {
                    return intConstants[0] != 0;
                }
            } else {
                final String[] split = alchIds.split(strings[intConstants[0]]);
                final int[] ids = new int[split.length];

                for (int i = intConstants[0]; isLess(i, split.length); ++i) {
                    ids[i] = Integer.parseInt(split[i]);
                }
                item = Inventory.query().ids(ids).results().first();
                if (isNull(item)) {
                    return intConstants[0] != 0;
                }
            }
            final boolean canHighAlch = isAtLeast(Skills.getBoostedLevel(Skill.MAGIC), intConstants[4]);
            final Spell highLevelAlch;
            if (isNonZero(canHighAlch ? 1 : 0)) {
                highLevelAlch = SpellBook.Standard.HIGH_LEVEL_ALCHEMY;
            } else {
                highLevelAlch = SpellBook.Standard.LOW_LEVEL_ALCHEMY;
            }
            Magic.cast(highLevelAlch, item);
            return intConstants[2] != 0;
        }
        return intConstants[0] != 0;
    }

    private static boolean isAtLeast(final int first, final int second) {
        return first >= second;
    }

    private static boolean isGreater(final int first, final int second) {
        return first > second;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    private static boolean isLess(final int first, final int second) {
        return first < second;
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = 0;
        // varbit checked before casting magic imbue
        intConstants[1] = 5438;
        intConstants[2] = 1;
        intConstants[3] = 3;
        // magic level needed for high level alchemy
        intConstants[4] = 55;
    }

    private static void initStrings() {
        strings = new String[intConstants[2]];
        strings[intConstants[0]] = decodeXor("",
                "");
    }

    private static String decodeXor(final String encoded, final String key) {
        final String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);

        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = intConstants[0];
        final char[] chars = decoded.toCharArray();
        int length = chars.length;
        for (int index = intConstants[0]; isLess(index, length); ++index) {
            final char c = chars[index];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));

            ++keyIndex;
        }
        return String.valueOf(builder);
    }

    static {
        log = LoggerFactory.getLogger(SpellTask.class);
        initIntConstants();
        initStrings();
    }

}
