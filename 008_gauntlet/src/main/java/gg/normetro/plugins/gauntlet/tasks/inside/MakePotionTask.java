/*
 * Runs potion making one step per call. The steps are: grind crystal shards into dust, combine a
 * herb with a vial, add dust to an unfinished potion, or act on spare dust or the pestle and
 * mortar once enough dust or potions exist. execute tries these in a fixed order and stops at the
 * first that acts, returning true; false means nothing was done. Every amount derives from the
 * manager's potion goal, at 10 dust per potion and 20 shards per goal step plus one. After a herb
 * or dust step, a 3-tick wait set on GameTickManager holds back the next attempt outside
 * exploration stages.
 */
package gg.normetro.plugins.gauntlet.tasks.inside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
		priority = 4,
		name = "Making potion"
)
public class MakePotionTask extends StagedTask {

	/**
	 * Shared tick-wait state: execute sets it after a mixing step and checks it before acting
	 * outside exploration stages.
	 */
	private final GameTickManager gameTickManager;

	@Inject
	public MakePotionTask(GauntletManager gauntletManager, GameTickManager gameTickManager)
	{
		// Unlike EquipTask, this also covers the AFK, extra-food exploration and boss-fight
		// stages.
		super(gauntletManager, new ExplorationStage[]{
				ExplorationStage.FIRST_ROTATION_EXPLORE,
				ExplorationStage.DEMI_BOSS_EXPLORE,
				ExplorationStage.FIRST_ROTATION_CREATE,
				ExplorationStage.PREPARE_BOSS_FIGHT,
				ExplorationStage.AFK,
				ExplorationStage.EXTRA_FOOD_EXPLORE,
				ExplorationStage.BOSS_FIGHT,
		});
		this.gameTickManager = gameTickManager;
	}

	@Override
	public boolean execute() {
		Player player = Players.getLocal();
		// This parses as null OR (stationary AND exploring), so during exploration the task needs
		// movement, while in other stages it runs even when standing still.
		if (isNull(player) || isZero(player.isMoving() ? 1 : 0) && isNonZero(gauntletManager.isInExplorationStage() ? 1 : 0)) {
			return intConstants[1] != 0;
		}
		// Outside exploration stages, a pending tick wait skips this call.
		if (isZero(gauntletManager.isInExplorationStage() ? 1 : 0) && isNonZero(gameTickManager.isTickWaiting() ? 1 : 0)) {
			return intConstants[1] != 0;
		}
		if (isSame(gauntletManager.getExplorationStage(), ExplorationStage.EXTRA_FOOD_EXPLORE)) {
			final int finishedCount = Inventory.getCount(item -> GauntletConstants.FINISHED_POTION.contains(item.getId()));
			final int potionsNeeded = gauntletManager.getPotionGoal() - finishedCount;
			// Worked case: goal 3 with 3 finished gives potionsNeeded 0, so leftover dust is acted
			// on with the option in slot 0.
			if (isZero(potionsNeeded) && isPositive(GauntletResource.CRYSTAL_DUST.getInventoryCount())) {
				final Item dust = Inventory.getFirst(GauntletResource.CRYSTAL_DUST.getResourceItemIdsArray());
				if (isNotNull(dust)) {
					dust.interact(decodedStrings[intConstants[1]]);
					return intConstants[2] != 0;
				}
			}
		}
		// When no more dust is needed, the pestle and mortar itself is acted on with the option in
		// slot 1.
		if (isZero(needsPestleAndMortar() ? 1 : 0)) {
			final Item pestleAndMortar = Inventory.getFirst(item -> GauntletConstants.PESTLE_AND_MORTAR.contains(item.getId()));
			if (isNotNull(pestleAndMortar)) {
				pestleAndMortar.interact(decodedStrings[intConstants[2]]);
				return intConstants[2] != 0;
			}
		}
		// A zero goal stops here, so grinding and mixing never run without a target.
		if (isZero(gauntletManager.getPotionGoal())) {
			return intConstants[1] != 0;
		}
		// Grinding is tried before mixing; if it acts, this call ends.
		if (isNonZero(makeDust() ? 1 : 0)) {
			return intConstants[2] != 0;
		}
		final Item herbItem = Inventory.getFirst(item -> GauntletResource.HERB.getResourceItemIds().contains(item.getId()));
		final Item potion = Inventory.getFirst(item -> GauntletConstants.UNF_POTION.contains(item.getId()));
		// Runs when a herb or an unfinished potion exists; if createPotion acts, the &&
		// short-circuits and finishPotion is not called in the same call.
		if (!(isNull(herbItem) && isNull(potion))) {
			if (isZero(createPotion(herbItem) ? 1 : 0) && isZero(finishPotion(potion) ? 1 : 0)) {
				return intConstants[1] != 0;
			}
			// intConstants[4] is 3 ticks, applied after either mixing step.
			gameTickManager.setTickWait(intConstants[4]);
			return intConstants[2] != 0;
		}
		return intConstants[1] != 0;
	}

	private boolean createPotion(final Item item) {
		if (isNull(item)) {
			return intConstants[1] != 0;
		}
		// Matches items whose id is one above a vial id: a vial listed as V matches an inventory
		// item with id V+1.
		final Item vial = Inventory.getFirst(candidate -> GauntletCraftable.VIAL.getItemIds().contains(candidate.getId() - intConstants[2]));
		if (isNull(vial)) {
			return intConstants[1] != 0;
		}
		item.useOn(vial);
		return intConstants[2] != 0;
	}

