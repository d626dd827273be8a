/*
 * Casts either Magic Imbue or an alchemy spell as a framework task, but only while the local
 * player is moving and the course has a current obstacle. run() checks player and plugin state,
 * pauses while an alchemy animation plays, then hands off to castImbue when imbue is enabled,
 * otherwise to castAlchemy when alch is enabled. Imbue takes precedence when both are on. Each
 * path returns true only after it issues a cast. All integers and the split delimiter come from
 * static tables that the static initializer fills once at class load.
 */
package agility.task;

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
    private final SquireAgilityPlugin plugin;
    private final AgilityConfig config;

    @Inject
    public CastSpellTask(
            SquireAgilityPlugin plugin,
            AgilityConfig config
    )
    {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run()
    {
        Player player = Players.getLocal();

        // Goes on only when a local player exists and is moving; a stationary player makes the
        // task return false.
        if (isNull(player) || isZero(player.isMoving() ? 1 : 0))
        {
            return false;
        }

        if (isNull(plugin.getCourse().getObstacle()))
        {
            return false;
        }
       
        // wait briefly while a high or low alchemy animation is playing
        if (!intNotEq(player.getAnimation(), constants[1]) || intEquals(player.getAnimation(), constants[2]))
        {
            // The test above is true when the animation equals constants[1] or constants[2]; the
            // pause length is constants[3], which is 3, passed straight to Task.sleep.
            sleep(constants[3]);
        }
        
        // Imbue is checked first, so with both options enabled only castImbue runs in a given
        // call.
        if (isNonZero(config.imbue() ? 1 : 0))
            return castImbue();
        
        if (isNonZero(config.alch() ? 1 : 0))
            return castAlchemy();
		
        // constants[0] is 0, so this return and every other constants[0] != 0 return yield false;
        // constants[5] is 1 and yields true.
        return constants[0] != 0;
    }

    private boolean castAlchemy() {
        if (isNull(plugin.getCourse()))
            return constants[0] != 0;
        int[] ids;
        String alchIds = config.alchIds();
        Item alchItem;
        // An empty ID list falls back to the first noted inventory item; otherwise the list is
        // split on lookupStrings[0] and each part parsed, so a non-numeric entry throws
        // NumberFormatException.
        if (isNonZero(alchIds.isEmpty() ? 1 : 0))
            alchItem = Inventory.getFirst(Item::isNoted);
        else {
            String[] alchIdsSplit = alchIds.split(lookupStrings[constants[0]]);

            ids = new int[alchIdsSplit.length];
            int i = constants[0];
            
            while (intLess(i, alchIdsSplit.length)) {
                ids[i] = Integer.parseInt(alchIdsSplit[i]);
                ++i;
            }
            
            // Picks the first inventory item matching any of the parsed IDs; no match leaves
            // alchItem null and the method returns false.
            alchItem = Inventory.getFirst(ids);
        }
        if (isNull(alchItem))
            return constants[0] != 0;

        // High alchemy is chosen when the boosted Magic level is at least constants[6], 55; a
        // boosted level of 54 gives low alchemy, while 55 gives high.
        boolean high = intGreaterEq(Skills.getBoostedLevel(Skill.MAGIC), constants[6]) ? constants[5] != 0 : constants[0] != 0;
        SpellBook.Standard selected = isNonZero(high ? 1 : 0) ? SpellBook.Standard.HIGH_LEVEL_ALCHEMY : SpellBook.Standard.LOW_LEVEL_ALCHEMY;

        // Returns false without casting when the chosen spell cannot be cast right now.
        if (isZero(Magic.canCast(selected) ? 1 : 0))
            return constants[0] != 0;

        Magic.cast(selected, alchItem);

        return constants[5] != 0;
    }

    private boolean castImbue() {
    	// Casts only while varbit constants[4] reads zero; the cast's outcome is not checked, so
    	// true means only that the cast was issued.
    	if (isNonZero(Vars.getBit(constants[4])))
    		return constants[0] != 0;

    	Magic.cast(SpellBook.Lunar.MAGIC_IMBUE);

        return constants[5] != 0;
    }

    private static boolean intNotEq(int x, int y)
    {
        return x != y;
    }

    private static boolean intEquals(int x, int y)
    {
        return x == y;
    }

    private static boolean intLess(int x, int y)
    {
        return x < y;
    }

    private static boolean intGreaterEq(int x, int y)
    {
        return x >= y;
    }

    private static boolean isZero(int x)
    {
        return x == 0;
    }

    private static boolean isNonZero(int x)
    {
        return x != 0;
    }

    private static boolean isNull(Object x)
    {
        return x == null;
    }

    // Base64-decodes x, then XORs it with the repeating key y
    private static String decodeString(String x, String y) {
        // The Base64 bytes are read as UTF-8 before the XOR, so the XOR runs over chars, not raw
        // bytes; the modulo wraps the key index so a short key repeats over the input.
        x = new String(Base64.getDecoder().decode(x.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        
        StringBuilder decoded = new StringBuilder();
        char[] yArray = y.toCharArray();
        int keyIndex = constants[0];
        
        char[] xArray = x.toCharArray();
        int length = xArray.length, i = constants[0];
        
        while (intLess(i, length)) {
        	char c = xArray[i];
        	decoded.append((char)(c ^ yArray[keyIndex % yArray.length]));
        	++keyIndex;
        	++i; 
        }
        
        return String.valueOf(decoded);
    }
    
    /**
     * Sized by constants[5], so it has exactly one slot, index 0.
     */
    private static String[] lookupStrings;
    
    private static int[] constants;
    
    static {
        // initConstants must run first, because initStrings and decodeString both index into
        // constants.
        initConstants();
        initStrings();
    }
    
    private static void initStrings() {
        lookupStrings = new String[constants[5]];
        lookupStrings[constants[0]] = decodeString("", "");
    }
    
    private static void initConstants() {
        constants = new int[7];
        constants[0] = 0;
        constants[1] = 713;
        constants[2] = 712;
        constants[3] = "   ".length();
        constants[4] = 5438;
        constants[5] = " ".length();
        constants[6] = 55;
    }
}
