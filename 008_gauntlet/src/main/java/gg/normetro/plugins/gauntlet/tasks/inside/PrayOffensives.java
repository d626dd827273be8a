package gg.normetro.plugins.gauntlet.tasks.inside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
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

import net.runelite.api.Actor;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;

@TaskDescriptor(
	name = "Enabling offensive prayers",
	priority = 4,
	register = true
)
public class PrayOffensives extends StagedTask {

	// Equipment name fragments that select the mage and range offensive prayers
	private static final String MAGE_KEYWORD = decrypt("lHY+jv3JQuw=", "BAtrs");
	private static final String RANGE_KEYWORD = decrypt("/Ox0ppePhTs=", "nSudV");

	/**
	 * Tick from which the prayer may be enabled; while tick is below it, an enabled prayer is
	 * switched off.
	 */
	private int attackTick;
	private int tick = 0;

	@Inject
	public PrayOffensives(GauntletManager gauntletManager) {
		super(gauntletManager, ExplorationStage.FIRST_ROTATION_EXPLORE, ExplorationStage.DEMI_BOSS_EXPLORE, ExplorationStage.EXTRA_FOOD_EXPLORE);
		// Starting equal to tick lets the prayer go on as soon as the player engages.
		attackTick = tick;
	}

	@Override
	public boolean execute() {
		// Incremented before activate, so attackTick = tick + 4 from an event takes effect four
		// execute calls later.
		tick++;
		return activate();
	}

	private Prayer getOffensive() {
		final List<Item> items = Equipment.getAll();
		final List<String> names = items.stream().filter(Objects::nonNull).map(Item::getComposition).map(ItemComposition::getName).filter(Objects::nonNull).collect(Collectors.toList());
		// Range is checked before mage, so gear matching both keywords gets the range prayer;
		// matching neither gets melee.
		boolean usesRange = names.stream().anyMatch(name -> name.contains(RANGE_KEYWORD));
		if (usesRange) return gauntletManager.getConfig().offensiveRangePrayer().getMapping();
		boolean usesMage = names.stream().anyMatch(name -> name.contains(MAGE_KEYWORD));
		if (usesMage) return gauntletManager.getConfig().offensiveMagePrayer().getMapping();
		return gauntletManager.getConfig().offensiveMeleePrayer().getMapping();
	}

	private boolean activate() {
		final Prayer offensive = getOffensive();
		// A config choice with no prayer mapping turns off any active offensive prayer instead.
		if (offensive == null) return deactivate();
		final boolean engaged = Players.getLocal().getInteracting() != null;
		if (!Prayers.isEnabled(offensive) && engaged && (tick == attackTick || tick > attackTick)) {
			Prayers.toggle(offensive);
			return true;
		} else if (Prayers.isEnabled(offensive) && (tick < attackTick || !engaged)) return deactivate();
		return false;
	}

	private boolean deactivate() {
		// At most one prayer is toggled per call; any others stay on until later calls.
		for (OffensivePrayer offensivePrayer : List.of(OffensivePrayer.values())) {
			final Prayer mapping = offensivePrayer.getMapping();
			if (mapping == null) continue;
			if (Prayers.isEnabled(mapping)) {
				Prayers.toggle(mapping);
				return true;
			}
		}
		return false;
	}

	private static String decrypt(String encoded, String key) {
		try {
			// The key is the 16-byte MD5 digest of the key string.
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Subscribe
	public void onProjectileSpawned(ProjectileSpawned projectileSpawned) {
		// Without the sceptre, a projectile aimed at our target schedules the prayer 4 ticks ahead
		if (Equipment.contains(GauntletConstants.SCEPTRE)) return;
		final Actor interacting = projectileSpawned.getProjectile().getInteracting();
		if (interacting == null) return;
		final Player local = Players.getLocal();
		if (local == null) return;
		if (interacting == local.getInteracting()) attackTick = tick + 4;
	}

	@Subscribe
	public void onHitSplat(HitsplatApplied hitsplatApplied) {
		// With the sceptre, a hit on our living target schedules the prayer 4 ticks ahead
		if (!Equipment.contains(GauntletConstants.SCEPTRE)) return;
		final Player local = Players.getLocal();
		if (local == null) return;
		final NPC interacting = (NPC) local.getInteracting();
		// A hit on a dead target does not reschedule the prayer.
		if (hitsplatApplied.getActor() == interacting && !interacting.isDead()) attackTick = tick + 4;
	}
}
