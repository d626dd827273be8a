package agility.course;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(
	name = "Casting Spell"
)
public class SpellCastTask extends Task
{
	private static int[] intConstants;
	private static String[] stringConstants;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	private static final Logger log = LoggerFactory.getLogger(SpellCastTask.class);

	private final AgilityConfig config;

	@Inject
	public SpellCastTask(final AgilityConfig config)
	{
		this.config = config;
	}

	@Override
	public boolean run()
	{
		Player player = Players.getLocal();

		if (isNull(player) || !isZero(player.isAnimating() ? 1 : 0) || isZero(player.isMoving() ? 1 : 0))
		{
			return false;
		}

		if (isTrue(config.imbue() ? 1 : 0))
		{
			return castImbue();
		}

		if (isTrue(config.alch() ? 1 : 0))
		{
			return castAlchemy();
		}

		return false;
	}

	private boolean castImbue()
	{
		// Skip while the varbit is set
		if (isTrue(Vars.getBit(5438)))
		{
			return false;
		}

		Magic.cast(SpellBook.Lunar.MAGIC_IMBUE);
		return true;
	}

	private boolean castAlchemy()
	{
		final AgilityCourse course = isTrue(config.progressive() ? 1 : 0) ? AgilityCourse.getProgressiveCourse() : config.course();

		if (isNull(course))
		{
			return false;
		}

		final ObstacleTarget target = course.getNextObstacle();

		if (isNull(target) || isGreaterThan(target.distanceToLocalPlayer(), 3))
		{
			return false;
		}

		final Item item;

		final String alchIds = config.alchIds();

		if (isTrue(alchIds.isEmpty() ? 1 : 0))
		{
			item = Inventory.query()
							.noted(true)
							.results()
							.first();

			if (isNull(item))
			{
				return false;
			}
		} else
		{
			final String[] alchIdsStrArr = alchIds.split(stringConstants[0]);
			final int[] alchIdsArr = new int[alchIdsStrArr.length];
			for (int i = intConstants[0]; isLessThan(i, alchIdsStrArr.length); ++i)
			{
				alchIdsArr[i] = Integer.parseInt(alchIdsStrArr[i]);
			}

			item = Inventory.query()
							.ids(alchIdsArr)
							.results()
							.first();

			if (isNull(item))
			{
				return false;
			}
		}

		final boolean highLevelMagic = isAtLeast(Skills.getBoostedLevel(Skill.MAGIC), 55);
		final SpellBook.Standard spell = (isTrue(highLevelMagic ? 1 : 0)) ?
											 SpellBook.Standard.HIGH_LEVEL_ALCHEMY :
											 SpellBook.Standard.LOW_LEVEL_ALCHEMY;
		Magic.cast(spell, item);

		return true;
	}

	private static boolean isLessThan(final int value, final int max)
	{
		return value < max;
	}

	private static boolean isAtLeast(final int value, final int min)
	{
		return value >= min;
	}

	private static void initIntConstants()
	{
		intConstants = new int[6];
		intConstants[0] = 0;
		intConstants[1] = 5438;
		intConstants[2] = 1;
		intConstants[3] = 3;
		intConstants[4] = 55;
		intConstants[5] = 2;
	}

	private static void initStringConstants()
	{
		stringConstants = new String[1];
		stringConstants[intConstants[0]] = decryptBlowfish("", "SITFU");
	}

	private static boolean isTrue(final int value)
	{
		return value != intConstants[0];
	}

	private static boolean isZero(final int value)
	{
		return value == intConstants[0];
	}

	private static boolean isGreaterThan(final int value, final int target)
	{
		return value > target;
	}

	private static boolean isNull(final Object object)
	{
		return object == null;
	}

	private static String decryptBlowfish(final String literal, final String passphrase)
	{
	    try
		{
	      SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(passphrase.getBytes(StandardCharsets.UTF_8)), "Blowfish");
	      Cipher cipher = Cipher.getInstance("Blowfish");
	      cipher.init(intConstants[5], key);
	      return new String(cipher.doFinal(Base64.getDecoder().decode(literal.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	    }
	    catch (Exception e)
		{
	      e.printStackTrace();
	    }
	    return null;
	}
}
