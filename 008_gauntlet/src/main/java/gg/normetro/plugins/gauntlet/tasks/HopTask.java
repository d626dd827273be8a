package gg.normetro.plugins.gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.SquireGauntlet;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.client.Static;

/**
 * Blocking task that hops to another members world once a kill count or player count condition is
 * met.
 */
@TaskDescriptor(name = "Hopping", blocking = true, priority = 100, register = true)
public class HopTask extends Task {

    private final GauntletConfig config;
    private final SquireGauntlet plugin;
    private final GauntletManager gauntletManager;

    /**
     * -1 means no hop is awaiting arrival.
     */
    private int lastWorld = intConstants[0];
    private boolean inCombat;

    // [0] marks "no world", [2] is the varbit that must be set before hopping
    private static int[] intConstants;
    private static String[] stringConstants;

    public boolean run() {
        // Returning false means nothing was done. Hopping only happens outside the Gauntlet and
        // while not paused.
        if (!isZero(gauntletManager.isInside() ? 1 : 0) || isNonZero(plugin.isPaused() ? 1 : 0)) {
            return intConstants[1] != 0;
        }

        // Varbit intConstants[2] must equal 1 before any hop.
        if (isNotEqual(Vars.getBit(intConstants[2]), intConstants[3])) {
            return intConstants[1] != 0;
        }

        // Continues when hopAfterKills is positive and the kill count has reached it, or when
        // hopUntilEmpty is on and more than one player is listed.
        if (!(isPositive(config.hopAfterKills()) && !isLessThan(plugin.getKillsSinceHop(), config.hopAfterKills())
                || isNonZero(config.hopUntilEmpty() ? 1 : 0) && isGreaterThan(Players.getAll().size(), intConstants[3]))) {
            return intConstants[1] != 0;
        }

        // delayHopIfEmpty holds back a hop while at most one player is listed, even if the kill
        // threshold is met.
        if (isNonZero(config.delayHopIfEmpty() ? 1 : 0) && isLessOrEqual(Players.getAll().size(), intConstants[3])) {
            return intConstants[1] != 0;
        }

        // Opening the hopper uses up this run, and the hop is attempted on a later call.
        if (isZero(Worlds.isHopperOpen() ? 1 : 0)) {
            Worlds.openHopper();
            return intConstants[3] != 0;
        }

        World currentWorld = Worlds.getCurrentWorld();
        if (isNull(currentWorld)) {
            return intConstants[3] != 0;
        }

        // a completed hop: reset the tracking and the kill counter
        if (isNotEqual(lastWorld, intConstants[0]) && isNotEqual(lastWorld, currentWorld.getId())) {
            lastWorld = intConstants[0];
            plugin.setKillsSinceHop(intConstants[1]);
            return intConstants[1] != 0;
        }

        int totalLevel = Static.getClient().getTotalLevel();
        // Candidates are other members worlds in the same location, excluding PK, PvP arena,
        // league, tournament and quest speed-run worlds. A skill-total world qualifies only if the
        // number at the start of its activity text, up to stringConstants[1], is below the
        // player's total level.
        World world = Worlds.getRandom((w) -> {
            return isNotEqual(w.getId(), currentWorld.getId()) &&
                    isNonZero(w.isMembers() ? 1 : 0) &&
                    isIntEqual(w.getLocation(), currentWorld.getLocation()) &&
                    isZero(w.isAllPkWorld() ? 1 : 0) &&
                    isZero(w.isPvpArena() ? 1 : 0) &&
                    isZero(w.isLeague() ? 1 : 0) &&
                    isZero(w.isTournament() ? 1 : 0) &&
                    isZero(w.isQuestSpeedRun() ? 1 : 0) &&
                    (!isNonZero(w.isSkillTotal() ? 1 : 0) || isLessThan(Integer.parseInt(w.getActivity().substring(intConstants[1], w
                            .getActivity().indexOf(stringConstants[intConstants[3]]))), totalLevel));
        });
        Worlds.hopTo(world);
        // The world being left is recorded so a later run can detect arrival elsewhere.
        lastWorld = currentWorld.getId();
        return intConstants[3] != 0;
    }

    @Inject
    public HopTask(GauntletConfig config, SquireGauntlet plugin, GauntletManager gauntletManager) {
        this.config = config;
        this.plugin = plugin;
        this.gauntletManager = gauntletManager;
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = -1;
        intConstants[1] = 0;
        intConstants[2] = GauntletConstants.CHEST_LOOTABLE_VARBIT;
        intConstants[3] = 1;
        intConstants[4] = 2;
        intConstants[5] = 8;
    }

    // Decodes a Base64 DES-encrypted string constant, keyed by the MD5 of the given key
    private static String decrypt(String encrypted, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            // The MD5 digest is cut to 8 bytes, the DES key length. On any failure the stack is
            // printed and null is returned, leaving that slot null.
            SecretKeySpec key2 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[5]), "DES");
            cipher.init(Cipher.DECRYPT_MODE, key2);
            String str = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStringConstants() {
        // There are two slots: [0] is matched against chat, and [1] ends the level number in world
        // activity text.
        stringConstants = new String[intConstants[4]];
        stringConstants[intConstants[1]] = decrypt("NhMJsBEzCxA6MEHPrO2VUg==", "AYvtO");
        stringConstants[intConstants[3]] = decrypt("T4AISqKPxk0=", "TsjWV");
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isPositive(int n) {
        return n > 0;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isGreaterThan(int n, int n2) {
        return n > n2;
    }

    private static boolean isNotEqual(int n, int n2) {
        return n != n2;
    }

    private static boolean isLessOrEqual(int n, int n2) {
        return n <= n2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isIntEqual(int n, int n2) {
        return n == n2;
    }

    @Subscribe
    public void onGameMessage(final ChatMessage event) {
        ChatMessageType type = event.getType();
        // Only system-type messages are checked, so player chat cannot trigger this.
        if (isNotSame(type, ChatMessageType.GAMEMESSAGE) && isNotSame(type, ChatMessageType.SPAM) && isNotSame(type, ChatMessageType.CONSOLE) && isNotSame(type, ChatMessageType.ENGINE)) {
            return;
        }

        // Clearing the pending hop means the next world change is not treated as a completed hop,
        // so the kill counter is kept.
        if (isNonZero(event.getMessage().contains(stringConstants[intConstants[1]]) ? 1 : 0)) {
            lastWorld = intConstants[0];
        }
    }

    private static boolean isNotSame(Object obj, Object obj2) {
        return obj != obj2;
    }

    static {
        // The int constants must be initialised first, because decrypt and initStringConstants
        // index into them.
        initIntConstants();
        initStringConstants();
    }
}
