package agility.loot;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(
		name = "Looting marks",
		priority = 1000,
		blocking = true
)
public class LootMarksTask extends Task
{

    private static int[] intConstants;

    private static String[] stringConstants;

    private final AgilityConfig config;

    static
    {
        initIntConstants();
        initStringConstants();
    }



    @Inject
    public LootMarksTask(AgilityConfig config)
    {
        this.config = config;
    }

    @Override
    public boolean run()
    {
        Player player = Players.getLocal();

        if(isNull(player) || isNonZero(player.isAnimating() ? 1 : 0))
        {
            return intConstants[0] != 0;
        }

        int mark = isNotNull(Inventory.getFirst(new int[]
        { intConstants[2] })) ? intConstants[1] : intConstants[0];

        Item actionItem = Inventory.getFirst(item -> item.hasAction(new String[]
                { stringConstants[intConstants[5]] }));


        if(isNonZero(Inventory.isFull() ? 1 : 0) && isZero(mark) && isNull(actionItem))
        {
            return intConstants[0] != 0;
        }

        TileItem loot = findNearestLoot(player.getPlane());

        if(isNull(loot))
        {
            return intConstants[0] != 0;
        }

        if(isNonZero(player.isMoving() ? 1 : 0))
        {
            return intConstants[1] != 0;
        }

        TileItem nearest = TileItems.getNearest(tile -> (
                isNonZero(tile.getWorldLocation().equals(loot.getWorldLocation()) ?
                        1 :
                        0) && isNonZero(tile.getName()  .equals(stringConstants[intConstants[4]]) ?
                        1 :
                        0) ?
                intConstants[1] :
                intConstants[0]) != 0);

        if(isNotNull(nearest))
        {
            nearest.interact(stringConstants[intConstants[0]]);
            return intConstants[1] != 0;
        }

        if(isZero(isOffCourse() ? 1 : 0))
        {
            loot.interact(stringConstants[intConstants[1]]);
        }
        else
        {
            if(isAtLeast(loot.getQuantity(), this.config.markLootAmount()))
            {
                loot.interact(stringConstants[intConstants[3]]);
            }
            else
            {
                return intConstants[0] != 0;
            }
        }

        return intConstants[1] != 0;
    }

    private boolean isOffCourse()
    {
        AgilityCourse course = isNonZero(this.config.progressive() ? 1 : 0) ?
                AgilityCourse.getProgressiveCourse() :
                this.config.course();

        return ((isNotSameRef(course, AgilityCourse.ARDOUGNE)
                && !isSameRef(course, AgilityCourse.POLLNIVNEACH)) ?
                intConstants[0] :
                intConstants[1]) != 0;
    }

    private TileItem findNearestLoot(int plane)
    {

        return TileItems.query()
                .filter(tileItem -> (isEqualInt(tileItem.getPlane(), plane) ?
                        intConstants[1] :
                        intConstants[0]) != 0)
                .filter(tileItem -> (isEqualInt(tileItem.getId(), intConstants[2]) ?
                        intConstants[1] :
                        intConstants[0]) != 0)
                .filter(Reachable::isInteractable)
                .results()
                .nearest();
    }

    private static void initIntConstants()
    {
        intConstants = new int[8];
        intConstants[0] = ((0xFFFFFFBC ^ 0xFFFFFF9D) & ~(0xFFFFFF + 103 - 129 + 26));
        intConstants[1] = " ".length();
        intConstants[2] = (~0x24 & 0x2E6D);
        intConstants[3] = "  ".length();
        intConstants[4] = "   ".length();
        intConstants[5] = 0xFFFFFF52 ^ 0xFFFFFF56;
        intConstants[6] = 0xFFFFFFBA ^ 0xFFFFFFBF;
        intConstants[7] = 0xFFFFFF73 ^ 0xFFFFFF7B;
    }

    private static void initStringConstants()
    {
        stringConstants = new String[intConstants[6]];
        stringConstants[intConstants[0]] = decryptDes("", "");
        stringConstants[intConstants[1]] = xorDecode("", "");
        stringConstants[intConstants[3]] = decryptKeyed("", "");
        stringConstants[intConstants[4]] = xorDecode("", "");
        stringConstants[intConstants[5]] = decryptKeyed("", "");
    }

    private static String xorDecode(String encoded, String passcode)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] passOne = passcode.toCharArray();
        int nextChar = intConstants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = intConstants[0];

        while(isLessThan(index, length))
        {
            char actualChar = chars[index];
            builder.append((char) (actualChar ^ passOne[(nextChar++) % passOne.length]));
            index++;
        }

        return String.valueOf(builder);
    }

    private static String decryptKeyed(String input, String psw)
    {
        try
        {
            MessageDigest coon = MessageDigest.getInstance("");
            SecretKeySpec skey = new SecretKeySpec(coon.digest(psw.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[3], skey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String input, String psw)
    {
        try
        {
            MessageDigest coon = MessageDigest.getInstance("");
            SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(coon.digest(psw.getBytes(StandardCharsets.UTF_8)), intConstants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], skey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isSameRef(Object object1, Object object2)
    {
        return object1 == object2;
    }

    private static boolean isEqualInt(int int1, int int2)
    {
        return int1 == int2;
    }

    private static boolean isNotSameRef(Object object1, Object object2)
    {
        return object1 != object2;
    }

    private static boolean isNull(Object object)
    {
        return object == null;
    }

    private static boolean isNotNull(Object object)
    {
        return object != null;
    }

    private static boolean isZero(int value)
    {
        return value == 0;
    }

    private static boolean isAtLeast(int value1, int value2)
    {
        return value1 >= value2;
    }

    private static boolean isLessThan(int value1, int value2)
    {
        return value1 < value2;
    }

    private static boolean isNonZero(int value)
    {
        return value != 0;
    }

}
