package gg.normetro.plugins.charters.tasks;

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
public class CharterShipTask extends Task
{
    private static final int MOLTEN_GLASS = 1775;
    private static final int GLASSBLOWING_PIPE = 1785;
    private static final int BUCKET_OF_SAND = 1783;
    private static final int SEAWEED = 401;
    private static final int SODA_ASH = 1781;
    private static final int COINS = 995;
    private static final int MIN_COINS = 100;
    private static final int GLASSBLOWING_ANIMATION = 884;
    private static final int MAX_DROPPED = 8;
    // Escape key, closes the shop interface
    private static final char ESCAPE = (char) 27;

    private static final String INTERACT_ACTION = decryptDes("", "");
    private static final String LOW_COINS_LOG_MESSAGE = decryptDes("", "");
    private static final String CANNOT_CAST_LOG_MESSAGE = decryptBlowfish("", "");
    private static final String TRADER_NAME_PART = decryptDes("", "");
    private static final String TRADER_ACTION = decryptBlowfish("", "");

    private boolean hopWorld;
    @Inject
    private SquireCharterShips plugin;
    private int waitTicks;
    private boolean dropping;
    
    public boolean run() {
        if (isBlowingGlass()) {
            this.waitTicks = 4;
        }
        if (isWaiting()) {
            return false;
        }
        if (isFullWithoutMoltenGlass()) {
            this.dropping = true;
        }
        if (this.dropping) {
            if (dropProducts() > MAX_DROPPED) {
                return true;
            }
            this.dropping = false;
        }
        final CharterShipType type = CharterShipType.current();
        if (Inventory.contains(MOLTEN_GLASS)) {
            if (Production.isOpen()) {
                Production.chooseOption(type.getOption());
                this.waitTicks = 2;
                return false;
            }
            Inventory.use(MOLTEN_GLASS, GLASSBLOWING_PIPE);
            return true;
        }
        else {
            final int sandCount = Inventory.getCount(BUCKET_OF_SAND);
            final int seaweedCount = Inventory.getCount(SEAWEED);
            final int alkaliCount = seaweedCount + Inventory.getCount(SODA_ASH);
            if (Inventory.isFull()) {
                this.makeGlass(sandCount, alkaliCount);
                return true;
            }
            if (this.hopWorld) {
                Worlds.hopTo(Worlds.getRandom(world -> world.isNormal() && world.isMembers()));
                this.hopWorld = false;
                return true;
            }
            if (Shop.isOpen()) {
                this.buySupplies(sandCount, alkaliCount);
                return true;
            }
            final NPC nearest = NPCs.getNearest(npc -> npc.getName().contains(TRADER_NAME_PART) && npc.hasAction(TRADER_ACTION));
            if (nearest == null) {
                return false;
            }
            nearest.interact(INTERACT_ACTION);
            return true;
        }
    }
    
    private boolean isWaiting() {
        final int ticks = this.waitTicks--;
        return ticks > 1;
    }

    private static boolean isBlowingGlass() {
        return Players.getLocal() != null && Players.getLocal().getAnimation() == GLASSBLOWING_ANIMATION && Inventory.getCount(MOLTEN_GLASS) > 0;
    }

    private static boolean isFullWithoutMoltenGlass() {
        return Inventory.isFull() && Inventory.getCount(MOLTEN_GLASS) == 0;
    }
    
    private static int dropProducts() {
        int dropped = 0;
        for (final CharterShipType charterShipType : CharterShipType.values()) {
            if (Inventory.contains(charterShipType.getItemId())) {
                final int count = Inventory.getCount(charterShipType.getItemId());
                if (dropped <= MAX_DROPPED) {
                    Inventory.dropAll(charterShipType.getItemId());
                    dropped += count;
                }
            }
        }
        return dropped;
    }
    
    private void buySupplies(final int sandCount, final int alkaliCount) {
        if (Shop.getStock(BUCKET_OF_SAND) != 0 && Shop.getStock(SEAWEED) != 0) {
            if (Inventory.getCount(true, COINS) < MIN_COINS) {
                Log.info(LOW_COINS_LOG_MESSAGE);
                this.plugin.forceStop();
                return;
            }
            if (sandCount < alkaliCount) {
                Shop.buyTen(BUCKET_OF_SAND);
            }
            else {
                Shop.buyTen(SEAWEED);
            }
            return;
        }
        // Shop is out of stock: close it and move to another world
        this.hopWorld = true;
        Keyboard.type(ESCAPE);
    }
    
    private void makeGlass(final int sandCount, final int alkaliCount) {
        if (sandCount > 0 && alkaliCount > 0) {
            final SpellBook.Lunar superglassMake = SpellBook.Lunar.SUPERGLASS_MAKE;
            if (!superglassMake.canCast()) {
                Log.info(CANNOT_CAST_LOG_MESSAGE);
                this.plugin.forceStop();
                return;
            }
            Magic.cast(superglassMake);
        }
        if (!Inventory.contains(MOLTEN_GLASS)) {
            return;
        }
        if (Production.isOpen()) {
            Production.chooseOption(CharterShipType.current().getOption());
            this.waitTicks = 4;
            return;
        }
        Inventory.use(MOLTEN_GLASS, GLASSBLOWING_PIPE);
    }
    
    private static String decryptBlowfish(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decryptDes(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
