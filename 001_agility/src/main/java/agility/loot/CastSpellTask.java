package agility.loot;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.SquireAgilityPlugin;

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
import net.unethicalite.api.magic.SpellBook;

@TaskDescriptor(name = "Casting Spell", priority = 500)
public class CastSpellTask extends Task
{
    private final AgilityConfig config;
    private final SquireAgilityPlugin plugin;

    @Inject
    public CastSpellTask(SquireAgilityPlugin plugin, AgilityConfig config)
    {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run()
    {
        Player player = Players.getLocal();
        // Spells are only cast while the player is moving between obstacles
        if (isNotNull(player) && !isZero(player.isMoving() ? 1 : 0))
        {
            if (isNull(plugin.getCurrentCourse().getNextObstacle())) return intConstants[0] != 0;
            if (!isNotEqual(player.getAnimation(), intConstants[1]) || isEqual(player.getAnimation(), intConstants[2]))
                sleep(intConstants[3]);
            if (isTrue(config.imbue() ? 1 : 0)) return castImbue();
            if (isTrue(config.alch() ? 1 : 0)) return castAlch();
            return intConstants[0] != 0;
        }
        return intConstants[0] != 0;
    }

    private boolean castImbue()
    {
        if (isTrue(Vars.getBit(intConstants[4]))) return intConstants[0] != 0;
        Magic.cast(SpellBook.Lunar.MAGIC_IMBUE);
        return intConstants[5] != 0;
    }

    private boolean castAlch()
    {
        if (isNull(plugin.getCurrentCourse())) return intConstants[0] != 0;
        Item item;
        String ids = config.alchIds();
        if (isTrue(ids.isEmpty() ? 1 : 0)) item = Inventory.getFirst(Item::isNoted);
        else
        {
            String[] split = ids.split(stringConstants[intConstants[0]]);
            int[] arr = new int[split.length];
            for (int i = intConstants[0]; isLessThan(i, split.length); i++)
                arr[i] = Integer.parseInt(split[i]);
            item = Inventory.getFirst(arr);
        }
        if (isNull(item)) return intConstants[0] != 0;
        SpellBook.Standard spell = isAtLeast(Skills.getBoostedLevel(Skill.MAGIC), intConstants[6]) ? intConstants[5] != 0 ? SpellBook.Standard.HIGH_LEVEL_ALCHEMY : SpellBook.Standard.LOW_LEVEL_ALCHEMY : SpellBook.Standard.LOW_LEVEL_ALCHEMY;
        if (isZero(Magic.canCast(spell) ? 1 : 0)) return intConstants[0] != 0;
        Magic.cast(spell, item);
        return intConstants[5] != 0;
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decodeXorString(String input, String key)
    {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        char[] inputChars = input.toCharArray();
        int keyLength = keyChars.length;
        int inputLength = inputChars.length;
        for (int i = intConstants[0], k = intConstants[0]; isLessThan(i, inputLength); i++, k++)
        {
            char inputChar = inputChars[i];
            char keyChar = keyChars[k % keyLength];
            output.append((char) (inputChar ^ keyChar));
        }
        return output.toString();
    }

    private static boolean isNull(Object obj)
    {
        return obj == null;
    }

    private static boolean isNotNull(Object obj)
    {
        return obj != null;
    }

    private static boolean isAtLeast(int a, int b)
    {
        return a >= b;
    }

    private static boolean isNotEqual(int a, int b)
    {
        return a != b;
    }

    private static boolean isEqual(int a, int b)
    {
        return a == b;
    }

    private static boolean isTrue(int val)
    {
        return val != 0;
    }

    private static boolean isZero(int val)
    {
        return val == 0;
    }

    private static boolean isLessThan(int a, int b)
    {
        return a < b;
    }

    private static int[] intConstants;
    private static String[] stringConstants;

    static
    {
        initIntConstants();
        initStringConstants();
    }

    private static void initIntConstants()
    {
        intConstants = new int[7];
        intConstants[0] = (0xba ^ 0x85 ^ (0xd1 ^ 0xc5)) & (0xc7 ^ 0xa2 ^ (0x8e ^ 0xc0) ^ -" ".length());
        intConstants[1] = -(~0x509c & 0x5d9f) & (~0x7020 & 0x7feb);
        intConstants[2] = -(~0x204c & 0x787f) & (~0x504 & 0x5ffe);
        intConstants[3] = "   ".length();
        intConstants[4] = -(~0x5c08 & 0x7ec9) & (~0x4000 & 0x77fe);
        intConstants[5] = " ".length();
        intConstants[6] = 0x86 ^ 0xbd ^ (0x21 ^ 0x2d);
    }

    private static void initStringConstants()
    {
        stringConstants = new String[intConstants[5]];
        stringConstants[intConstants[0]] = decodeXorString("", "");
    }
}
