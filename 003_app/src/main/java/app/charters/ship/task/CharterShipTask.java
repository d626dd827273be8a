package app.charters.ship.task;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.charters.SquireCharterShips;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.input.Keyboard;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.items.Shop;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Production;

@TaskDescriptor(name = "Charter shiping")
public class CharterShipTask extends Task {
    @Inject
    private SquireCharterShips plugin;
    
    private boolean dropping;
    private boolean needsWorldHop;
    private int countdown;

    public boolean run() {
        if (isNonZero(isCrafting() ? 1 : 0)) {
            this.countdown = 4;
        }

        if (isNonZero(this.isWaiting() ? 1 : 0)) {
            return false;
        } else {
            if (isNonZero(this.shouldDrop() ? 1 : 0)) {
                this.dropping = true;
            }

            if (isNonZero(this.dropping ? 1 : 0)) {
                if (isGreater(dropProducts(), 8)) {
                    return true;
                }

                this.dropping = false;
            }

            CharterChoice choice = CharterChoice.current();
            // 1775: molten glass
            if (isNonZero(Inventory.contains(new int[]{ 1775 }) ? 1 : 0)) {
                if (!isNonZero(Production.isOpen() ? 1 : 0)) {
                    // molten glass on the glassblowing pipe (1785)
                    Inventory.use(1775, 1785);
                    return true;
                }

                Production.chooseOption(choice.option());
                this.countdown = 2;
                return false;
            } else {
                // 1783: bucket of sand; 401: seaweed; 1781: soda ash
                int sandCount = Inventory.getCount(new int[]{ 1783 });
                int alkaliCount = Inventory.getCount(new int[]{ 401 }) + Inventory.getCount(new int[]{ 1781 });
                if (isNonZero(Inventory.isFull() ? 1 : 0)) {
                    this.makeGlass(sandCount, alkaliCount);
                    return true;
                } else if (isNonZero(this.needsWorldHop ? 1 : 0)) {
                    Worlds.hopTo(Worlds.getRandom((world) -> {
                        return isNonZero(world.isNormal() ? 1 : 0) && isNonZero(world.isMembers() ? 1 : 0);
                    }));
                    this.needsWorldHop = false;
                    return true;
                } else if (isNonZero(Shop.isOpen() ? 1 : 0)) {
                    this.buyStock(sandCount, alkaliCount);
                    return true;
                } else {
                    NPC npc = NPCs.getNearest((candidate) -> {
                        return isNonZero(candidate.getName().contains(STRINGS[3]) ? 1 : 0)
                                && isNonZero(candidate.hasAction(new String[]{ STRINGS[4] }) ? 1 : 0);
                    });
                    if (isNull(npc)) {
                        return false;
                    } else {
                        npc.interact(STRINGS[0]);
                        return true;
                    }
                }
            }
        }
    }

    private boolean isWaiting() {
        --this.countdown;
        return isGreater(this.countdown, 0);
    }

    private boolean shouldDrop() {
        return isNonZero(Inventory.isFull() ? 1 : 0) && isZero(Inventory.getCount(new int[]{ 1775 }));
    }

    // Drops crafted products and returns how many were dropped; stops dropping once more than 8 are gone.
    private static int dropProducts() {
        int count = 0;
        CharterChoice[] choices = CharterChoice.values();
        int length = choices.length;

        for(int index = 0; lessThan(index, length); ++index) {
            CharterChoice choice = choices[index];
            if (isNonZero(Inventory.contains(new int[]{ choice.itemId() }) ? 1 : 0)) {
                int itemCount = Inventory.getCount(new int[]{ choice.itemId() });
                if (isGreater(count, 8)) {
                    continue;
                }

                Inventory.dropAll(new int[]{ choice.itemId() });
                count += itemCount;
            }
        }

        return count;
    }

    private void makeGlass(int sandCount, int alkaliCount) {
        if (isPositive(sandCount) && isPositive(alkaliCount)) {
            SpellBook.Lunar superglassMake = SpellBook.Lunar.SUPERGLASS_MAKE;
            if (!isZero(superglassMake.canCast() ? 1 : 0)) {
                Magic.cast(superglassMake);
            } else {
                Log.info(STRINGS[2]);
                this.plugin.forceStop();
                return;
            }
        }

        if (!isZero(Inventory.contains(new int[]{ 1775 }) ? 1 : 0)) {
            if (isNonZero(Production.isOpen() ? 1 : 0)) {
                Production.chooseOption(CharterChoice.current().option());
                this.countdown = 4;
            } else {
                Inventory.use(1775, 1785);
            }
        }

    }

    private void buyStock(int sandCount, int alkaliCount) {
        if (isNonZero(Shop.getStock(1783)) && !isZero(Shop.getStock(401))) {
            // 995: coins
            if (lessThan(Inventory.getCount(true, new int[]{ 995 }), 100)) {
                Log.info(STRINGS[1]);
                this.plugin.forceStop();
            } else if (lessThan(sandCount, alkaliCount)) {
                Shop.buyTen(1783);
            } else {
                Shop.buyTen(401);
            }

        } else {
            this.needsWorldHop = true;
            // escape closes the shop
            Keyboard.type((char)27);
        }
    }

    private static String decryptString(String encrypted, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            SecretKeySpec keySpec = new SecretKeySpec(md.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(2, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isCrafting() {
        return !isNull(Players.getLocal()) && isEqual(Players.getLocal().getAnimation(), 884) && isPositive(Inventory.getCount(new int[]{ 1775 }));
    }

    private static boolean lessThan(int a, int b) {
        return a < b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    private static boolean isNonZero(int val) {
        return val != 0;
    }

    private static boolean isEqual(int a, int b) {
        return a == b;
    }

    private static boolean isPositive(int val) {
        return val > 0;
    }

    private static boolean isZero(int val) {
        return val == 0;
    }

    static {
        initStrings();
    }

    private static String[] STRINGS;

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String xorDecode(String encoded, String key) {
        encoded = new String(
                Base64.getDecoder()
                        .decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8
        );

        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        char[] encodedChars = encoded.toCharArray();

        int keyIndex = 0;
        int length = encodedChars.length;

        for (int i = 0; i < length; i++) {
            char encodedChar = encodedChars[i];
            char keyChar = keyChars[keyIndex % keyChars.length];
            char decodedChar = (char) (encodedChar ^ keyChar);
            decoded.append(decodedChar);
            keyIndex++;
        }

        return decoded.toString();
    }

    private static void initStrings() {
        STRINGS = new String[5];
        STRINGS[0] = decryptDes("", "");
        STRINGS[1] = decryptString("", "");
        STRINGS[2] = decryptString("", "");
        STRINGS[3] = decryptString("", "");
        STRINGS[4] = xorDecode("", "");
    }
}
