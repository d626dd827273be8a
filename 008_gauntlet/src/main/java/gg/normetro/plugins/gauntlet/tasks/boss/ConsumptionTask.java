/*
 * Eats and drinks from the inventory during the boss fight stage each time execute runs. An eating
 * latch decides whether food is used: low hitpoints or a lightning-boss NPC spawning turns it on,
 * and reaching the configured hitpoints target turns it off. GameTickManager records each use, and
 * its waiting checks block another use while one is pending. Static setup fills constants before
 * interactOptions, since the option slots and both decode helpers read it.
 */
package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
	name = "Consuming supplies",
	priority = 5,
	register = true
)
public class ConsumptionTask extends StagedTask {
	private final GameTickManager gameTickManager;
	/**
	 * Eating latch kept across calls: once on, it stays on until a call sees hitpoints at or above
	 * eatToDuringNados.
	 */
	private boolean eating;

	private boolean isLightning() {
		return (isPositive(NPCs.getAll(npc -> GauntletConstants.GAUNTLET_BOSS_LIGHTNING_IDS.contains(npc.getId())).size()) ? constants[0] : constants[1]) != 0;
	}

	@Inject
	public ConsumptionTask(GauntletManager gauntletManager, GameTickManager gameTickManager) {
		super(gauntletManager, ExplorationStage.BOSS_FIGHT);
		this.gameTickManager = gameTickManager;
	}

	@Override
	public boolean execute() {
		Player player = Players.getLocal();
		// Without a local player nothing is used, and the constants[1] flag that also seeds
		// interacted is returned as the no-action result.
		if (isNull(player)) return (constants[1] != 0);

		Item paddlefish = Inventory.getFirst(item -> GauntletConstants.PADDLEFISH.contains(item.getId()));
		Item egniolPotion = Inventory.getFirst(item -> GauntletConstants.EGNIOL_POTIONS.contains(item.getId()));

		int eatAt = gauntletManager.getConfig().eatToDuringNados();
		int hitpoints = Skills.getBoostedLevel(Skill.HITPOINTS);

		// The potion flag takes constants[0], non-zero as the length of one space, when run energy
		// is under constants[2] or boosted prayer is under constants[3]; otherwise it takes
		// constants[1].
		boolean drinkPotion = (isAtLeast(Movement.getRunEnergy(), constants[2]) && !isBelow(Skills.getBoostedLevel(Skill.PRAYER), constants[3])) ? constants[1] != 0 : constants[0] != 0;
		boolean interacted = constants[1] != 0;

		// Example with eatBelowNoNados 50: hitpoints of 45 set the latch with or without
		// lightning, while hitpoints of 60 set it only when lightning is present and 60 minus
		// constants[2] is under 50.
		if ((isTrue(isLightning() ? 1 : 0) && !isAtLeast(hitpoints - constants[2], gauntletManager.getConfig().eatBelowNoNados())) || isBelow(hitpoints, gauntletManager.getConfig().eatBelowNoNados())) {
			// Start eating when lightning is up and its damage would take us below the threshold,
			// or when we are already below it.
			eating = (constants[0] != 0);
		}

		boolean eat = constants[1] != 0;
		if ((isBelow(hitpoints, eatAt) && isTrue(eating ? 1 : 0 )) && (!isTrue(isLightning() ? 1 : 0) || isTrue(Players.getLocal().isMoving() ? 1 : 0))) {
			// if we are below the eating trigger
			// ... and we are eating...
			// ... and there is no lightning OR the player is moving
			// ... eat
			eat = (constants[0] != 0);
		}

		// Food is used only with the eat flag set, a paddlefish-id item present and isFoodWaiting
		// false; eat() records the use so later calls hold off.
		if (eat && nonNull(paddlefish) && isFalse(gameTickManager.isFoodWaiting() ? 1 : 0)) {
			paddlefish.interact(interactOptions[constants[1]]);
			gameTickManager.eat();
			interacted = (constants[0] != 0);
		}
		// Checked independently of the food branch, so one call can both eat and drink.
		if (drinkPotion && nonNull(egniolPotion) && isFalse(gameTickManager.isPotionWaiting() ? 1 : 0)) {
			egniolPotion.interact(interactOptions[constants[0]]);
			gameTickManager.drinkPotion();
			interacted = (constants[0] != 0);
		}

		// Uses the hitpoints read at the start, so healing from food just used counts only on a
		// later call; with eatToDuringNados 80, a reading of 82 ends the latch.
		if (isAtLeast(hitpoints, eatAt)) {
			eating = (constants[1] != 0);
		}
		return interacted;
	}

	/**
	 * Base64-decodes data, then XORs each character with the key character at keyIndex modulo the
	 * key length, cycling through the key.
	 */
	private static String xorDecode(String data, String key) {
		data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = constants[1];
		char[] chars = data.toCharArray();
		int length = chars.length;
		int i = constants[1];
		while (isBelow(i, length)) {
			char c = chars[i];
			sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			"".length();
			keyIndex++;
			i++;
			"".length();
			if (-(0xa4 ^ 0xbe ^ (0x9e ^ 0x80)) >= 0) return null;
		}
		return String.valueOf(sb);
	}

	/**
	 * Decrypts Base64 data with a key made from a digest of the key string, in mode constants[4],
	 * a two-space length matching Cipher.DECRYPT_MODE; on any exception it prints the trace and
	 * returns null.
	 */
	private static String decrypt(String data, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void initConstants() {
		constants = new int[5];
		constants[0] = " ".length();
		constants[1] = (0xbf ^ 0xc3 ^ (0x77 ^ 0x33)) & (4 + 12 - -84 + 28 ^ 97 + 103 - 156 + 140 ^ -" ".length());
		constants[2] = 0x80 ^ 0x94;
		constants[3] = 53 + 13 - -69 + 4 ^ 132 + 65 - 79 + 24;
		constants[4] = "  ".length();
	}

	private static void initInteractOptions() {
		interactOptions = new String[constants[4]];
		interactOptions[constants[1]] = decrypt("", "");
		interactOptions[constants[0]] = xorDecode("", "");
	}

	@Subscribe
	public void onNpcSpawned(NpcSpawned event) {
		// Only a spawning lightning-boss NPC turns the latch on; other spawns leave it unchanged.
		if (isFalse(GauntletConstants.GAUNTLET_BOSS_LIGHTNING_IDS.contains(event.getNpc().getId()) ? 1 : 0)) {
			return;
		}
		eating = (constants[0] != 0);
	}

	private static boolean isAtLeast(int n, int n2) {
		return n >= n2;
	}

	private static boolean isNull(Object object) {
		if (object == null) return true;
		return false;
	}

	private static boolean isBelow(int n, int n2) {
		return n < n2;
	}

	private static String[] interactOptions;
	private static int[] constants;

	private static boolean nonNull(Object object) {
		if (object != null) return true;
		return false;
	}

	private static boolean isFalse(int n) {
		return n == 0;
	}

	private static boolean isTrue(int n) {
		return n != 0;
	}

	private static boolean isPositive(int n) {
		return n > 0;
	}

	static {
		ConsumptionTask.initConstants();
		ConsumptionTask.initInteractOptions();
	}
}
