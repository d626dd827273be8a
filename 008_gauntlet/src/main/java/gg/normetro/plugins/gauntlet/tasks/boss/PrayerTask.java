package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.Hunleff;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.packets.ItemPackets;
import net.unethicalite.api.packets.WidgetPackets;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Widgets;

@TaskDescriptor(
        name = "Swapping prayers",
        priority = 8,
        register = true
)
public class PrayerTask extends StagedTask {

    private Projectile lastProjectile;

    private int tick = 0;

    @Inject
    public PrayerTask(GauntletManager gameManager) {
        super(gameManager, ExplorationStage.BOSS_FIGHT);
    }

    @Subscribe
    public void onGameTick(final GameTick event) {
        this.tick++;
    }

    @Override
    public boolean prayerHandler() {
        return true;
    }

    @Override
    public boolean execute() {
        if (Prayers.getPoints() == 0) {
            final Item item = Inventory.getFirst(x -> GauntletConstants.EGNIOL_POTIONS.contains(x.getId()));

            if (item == null) {
                return false;
            }

            ItemPackets.itemAction(item, stringTable[0]);
        }

        final Hunleff hunleff = this.gauntletManager.getHunleff();

        final Player localPlayer = Players.getLocal();

        if (hunleff != null && hunleff.getActor() != null && !hunleff.getActor().isDead() && localPlayer != null && !localPlayer.isDead()
                && hunleff.getActor().getAnimation() != GauntletConstants.BOSS_ANIMATION_DEATH) {
            if (this.lastProjectile != null && this.tick + 2 <= this.nextDefensivePrayTick()) {
                if (redemptionFlick()) {
                    return true;
                }
            }

            final List<Prayer> prayers = new ArrayList<>();
            Prayer prayer = hunleff.getNextRequiredPrayer();

            prayers.add(prayer);

            prayer = this.getOffensive();

            if (prayer != null) {
                prayers.add(prayer);
            }

            if ((prayer == Prayer.MYSTIC_MIGHT || prayer == Prayer.EAGLE_EYE) && this.gauntletManager.getConfig().flickBossFight()) {
                prayers.add(Prayer.STEEL_SKIN);
            }

            if (this.gauntletManager.getConfig().flickBossFight()) {
                for (final Prayer pray : prayers) {
                    if (Prayers.isEnabled(pray)) {
                        final Widget widget = Widgets.get(pray.getWidgetInfo());

                        WidgetPackets.widgetFirstOption(widget);
                    } else {
                        sleep(1);
                    }
                }

                for (final Prayer pray : prayers) {
                    final Widget widget = Widgets.get(pray.getWidgetInfo());

                    WidgetPackets.widgetFirstOption(widget);
                }
            } else {
                for (final Prayer pray : prayers) {
                    if (!Prayers.isEnabled(pray)) {
                        final Widget widget = Widgets.get(pray.getWidgetInfo());

                        WidgetPackets.widgetFirstOption(widget);
                    }
                }
            }

            return false;
        }

        for (final Prayer pray : Prayer.values()) {
            if (Prayers.isEnabled(pray)) {
                final Widget widget = Widgets.get(pray.getWidgetInfo());

                WidgetPackets.widgetFirstOption(widget);
            }
        }

        return false;
    }

    private int nextDefensivePrayTick() {
        return this.gauntletManager.getHunleff().getLastAttackTick() + 3;
    }

    private int getPotionDoses() {
        int doses = 0;

        for (int potionId : GauntletConstants.FINISHED_POTION) {
            doses += Inventory.getCount(potionId) * ((potionId - GauntletConstants.FINISHED_POTION.get(0)) + 1);
        }

        return doses;
    }

    private boolean redemptionFlick() {
        if (!this.gauntletManager.getConfig().flickRedemption() || Prayers.getPoints() > 30 && Inventory.contains(x -> GauntletConstants.PADDLEFISH.contains(x.getId()))) {
            return false;
        }

        final int healthToHeal = Skills.getLevel(Skill.HITPOINTS) / 10;
        final int hitpointMargin = this.gauntletManager.getConfig().makeArmour() ? 13 : 16;
        final int hitpointLevel = Skills.getBoostedLevel(Skill.HITPOINTS);

        if (hitpointLevel > healthToHeal + hitpointMargin) {
            return false;
        }

        if (this.getPotionDoses() > 0 && !Prayers.isEnabled(Prayer.REDEMPTION)) {
            Prayers.toggle(Prayer.REDEMPTION);
        }

        return true;
    }

    private Prayer getOffensive() {
        final List<Item> equipment = Equipment.getAll();
        final List<String> names = equipment.stream().filter(Objects::nonNull).map(Item::getComposition).map(ItemComposition::getName).filter(Objects::nonNull).collect(Collectors.toList());

        if (names.stream().anyMatch(x -> x.contains(stringTable[2]))) {
            return this.gauntletManager.getConfig().offensiveRangePrayer().getMapping();
        } else if (names.stream().anyMatch(x -> x.contains(stringTable[1]))) {
            return this.gauntletManager.getConfig().offensiveMagePrayer().getMapping();
        }

        return this.gauntletManager.getConfig().offensiveMeleePrayer().getMapping();
    }

    @Subscribe
    public void onAnimationChanged(final AnimationChanged event) {
        final Actor actor = event.getActor();

        final Hunleff hunleff = this.gauntletManager.getHunleff();

        // If the hunleff is null, we cant check anything else
        if (actor == null || hunleff == null) {
            return;
        }

        if (actor.getAnimation() == 8418) {
            this.lastProjectile = null;

            hunleff.recordAttack(this.tick);
        }
    }

    @Subscribe
    public void onProjectileSpawned(final ProjectileSpawned event) {
        final Hunleff hunleff = this.gauntletManager.getHunleff();

        // If the hunleff is null, we cant check anything else
        if (hunleff == null) {
            return;
        }

        if (GauntletConstants.HUNLLEF_PROJECTILE_ATTACKS.contains(event.getProjectile().getId())) {
            hunleff.recordAttack(this.tick);

            this.lastProjectile = event.getProjectile();
        }
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder result = new StringBuilder();

        char[] keyChars = key.toCharArray();

        int keyIndex = 0;

        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));

            ++keyIndex;
        }

        return String.valueOf(result);
    }

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringTable() {
        stringTable = new String[3];
        stringTable[0] = decodeXor("", "");
        stringTable[1] = decryptDes("", "");
        stringTable[2] = decodeXor("", "");
    }

    private static String[] stringTable;

   static {
      initStringTable();
   }
}
