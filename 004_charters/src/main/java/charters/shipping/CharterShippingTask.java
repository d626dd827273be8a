/*
 * Drives one step of a repeating craft-and-restock loop per call to run. Each call does one of
 * these: wait out a cooldown, drop finished products, turn the item in constants[4] into the
 * selected order's product through the production menu, cast a spell to make that item when the
 * inventory is full, hop worlds, buy from an open shop, or talk to the nearest matching NPC. The
 * cooldown, dropping and hopPending fields carry state between calls. The static tables of numbers
 * and strings are filled once when the class loads, and every branch reads them.
 */
package charters.shipping;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.charters.SquireCharterShips;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.input.Keyboard;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.items.Shop;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Production;

@TaskDescriptor(name = "Charter shiping")
public class CharterShippingTask extends Task
{
	/**
	 * Calls left to skip. It is set to 4 while the animation check holds, 4 after makeGlass picks
	 * a production option, and 2 after run does. tickCooldown lowers it by one on every call.
	 */
	private int cooldown;

	@Inject
	private SquireCharterShips charterShips;

	/**
	 * Set by buyStock when the shop lacks either item. The next run that gets past the earlier
	 * branches hops worlds and clears it.
	 */
	private boolean hopPending;
	/**
	 * Stays set across calls until one dropProducts pass drops 8 items or fewer.
	 */
	private boolean dropping;
	private static String[] strings;
	/**
	 * Index 1 holds 0 and index 2 holds 1. These serve as false and true, as array index 0, and as
	 * a one-element array size throughout.
	 */
	private static int[] constants;


	private static boolean isPositive(int n) {
		return n > 0;
	}

	private static boolean isGreater(int n, int n2) {
		return n > n2;
	}

	private static boolean isTrue(int n) {
		return n != 0;
	}

	static {
		// initConstants must run first, because initStrings takes the strings array size and every
		// slot index from constants.
		CharterShippingTask.initConstants();
		CharterShippingTask.initStrings();
	}

	private static void initConstants() {
		CharterShippingTask.constants = new int[16];
		CharterShippingTask.constants[0] = 4;
		CharterShippingTask.constants[1] = 0;
		CharterShippingTask.constants[2] = 1;
		CharterShippingTask.constants[3] = 8;
		CharterShippingTask.constants[4] = 1775;
		CharterShippingTask.constants[5] = 2;
		CharterShippingTask.constants[6] = 1785;
		CharterShippingTask.constants[7] = 1783;
		CharterShippingTask.constants[8] = 401;
		CharterShippingTask.constants[9] = 1781;
		CharterShippingTask.constants[10] = 884;
		CharterShippingTask.constants[11] = 27;
		CharterShippingTask.constants[12] = 995;
		CharterShippingTask.constants[13] = 100;
		CharterShippingTask.constants[14] = 3;
		CharterShippingTask.constants[15] = 5;
	}

	private static boolean isLess(int n, int n2) {
		return n < n2;
	}

	/**
	 * True only when the inventory is full and holds none of item constants[4]. Only this case
	 * starts the dropping phase.
	 */
	private static boolean isFullWithoutMoltenGlass() {
		int n;
		if (isTrue(Inventory.isFull() ? 1 : 0) && isZero(Inventory.getCount(CharterShippingTask.constants[4]))) {
			n = CharterShippingTask.constants[2];
		} else {
			n = CharterShippingTask.constants[1];
		}
		return (n & 1) != 0;
	}

