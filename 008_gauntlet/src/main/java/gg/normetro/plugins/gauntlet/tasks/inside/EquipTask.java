/*
 * Interacts with crafted armour and staves that sit in the inventory but not in the equipment, one
 * item per call, only while the local player is moving. execute gathers the five candidate
 * craftables and filters them by equipment and inventory contents, then acts on the first match
 * with one of two option strings from decodedStrings. It returns true only after an interact and
 * false on every other path. The static block must fill intConstants before initStrings runs,
 * because the string table's size and slots are read from it.
 */
package gg.normetro.plugins.gauntlet.tasks.inside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
		name = "Equipping gear",
		priority = 5,
		blocking = true
)
public class EquipTask extends StagedTask {

	@Inject
	public EquipTask(GauntletManager gauntletManager)
	{
		// Hands the manager and the four stages in which this task applies to the StagedTask base.
		super(gauntletManager, new ExplorationStage[]{
				ExplorationStage.FIRST_ROTATION_EXPLORE,
				ExplorationStage.DEMI_BOSS_EXPLORE,
				ExplorationStage.FIRST_ROTATION_CREATE,
				ExplorationStage.PREPARE_BOSS_FIGHT,
		});
	}

	@Override
	public boolean execute() {
		Player player = Players.getLocal();
		// Only acts while the local player is moving
		if (isNull(player) || isZero(player.isMoving() ? 1 : 0)) {
			// intConstants[1] is 0, so this returns false; the only true result comes from
			// intConstants[2], which is 1, after an interact.
			return intConstants[1] != 0;
		}
		// The order of this list decides which item is handled first: with both staffs held and
		// neither worn, tier 1 comes before tier 2.
		List<GauntletCraftable> craftables = Stream.of(
						GauntletCraftable.TIER_1_BODY,
						GauntletCraftable.TIER_1_HELM,
						GauntletCraftable.TIER_1_LEGS,
						GauntletCraftable.TIER_1_STAFF,
						GauntletCraftable.TIER_2_STAFF)
				.filter(craftable -> isZero(Equipment.contains(craftable.getItemIdsArray()) ? 1 : 0))
				.filter(craftable -> Inventory.contains(craftable.getItemIdsArray()))
				.collect(Collectors.toList());
		if (isNonZero(craftables.isEmpty() ? 1 : 0)) {
			return intConstants[1] != 0;
		}
		// Every path in the body returns, so only the first candidate is handled per call and the
		// rest wait for later calls.
		for (Iterator<GauntletCraftable> iterator = craftables.iterator(); isNonZero(iterator.hasNext() ? 1 : 0); ) {
			GauntletCraftable craftable = iterator.next();
			// If no inventory item matches the ids, the call returns false without acting.
			Item item = Inventory.getFirst(craftable.getItemIdsArray());
			if (isNull(item)) {
				return intConstants[1] != 0;
			}
			// If the item offers the option in slot 0, the option in slot 1 is used; otherwise the
			// option in slot 2 is used.
			item.interact(isNonZero(item.hasAction(decodedStrings[intConstants[1]]) ? 1 : 0) ? decodedStrings[intConstants[2]] : decodedStrings[intConstants[3]]);
			return intConstants[2] != 0;
		}
		return intConstants[1] != 0;
	}

	/**
	 * A three-entry table, one slot per decoder; a failed decryption leaves null in its slot.
	 */
	private static void initStrings() {
		decodedStrings = new String[intConstants[4]];
		decodedStrings[intConstants[1]] = decryptCipherText("", "");
		decodedStrings[intConstants[2]] = decryptDesText("", "");
		decodedStrings[intConstants[3]] = decodeXorString("", "");
	}

	private static boolean isLessThan(int n, int n2) {
		return (n < n2);
	}

	private static boolean isNull(Object object) {
		return (object == null);
	}

	/**
	 * Values are reached only by index, for example intConstants[3] is 2, the cipher mode, and
	 * intConstants[6] is 8, the DES key length in bytes.
	 */
	private static void initIntConstants() {
		intConstants = new int[7];
		intConstants[0] = 4;
		intConstants[1] = 0;
		intConstants[2] = 1;
		intConstants[3] = 2;
		intConstants[4] = 3;
		intConstants[5] = 5;
		intConstants[6] = 8;
	}

	private static boolean isZero(int n) {
		return n == 0;
	}

	private static boolean isNonZero(int n) {
		return n != 0;
	}

	// Base64-decodes the input and XORs it with the repeating key
	private static String decodeXorString(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder builder = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		int keyIndex = intConstants[1];
		final char[] chars = encoded.toCharArray();
		for (int length = chars.length, i = intConstants[1]; isLessThan(i, length); ++i) {
			final char ch = chars[i];
			// The key repeats: with a 3-char key, char 4 is XORed with key char 1, since 4 % 3 is
			// 1.
			builder.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
			++keyIndex;
		}
		return String.valueOf(builder);
	}

	private static String decryptDesText(String encoded, String key) {
		try {
			// The digest is cut to 8 bytes, the key length DES takes, and mode 2 passed to init is
			// Cipher.DECRYPT_MODE.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[6]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[3], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			// Any failure, such as bad Base64 or padding, is printed and yields null instead of
			// escaping the static initializer.
			exception.printStackTrace();
			return null;
		}
	}

	private static String decryptCipherText(String encoded, String key) {
		try {
			// Works like decryptDesText but uses the full digest as the key and the algorithm
			// named in the call.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[3], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	static {
		// initStrings reads intConstants, so it must run second; the fields below have no
		// initializers and keep these values.
		initIntConstants();
		initStrings();
	}

	private static int[] intConstants;
	private static String[] decodedStrings;
}
