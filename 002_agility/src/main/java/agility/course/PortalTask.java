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

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Using Portal", priority = 100, blocking = true)
public class PortalTask extends Task
{
	private static int[] intConstants;
	private static String[] stringConstants;

	private final AgilityConfig config;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	@Inject
	public PortalTask(final AgilityConfig config)
	{
		this.config = config;
	}

	@Override
	public boolean run()
	{
		if (isNotSame(config.course(), AgilityCourse.PRIFDDINAS)) return false;

		final Player player = Players.getLocal();

		if (isNull(player))
		{
			return false;
		}

		if (isTrue(player.isAnimating() ? 1 : 0))
		{
			return false;
		}

		final TileObject portal = TileObjects.getNearest(x -> x.getName().equals(stringConstants[1]) && x.hasAction(stringConstants[2]));

		if (isNull(portal))
		{
			return false;
		}

		if (isZero(Movement.shouldWalk() ? 1 : 0))
		{
			return true;
		}

		portal.interact(stringConstants[0]);
		return true;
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
	      SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8)), intConstants[4]), "DES");
	      Cipher cipher = Cipher.getInstance("DES");
	      cipher.init(intConstants[2], key);
	      return new String(cipher.doFinal(Base64.getDecoder().decode(literal.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return null;
	}

	private static void initStringConstants()
	{
		stringConstants = new String[3];
		stringConstants[intConstants[0]] = decryptCipher("", "");
		stringConstants[intConstants[1]] = decryptDes("", "");
		stringConstants[intConstants[2]] = decodeXor("", "");
	}

	private static void initIntConstants()
	{
		intConstants = new int[5];
		intConstants[0] = (0xc9 ^ 0x9c) & ~(0x66 | 0x3b);
		intConstants[1] = 0xf0 ^ 0xf1;
		intConstants[2] = 2;
		intConstants[3] = 3;
		intConstants[4] = 8;
	}

	private static boolean isLessThan(final int value, final int max)
	{
		return value < max;
	}

	private static boolean isNull(final Object object)
	{
		return object == null;
	}

	private static boolean isNotSame(final Object first, final Object second)
	{
		return first != second;
	}

	private static boolean isTrue(final int value)
	{
		return value != 0;
	}

	private static boolean isZero(final int value)
	{
		return value == 0;
	}

	private static String decryptCipher(final String value, final String key) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}}