	@Override
	public boolean run()
	{
		// Resetting the cooldown on each call while this holds keeps the task idle until the check
		// fails and the countdown then runs out.
		if (isTrue(isBlowingGlass() ? 1 : 0)) {
			this.cooldown = CharterShippingTask.constants[0];
		}

		// With cooldown 4, tickCooldown returns true for the values 4, 3 and 2, and it returns
		// false at 1. Three calls are skipped this way, and the fourth call goes on.
		if (isTrue(tickCooldown() ? 1 : 0)) {
			return CharterShippingTask.constants[1] != 0;
		}

		if (isTrue(isFullWithoutMoltenGlass() ? 1 : 0)) {
			this.dropping = (CharterShippingTask.constants[2] != 0);
		}

		if (isTrue(this.dropping ? 1 : 0)) {
			// A pass that drops more than 8 items ends the call. The next call checks again for
			// leftover product kinds.
			if (isGreater(dropProducts(), CharterShippingTask.constants[3])) {
				return CharterShippingTask.constants[2] != 0;
			}
			this.dropping = (CharterShippingTask.constants[1] != 0);
		}

		final CharterOrder order = CharterOrder.getSelected();
		// First the production menu is opened by using item constants[4] on item constants[6]. On
		// a later call the selected order's option is picked from that menu.
		if (isTrue(Inventory.contains(CharterShippingTask.constants[4]) ? 1 : 0)) {
			if (isTrue(Production.isOpen() ? 1 : 0)) {
				Production.chooseOption(order.getOption());
				this.cooldown = CharterShippingTask.constants[5];
				return CharterShippingTask.constants[1] != 0;
			}
			Inventory.use(CharterShippingTask.constants[4], CharterShippingTask.constants[6]);
			return CharterShippingTask.constants[2] != 0;
		}

		final int[] array = { 1 };
		array[CharterShippingTask.constants[1]] = CharterShippingTask.constants[7];
		final int sandCount = Inventory.getCount(array);

		final int[] array2 = new int[CharterShippingTask.constants[2]];
		array2[CharterShippingTask.constants[1]] = CharterShippingTask.constants[8];
		// Sums two item ids, so either one counts toward the second material.
		int alkaliCount = Inventory.getCount(array2) + Inventory.getCount(CharterShippingTask.constants[9]);
		// A full inventory means the materials are in hand, so none are bought. The spell is cast
		// instead.
		if (isTrue(Inventory.isFull() ? 1 : 0)) {
			this.makeGlass(sandCount, alkaliCount);
			return CharterShippingTask.constants[2] != 0;
		}
		if (isTrue(this.hopPending ? 1 : 0)) {
			// Picks a random world that is both normal and members. The flag is cleared right
			// after the hop call, whatever its outcome.
			Worlds.hopTo(Worlds.getRandom(world -> {
				int n2;
				if (isTrue(world.isNormal() ? 1 : 0) && isTrue(world.isMembers() ? 1 : 0)) {
					n2 = CharterShippingTask.constants[2];
				} else {
					n2 = CharterShippingTask.constants[1];
				}
				return (n2 & 1) != 0;
			}));
			this.hopPending = (CharterShippingTask.constants[1] != 0);
			return CharterShippingTask.constants[2] != 0;
		}
		if (isTrue(Shop.isOpen() ? 1 : 0)) {
			this.buyStock(sandCount, alkaliCount);
			return CharterShippingTask.constants[2] != 0;
		}

		final NPC nearest = NPCs.getNearest(npc -> {
			int n3;
			// Matches an NPC whose name contains strings[3] and that offers action strings[4]. It
			// is then interacted with using strings[0].
			if (isTrue(npc.getName().contains(CharterShippingTask.strings[CharterShippingTask.constants[14]]) ? 1 : 0) && isTrue(npc.hasAction(CharterShippingTask.strings[CharterShippingTask.constants[0]]) ? 1 : 0)) {
				n3 = CharterShippingTask.constants[2];
			} else {
				n3 = CharterShippingTask.constants[1];
			}
			return (n3 & 1) != 0;
		});
		if (isNull(nearest)) {
			// When no such NPC is nearby, the call returns false and does nothing.
			return CharterShippingTask.constants[1] != 0;
		}
		nearest.interact(CharterShippingTask.strings[CharterShippingTask.constants[1]]);
		return CharterShippingTask.constants[2] != 0;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}

	/**
	 * Returns true when the value before the decrement is above 1. The value keeps falling below
	 * zero while idle, and any later assignment resets it.
	 */
	private boolean tickCooldown() {
		final int cooldown = this.cooldown;
		this.cooldown = cooldown - CharterShippingTask.constants[2];
		int n;
		if (isGreater(cooldown, CharterShippingTask.constants[2])) {
			n = CharterShippingTask.constants[2];
		} else {
			n = CharterShippingTask.constants[1];
		}
		return (n & 1) != 0;
	}

	/**
	 * Slots 0 to 3 are decoded with decodeXor and slot 4 with decrypt. Slot 0 is the NPC
	 * interaction, 1 and 2 are log messages before a stop, 3 is a name fragment and 4 is an NPC
	 * action.
	 */
	private static void initStrings() {
		(CharterShippingTask.strings = new String[CharterShippingTask.constants[15]])[CharterShippingTask.constants[1]] = decodeXor("", "");
		CharterShippingTask.strings[CharterShippingTask.constants[2]] = decodeXor("", "");
		CharterShippingTask.strings[CharterShippingTask.constants[5]] = decodeXor("", "");
		CharterShippingTask.strings[CharterShippingTask.constants[14]] = decodeXor("", "");
		CharterShippingTask.strings[CharterShippingTask.constants[0]] = decrypt("", "");
	}

	private static boolean isZero(int n) {
		return n == 0;
	}

	private static boolean isBlowingGlass() {
		int n;
		// The player null check comes first, so getAnimation is never called on a missing player.
		if (Players.getLocal() != null && isEqual(Players.getLocal().getAnimation(), CharterShippingTask.constants[10]) && isPositive(Inventory.getCount(CharterShippingTask.constants[4]))) {
			n = CharterShippingTask.constants[2];
		} else {
			n = CharterShippingTask.constants[1];
		}
		return (n & 1) != 0;
	}

