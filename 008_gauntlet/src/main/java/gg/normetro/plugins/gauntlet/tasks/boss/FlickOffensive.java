/*
 * Keeps an offensive prayer on during the boss fight stage, choosing it from the names of equipped
 * items. Each execute call checks prayer points, the boss from GauntletManager and the local
 * player, then toggles at most the chosen prayer (plus Steel Skin with Mystic Might). When the
 * configured choice maps to no prayer, calls instead switch off enabled offensive prayers one at a
 * time. The name parts used for matching are resolved once when the class loads.
 */
package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.OffensivePrayer;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.val;

import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;

@TaskDescriptor(name = "Flicking Offensive prayer", priority = 4)
public class FlickOffensive extends StagedTask {
    private final GameTickManager gameTickManager;

    @Inject
    public FlickOffensive(GauntletManager gauntletManager, GameTickManager gameTickManager) {
        super(gauntletManager, createStages());
        this.gameTickManager = gameTickManager;
    }

    @Override
    public boolean prayerHandler() {
        return true;
    }

    @Override
    public boolean execute() {
        // With zero prayer points nothing is toggled and false is returned.
        if (Prayers.getPoints() == 0) {
            return false;
        }

        return activate();
    }

    /**
     * Returns true only when this call turns the chosen prayer on; a missing boss, a missing local
     * player or an already enabled prayer all give false.
     */
    private boolean activate() {

        val hunleff = gauntletManager.getHunleff();
        if (hunleff == null) {
            return false;
        }

        val player = Players.getLocal();
        if (player == null) {
            return false;
        }

        val prayer = getOffensive();
        if (prayer == null) {
            // A config entry whose mapping is null leads here, so offensive prayers get switched
            // off instead.
            return deactivate();
        }

        // Turning on Steel Skin does not change the result, so a call that enables only Steel Skin
        // still returns false.
        if (prayer == Prayer.MYSTIC_MIGHT) {
            if (!Prayers.isEnabled(Prayer.STEEL_SKIN)) {
                Prayers.toggle(Prayer.STEEL_SKIN);
            }
        }

        if (!Prayers.isEnabled(prayer)) {
            Prayers.toggle(prayer);
            return true;
        }

        return false;

    }

    /**
     * Toggles off at most one enabled prayer per call, in OffensivePrayer declaration order, and
     * returns true after it; repeated calls clear the rest. Values with a null mapping are
     * skipped.
     */
    private boolean deactivate() {
        for (val offensivePrayer : List.of(OffensivePrayer.values())) {
            val prayer = offensivePrayer.getMapping();
            if (prayer == null) continue;
            if (Prayers.isEnabled(prayer)) {
                Prayers.toggle(prayer);
                return true;
            }
        }

        return false;
    }

    /**
     * The second name part is tested first, so if both parts match, the range prayer wins over
     * mage; with no match, or no equipment at all, the melee config is used.
     */
    private Prayer getOffensive() {
        val equipment = Equipment.getAll();

        val names = equipment.stream()
                .filter(Objects::nonNull)
                .map(Item::getComposition)
                .map(ItemComposition::getName)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        if (names.stream().anyMatch(s -> s.contains(weaponNameParts[1]))) {
            return gauntletManager.getConfig().offensiveRangePrayer().getMapping();
        } else if (names.stream().anyMatch(s -> s.contains(weaponNameParts[0]))) {
            return gauntletManager.getConfig().offensiveMagePrayer().getMapping();
        }
        return gauntletManager.getConfig().offensiveMeleePrayer().getMapping();
    }

    /**
     * Passed to the superclass so the task belongs only to the boss fight stage.
     */
    private static ExplorationStage[] createStages() {
        final ExplorationStage[] stages = new ExplorationStage[1];
        stages[0] = ExplorationStage.BOSS_FIGHT;
        return stages;
    }

    // Encoded parts of equipment names used to pick the offensive prayer style
    private static String[] weaponNameParts;

    static {
        // Runs once at class load, so the name parts are set before any instance calls
        // getOffensive.
        initWeaponNameParts();
    }

    private static void initWeaponNameParts() {
        weaponNameParts = new String[2];
        weaponNameParts[0] = xorDecode("", "");
        weaponNameParts[1] = blowDecode("", "Perhl");
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String xorDecode(String s, final String key) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n2 = 0;
        final char[] charArray2 = s.toCharArray();
        final int length = charArray2.length;
        int i = 0;
        while (i < length) {
            final char c = charArray2[i];
            // The key index wraps by modulo: with a 3-character key, the fourth input character is
            // XORed with key character 0 again.
            sb.append((char)(c ^ charArray[n2 % charArray.length]));
            ++n2;
            ++i;
        }
        return String.valueOf(sb);
    }

    // Base64-decodes the input and decrypts it with Blowfish, keyed by a digest of the key
    private static String blowDecode(final String s, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