	private boolean finishPotion(final Item item) {
		if (isNull(item)) {
			return intConstants[1] != 0;
		}
		final Item dust = Inventory.getFirst(GauntletResource.CRYSTAL_DUST.getResourceItemIdsArray());
		// Dust must cover 10 per remaining potion: 2 vials plus 1 unfinished potion means 30 dust
		// before any is used.
		if (isNotNull(dust) && !isLessThan(dust.getQuantity(), intConstants[8] * potionsLeft())) {
			dust.useOn(item);
			return intConstants[2] != 0;
		}
		return intConstants[1] != 0;
	}

	private int potionsLeft()
	{
		final int vialCount = Inventory.getCount(GauntletCraftable.VIAL.getItemIdsArray());
		final int unfinishedCount = Inventory.getCount(item -> GauntletConstants.UNF_POTION.contains(item.getId()));
		// Counts potions still to mix as vials plus unfinished potions; finished potions are not
		// counted.
		return vialCount + unfinishedCount;
	}

	private boolean makeDust() {
		final int goal = gauntletManager.getPotionGoal();
		// Worked example: goal 3 with potionsLeft 2 gives (3+1)*20 + 2*10 = 100 shards.
		final int shardsNeeded = (goal + intConstants[2]) * intConstants[9] + potionsLeft() * intConstants[8];
		if (isLessThan(GauntletResource.CRYSTAL_SHARD.getInventoryCount(), shardsNeeded)) {
			// When short of shards, grinding is skipped, except in the extra-food stage, where
			// whatever shards exist are still used.
			if (isNotSame(gauntletManager.getExplorationStage(), ExplorationStage.EXTRA_FOOD_EXPLORE)) {
				return intConstants[1] != 0;
			}
		}
		final int finishedCount = Inventory.getCount(item -> GauntletConstants.FINISHED_POTION.contains(item.getId()));
		final int potionsNeeded = goal - finishedCount;
		// Stops once dust covers the remaining potions: goal 3 with 1 finished needs 2*10 = 20
		// dust.
		if (isGreaterOrEqual(GauntletResource.CRYSTAL_DUST.getInventoryCount(), potionsNeeded * intConstants[8])) {
			return intConstants[1] != 0;
		}
		final Item shard = Inventory.getFirst(GauntletResource.CRYSTAL_SHARD.getResourceItemIdsArray());
		// The shard stack must also hold 10 per remaining potion before it is used on the pestle
		// and mortar.
		if (isNotNull(shard) && !isLessThan(shard.getQuantity(), intConstants[8] * potionsLeft())) {
			final Item pestleAndMortar = Inventory.getFirst(item -> GauntletConstants.PESTLE_AND_MORTAR.contains(item.getId()));
			if (isNull(pestleAndMortar)) {
				return intConstants[1] != 0;
			}
			shard.useOn(pestleAndMortar);
			return intConstants[2] != 0;
		}
		return intConstants[1] != 0;
	}

	private boolean needsPestleAndMortar()
	{
		final int goal = gauntletManager.getPotionGoal();
		// True only while dust is below 10 per goal potion and finished potions are below the
		// goal: goal 2 with 15 dust and 1 finished gives true.
		return isLessThan(GauntletResource.CRYSTAL_DUST.getInventoryCount(), intConstants[8] * goal) && isLessThan(Inventory.getCount(item -> GauntletConstants.FINISHED_POTION.contains(item.getId())), goal);
	}

	private static boolean isSame(Object o, Object o2) {
		return (o == o2);
	}

	private static boolean isNotNull(Object object) {
		return (object != null);
	}

	private static boolean isNotSame(Object o, Object o2) {
		return (o != o2);
	}

	private static boolean isPositive(int n) {
		return n > 0;
	}

	private static boolean isGreaterOrEqual(int n, int n2) {
		return n >= n2;
	}

	private static boolean isNonZero(int n) {
		return n != 0;
	}

	private static boolean isNull(Object object) {
		return (object == null);
	}

	private static boolean isZero(int n) {
		return n == 0;
	}

	private static String decryptCipherText(String encoded, String key) {
		try {
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[3], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			// Any failure is printed and yields null rather than escaping the static initializer.
			exception.printStackTrace();
			return null;
		}
	}

	private static String decryptDesText(String encoded, String key) {
		try {
			// intConstants[10] is 8, cutting the digest to a DES-sized key; mode 2 is
			// Cipher.DECRYPT_MODE.
			final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[10]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[3], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	private static void initStrings() {
		// Two slots, each filled by a different decryptor; a failure leaves null in its slot.
		decodedStrings = new String[intConstants[3]];
		decodedStrings[intConstants[1]] = decryptCipherText("", "");
		decodedStrings[intConstants[2]] = decryptDesText("", "");
	}

	private static boolean isLessThan(int n, int n2) {
		return (n < n2);
	}

	/**
	 * The indices used are 4 for the 3-tick wait, 8 for 10 dust per potion, 9 for 20 shards per
	 * goal step and 10 for the 8-byte DES key.
	 */
	private static void initIntConstants() {
		intConstants = new int[11];
		intConstants[0] = 7;
		intConstants[1] = 0;
		intConstants[2] = 1;
		intConstants[3] = 2;
		intConstants[4] = 3;
		intConstants[5] = 4;
		intConstants[6] = 5;
		intConstants[7] = 6;
		intConstants[8] = 10;
		intConstants[9] = 20;
		intConstants[10] = 8;
	}

	static {
		// initStrings indexes intConstants, so this order is required; the fields below have no
		// initializers and keep these values.
		initIntConstants();
		initStrings();
	}

	private static int[] intConstants;
	private static String[] decodedStrings;
}