	/**
	 * Hashes the second argument with MessageDigest and uses the digest bytes as the secret key.
	 * It then sets up the Cipher with mode 2, which is Cipher.DECRYPT_MODE, and decrypts the
	 * Base64-decoded first argument. Any exception is printed and null is returned.
	 */
	private static String decrypt(final String encodedString, final String s) {
		try {
			final byte[] digest = MessageDigest.getInstance("").digest(s.getBytes(StandardCharsets.UTF_8));
			final SecretKeySpec key = new SecretKeySpec(digest, "");
			final Cipher instance = Cipher.getInstance("");
			instance.init(CharterShippingTask.constants[5], key);
			final byte[] decoded = Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8));
			return new String(instance.doFinal(decoded), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static boolean isEqual(int n, int n2) {
		return n == n2;
	}

	private void makeGlass(final int sandCount, final int alkaliCount) {
		if (isPositive(sandCount) && isPositive(alkaliCount)) {
			// With both materials present but the spell not castable, the run is stopped through
			// charterShips after logging strings[2].
			if (isZero(SpellBook.Lunar.SUPERGLASS_MAKE.canCast() ? 1 : 0)) {
				Log.info(CharterShippingTask.strings[CharterShippingTask.constants[5]]);
				this.charterShips.forceStop();
				return;
			}
			Magic.cast(SpellBook.Lunar.SUPERGLASS_MAKE);
		}
		// The cast may not yield item constants[4] within the same call. In that case the
		// production steps are left to a later call.
		if (isZero(Inventory.contains(CharterShippingTask.constants[4]) ? 1 : 0)) {
			return;
		}
		if (isTrue(Production.isOpen() ? 1 : 0)) {
			Production.chooseOption(CharterOrder.getSelected().getOption());
			this.cooldown = CharterShippingTask.constants[0];
			return;
		}
		Inventory.use(CharterShippingTask.constants[4], CharterShippingTask.constants[6]);
	}

	/**
	 * Goes through every CharterOrder in declaration order and drops all of each product kind
	 * held. It returns the sum of the counts read before each drop. For held counts 5, 6 and 3, it
	 * drops 5 (total 5), then 6 (total 11), and keeps the 3. It returns 11.
	 */
	private static int dropProducts() {
		int dropped = CharterShippingTask.constants[1];
		final CharterOrder[] values = CharterOrder.values();
		final int length = values.length;
		int i = CharterShippingTask.constants[1];
		while (isLess(i, length)) {
			final CharterOrder charterOrder = values[i];
			if (isTrue(Inventory.contains(charterOrder.getItemId()) ? 1 : 0)) {
				final int[] array = { 1 };
				array[CharterShippingTask.constants[1]] = charterOrder.getItemId();
				final int count = Inventory.getCount(array);
				// Once more than the limit has been dropped, the remaining kinds are kept
				if (!isGreater(dropped, CharterShippingTask.constants[3])) {
					final int[] array2 = new int[CharterShippingTask.constants[2]];
					array2[CharterShippingTask.constants[1]] = charterOrder.getItemId();
					Inventory.dropAll(array2);
					dropped += count;
				}
			}
			++i;
		}
		return dropped;
	}

	private void buyStock(final int sandCount, final int alkaliCount) {
		if (isTrue(Shop.getStock(CharterShippingTask.constants[7])) && !isZero(Shop.getStock(CharterShippingTask.constants[8]))) {
			// Needs at least 100 of item constants[12], counted with the flag argument set true.
			// With less, the run logs strings[1] and stops.
			if (isLess(Inventory.getCount(CharterShippingTask.constants[2] != 0, CharterShippingTask.constants[12]), CharterShippingTask.constants[13])) {
				Log.info(CharterShippingTask.strings[CharterShippingTask.constants[2]]);
				this.charterShips.forceStop();
				return;
			}
			// Buys ten of whichever material is scarcer. On a tie, for example 10 and 10, it buys
			// item constants[8].
			if (isLess(sandCount, alkaliCount)) {
				Shop.buyTen(CharterShippingTask.constants[7]);
			} else {
				Shop.buyTen(CharterShippingTask.constants[8]);
			}
		}
		else {
			this.hopPending = (CharterShippingTask.constants[2] != 0);
			// Types character 27, the ASCII escape, before the hop on a later call.
			Keyboard.type((char)CharterShippingTask.constants[11]);
		}
	}

	// Base64-decodes the input and XORs it with the repeating key
	private static String decodeXor(final String s, final String s2) {
		final String s3 = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = s2.toCharArray();
		int n = CharterShippingTask.constants[1];
		for (char c : s3.toCharArray())
		{
			// The key index wraps with the modulo. With a 3-character key, characters 0 to 4 use
			// key characters 0, 1, 2, 0 and 1.
			sb.append((char)(c ^ charArray[n % charArray.length]));
			++n;
		}
		return String.valueOf(sb);
	}
}
