/*
 * Clicks the Camelot Teleport spell widget under several conditions: the Seers Village course and
 * its teleport option are both configured, and the idle local player stands on plane 0 within a
 * short distance of a fixed world point. Each failed check returns false early. True is returned
 * only after the widget interaction is sent. As in the sibling task, numbers and the action string
 * come from static tables built once at class load.
 */
package agility.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Widgets;

@TaskDescriptor(name = "Using seers teleport", priority = 100, blocking = true)
public class SeersTeleportTask extends Task
{
    private final AgilityConfig config;

    @Inject
    public SeersTeleportTask(AgilityConfig config)
    {
        this.config = config;
    }

    @Override
    public boolean run()
    {
        // Compares enum constants by reference, which is enough for enum identity.
        if (notSame(config.course(), AgilityCourse.SEERS_VILLAGE))
            return constants[0] != 0;
        
        if (isZero(config.seersTeleport() ? 1 : 0))
            return constants[0] != 0;

        Player player = Players.getLocal();

        // An animating player is skipped, so the widget is never clicked mid-animation.
        if (isNull(player) || isNonZero(player.isAnimating() ? 1 : 0))
            return constants[0] != 0;

        // Only plane 0 qualifies; any higher plane returns false.
        if (isNonZero(player.getPlane()))
            return constants[0] != 0;

        // The fixed point is (2705, 3462) on plane 0.
        WorldPoint seers = new WorldPoint(constants[1], constants[2], constants[0]);

        // constants[3] works out to 10 ^ 15 = 5, so a 2D distance of 5 still passes and 6 returns
        // false.
        if (intGreater(player.getWorldLocation().distanceTo2D(seers), constants[3]))
            return constants[0] != 0;

        Widget camelotTeleport = Widgets.get(SpellBook.Standard.CAMELOT_TELEPORT.getWidget());

        if (isNull(camelotTeleport))
            return constants[0] != 0;

        // Uses the action text held in lookupStrings[0]; whatever interact returns is ignored.
        camelotTeleport.interact(lookupStrings[constants[0]]);

        return constants[4] != 0;
    }

    private static boolean notSame(Object x, Object y)
    {
        return x != y;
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

    private static boolean intGreater(int x, int y)
    {
        return x > y;
    }

    private static boolean intLess(int x, int y)
    {
        return x < y;
    }

    // Base64-decodes x, then XORs it with the repeating key y
    private static String decodeString(String x, String y) {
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
    
    private static String[] lookupStrings;
    
    private static int[] constants;
    
    static {
        // initConstants must come first, since initStrings reads constants for both the array size
        // and the index.
        initConstants();
        initStrings();
    }
    
    private static void initStrings() {
        lookupStrings = new String[constants[4]];
        lookupStrings[constants[0]] = decodeString("", "");
    }
    
    private static void initConstants() {
        constants = new int[5];
        // Evaluates to 12 & ~12, which is 0; the class relies on this slot as both index zero and
        // the false result.
        constants[0] = ((53 ^ 57) & ~(160 ^ 172));
        constants[1] = 2705;
        constants[2] = 3462;
        constants[3] = (78 ^ 68 ^ (78 ^ 65));
        // Equals 1; it sizes lookupStrings and serves as the true result of run().
        constants[4] = " ".length();
    }
}
