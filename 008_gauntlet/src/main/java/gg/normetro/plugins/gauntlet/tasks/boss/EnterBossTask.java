/*
 * During the AFK stage, teleports out when the count of one item falls to the configured abort
 * amount; otherwise it walks to the boss-room entrance and enters it. Entering waits until the
 * player is within constants[3] of the entrance, the Hunleff actor is known and that actor is more
 * than one tile from the entrance. Steps that act or wait return true, and missing objects return
 * the constants[1] no-action flag.
 */
package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.TileObject;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

/**
 * Interacts with the Gauntlet entrance to the boss room.
 */
@TaskDescriptor(
	name = "Entering boss room",
	priority = 1
)
public class EnterBossTask extends StagedTask {
	

	@Inject
	public EnterBossTask(GauntletManager gauntletManager) {
		super(gauntletManager, ExplorationStage.AFK);
	}

	/**
	 * Base64-decodes data and XORs each character with the key, cycling the key index modulo the
	 * key length.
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
			if (null == null) continue;
			return null;
		}
		return String.valueOf(sb);
	}

	private static boolean isBelow(int n, int n2) {
		return n < n2;
	}

	private static boolean isGreaterThan(int n, int n2) {
		return n > n2;
	}

	@Override
	public boolean execute() {
		if (isFalse(gauntletManager.getConfig().enterBossRoom() ? 1 : 0)) return (constants[1] != 0);
		// One-element id array, sized by the one-space length in constants[0], holding the item id
		// in constants[2].
		int[] itemIds = new int[constants[0]];
		itemIds[constants[1]] = constants[2];
		int count = Inventory.getCount(itemIds);
		// A count at or under abortFishAmount takes the platform branch; with abortFishAmount 2, a
		// count of 2 teleports and a count of 3 goes on to the entrance.
		if (isAtMost(count, gauntletManager.getConfig().abortFishAmount())) {
			TileObject platform = TileObjects.getNearest(object -> GauntletConstants.TELEPORT_PLATFORM.contains(object.getId()));
			if (isNull(platform)) return (constants[1] != 0);
			platform.interact(interactOptions[constants[1]]);
			return (constants[0] != 0);
		}
		TileObject entrance = TileObjects.getNearest(object -> GauntletConstants.ENTRANCE_IDS.contains(object.getId()));
		if (isNull(entrance)) return (constants[1] != 0);

		Actor hunleff = gauntletManager.getHunleff().getActor();

		// Walks toward the entrance's scene point while Hunleff is not known or the player is
		// farther than constants[3] from the entrance.
		if (!nonNull(hunleff) || isGreaterThan(entrance.distanceTo(Players.getLocal()), constants[3])) {
			ScenePoint destination = ScenePoint.fromWorld(entrance.getWorldLocation());
			Movement.setDestination(destination.getX(), destination.getY());
			return (constants[0] != 0);
		}

		// Holds off while Hunleff's area is at most one tile, constants[0], from the entrance,
		// still returning true.
		if (isAtMost(hunleff.getWorldArea().distanceTo(entrance.getWorldLocation()), constants[0])) {
			return (constants[0] != 0);
		}
		entrance.interact(interactOptions[constants[0]]);
		return (constants[0] != 0);
	}

	private static boolean isNull(Object object) {
		if (object == null) return true;
		return false;
	}

	private static boolean nonNull(Object object) {
		if (object != null) return true;
		return false;
	}

	private static boolean isAtMost(int n, int n2) {
		return n <= n2;
	}

	private static boolean isFalse(int n) {
		return n == 0;
	}

	private static String[] interactOptions;

	/**
	 * Hashes the key string with MessageDigest, truncates the digest to constants[5] bytes as a
	 * DES key and decrypts the Base64 data in mode constants[4], matching Cipher.DECRYPT_MODE;
	 * errors print and return null.
	 */
	private static String decrypt(String s, String s2) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	private static void initConstants() {
		constants = new int[6];
		constants[0] = " ".length();
		constants[1] = (0x7d ^ 0xa ^ (0x3e ^ 0x1e)) & (0x79 ^ 0x5a ^ (0xe1 ^ 0x95) ^ -" ".length());
		constants[2] = ~0x8d & 0x5dcf;
		constants[3] = 0x97 ^ 0x92;
		constants[4] = "  ".length();
		constants[5] = 0x95 ^ 0x84 ^ (0x84 ^ 0x9d);
	}

	private static int[] constants;

	/**
	 * Slot constants[1] holds the platform option from xorDecode, and slot constants[0] holds the
	 * entrance option from decrypt.
	 */
	private static void initInteractOptions() {
		interactOptions = new String[constants[4]];
		interactOptions[constants[1]] = xorDecode("", "");
		interactOptions[constants[0]] = decrypt("", "");
	}

	static {
		// constants must be filled first, since the option setup and both decode helpers read it.
		EnterBossTask.initConstants();
		EnterBossTask.initInteractOptions();
	}
}
