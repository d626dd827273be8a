package agility.course;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(name = "Looting marks", priority = 100, blocking = true)
public class LootingTask extends Task
{
	private static final int MARK_OF_GRACE_ID = 11849;

	private static int[] intConstants;
	private static String[] stringConstants;

	private final AgilityConfig config;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	@Inject
	public LootingTask(final AgilityConfig config)
	{
		this.config = config;
	}

	@Override
	public boolean run()
	{
		final Player player = Players.getLocal();

		if (isNull(player))
		{
			return false;
		}

		if (isTrue(player.isAnimating() ? 1 : 0))
		{
			return false;
		}

		final int holdsMarks = isNotNull(Inventory.getFirst(MARK_OF_GRACE_ID)) ? 1 : 0;

		final Item food = Inventory.getFirst(x -> x.hasAction(stringConstants[2]));

		if (isTrue(Inventory.isFull() ? 1 : 0) && isZero(holdsMarks) && isNull(food))
		{
			return false;
		}

		final TileItem mark = findLootNearby(player.getPlane());

		if (isNull(mark))
		{
			return false;
		}

		// Outside Ardougne and Pollnivneach, marks are looted right away
		if (isZero(isPilingCourse() ? 1 : 0))
		{
			mark.interact(stringConstants[0]);

			return true;
		}

		if (isAtLeast(mark.getQuantity(), config.markLootAmount()))
		{
			mark.interact(stringConstants[1]);

			return true;
		}

		return false;
	}

	private boolean isPilingCourse()
	{
		final AgilityCourse course = isTrue(config.progressive() ? 1 : 0) ? AgilityCourse.getProgressiveCourse() : config.course();

		return isSame(course, AgilityCourse.ARDOUGNE) || isSame(course, AgilityCourse.POLLNIVNEACH);
	}

	private TileItem findLootNearby(final int plane)
	{
		return TileItems.query()
						.filter(t -> t.getPlane() == plane)
						.filter((t) -> t.getId() == MARK_OF_GRACE_ID)
						.filter(Reachable::isInteractable)
						.results()
						.nearest();
	}

	private static String decodeXor(String literal, String key)
	{
		literal = new String(Base64.getDecoder()
								   .decode(literal.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keys = key.toCharArray();

		for (int i = intConstants[0], j = intConstants[0]; isLessThan(i, literal.length()); ++i, ++j)
		{
			result.append((char) (literal.toCharArray()[i] ^ keys[j % keys.length]));
		}

		return String.valueOf(result);
	}

	private static String decryptDes(final String literal, final String passphrase)
	{
		try
		{
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8)), intConstants[5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[3], key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(literal.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static void initIntConstants()
	{
		intConstants = new int[6];
		intConstants[0] = (0x78 & ~0x68) & (~0x33 & 0x76);
		intConstants[1] = 1;
		intConstants[2] = MARK_OF_GRACE_ID;
		intConstants[3] = 2;
		intConstants[4] = 3;
		intConstants[5] = 8;
	}

	private static boolean isLessThan(final int value, final int max) {
		return value < max;
	}

	private static boolean isAtLeast(final int value, final int min)
	{
		return value >= min;
	}

	private static boolean isNull(final Object object)
	{
		return object == null;
	}

	private static boolean isNotNull(final Object object)
	{
		return object != null;
	}

	private static boolean isSame(final Object first, final Object second)
	{
		return first == second;
	}

	private static boolean isTrue(final int value)
	{
		return value != 0;
	}

	private static boolean isZero(final int value)
	{
		return value == 0;
	}

	private static void initStringConstants() {
		stringConstants = new String[3];
		stringConstants[intConstants[0]] = decryptDes("", "");
		stringConstants[intConstants[1]] = decodeXor("", "");
		stringConstants[intConstants[3]] = decodeXor("", "");
	}
}
