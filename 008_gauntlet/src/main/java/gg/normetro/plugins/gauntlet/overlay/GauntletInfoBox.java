/*
 * Draws a top-left debug panel with the run state: stage, current task, elapsed run time, kills
 * and deaths, and, inside the instance, boss phase and overhead. When the full-debug option is on
 * and the boss fight has not started, it also shows the remaining resources and gear. All labels
 * come from the STRINGS table, which is built once at class load by three decoding helpers.
 */
package gg.normetro.plugins.gauntlet.overlay;

import com.google.inject.Inject;

import gg.normetro.plugins.gauntlet.SquireGauntlet;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Hunleff;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameState;
import net.runelite.api.HeadIcon;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.game.Game;

public class GauntletInfoBox extends OverlayPanel
{

	private final SquireGauntlet squireGauntlet;
	private final GauntletManager gauntletManager;
	/**
	 * Must stay above SEPARATOR_TITLE, because static fields initialise in textual order and
	 * SEPARATOR_TITLE reads from this array.
	 */
	private static final String[] STRINGS = buildStrings();
	private static final String SEPARATOR_TITLE = STRINGS[14];

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// Returning null draws nothing for this frame.
		if (!squireGauntlet.getConfig().showDebugInfobox())
		{
			return null;
		}
		// Run time is wall time since the start minus the tracked non-run milliseconds, so a start
		// ten minutes ago with 120000 ms not running shows eight minutes.
		Duration elapsed = Duration.between(
				squireGauntlet.getStarted(),
				Instant.now()).minus(squireGauntlet.getNonRunTime(), ChronoUnit.MILLIS);

		panelComponent.setBorder(new Rectangle(10, 10, 10, 10));
		String title = STRINGS[0];
		if (SquireGauntlet.isPrepPaused())
		{
			title += "";
		}
		panelComponent.getChildren().add(
				TitleComponent.builder()
				.color(ColorScheme.BRAND_ORANGE)
				.text(title)
				.build());
		panelComponent.getChildren().add(LineComponent.builder().left(STRINGS[1]).right(STRINGS[2]).build());

		ExplorationStage stage = gauntletManager.getExplorationStage();
		// The panel width is 278 pixels and the height of 0 leaves the height to the panel's
		// content.
		panelComponent.setPreferredSize(new Dimension(258 + 20, 0));
		panelComponent.getChildren().add(LineComponent.builder().left(STRINGS[3])
				.right(stage.toString()).build());
		panelComponent.getChildren()
				.add(LineComponent.builder()
						.left(STRINGS[4])
						.right(squireGauntlet.getManager().getCurrentTask())
						.build());
		panelComponent.getChildren()
				.add(LineComponent.builder()
						.left(STRINGS[5])
						.right(Time.format(elapsed))
						.build());
		panelComponent.getChildren()
				.add(LineComponent.builder()
						.left(STRINGS[6])
						.right(squireGauntlet.getKills() + ""
								+ squireGauntlet.getDeaths())
						.build());
		// Map-dependent lines need the player inside, the game not loading and a built map,
		// because getMap() is dereferenced further down.
		if (gauntletManager.isInside() && Game.getState() != GameState.LOADING && gauntletManager.getMap() != null)
		{
			if (gauntletManager.isInside() && Game.getState() != GameState.LOADING)
			{
				Hunleff hunleff = gauntletManager.getHunleff();
				if (hunleff != null)
				{
					panelComponent.getChildren().add(LineComponent.builder().left(STRINGS[7]).right(String.valueOf(hunleff.getPhase())).build());
					HeadIcon overhead = hunleff.getOverhead();
					if (overhead != null)
					{
						panelComponent.getChildren().add(LineComponent.builder().left(STRINGS[8]).right(hunleff.getOverheadName()).build());
					}
				}

				// Without the full-debug option, the panel ends after the boss lines, so the fish,
				// resource and gear sections are shown only when that option is on.
				if (!gauntletManager.getConfig().showDebugInfoboxAll())
				{
					return super.render(graphics);
				}

				panelComponent.getChildren().add(
						LineComponent.builder()
								.left(STRINGS[9])
								.right(String.valueOf(gauntletManager.getMap().getSpawnRoom().getFish()))
								.build());

				// Resource and gear lists only matter while preparing, so they are left out once
				// the boss fight begins.
				if (gauntletManager.getExplorationStage() != ExplorationStage.BOSS_FIGHT)
				{
					panelComponent.getChildren().add(TitleComponent.builder().text(STRINGS[10]).build());
					for (Map.Entry<GauntletResource, Integer> entry : gauntletManager.getRequiredResources()
							.entrySet())
					{
						int resultCount = entry.getValue();
						// Resources whose count is zero or negative are already met and get no
						// line.
						if (resultCount <= 0)
						{
							continue;
						}

						panelComponent.getChildren()
								.add(LineComponent.builder().left(entry.getKey().toString())
										.right(Integer.toString(resultCount)).build());
					}

					panelComponent.getChildren().add(TitleComponent.builder().text(STRINGS[11]).build());
					StringBuilder gearNames = new StringBuilder();
					// The separator is appended after every name, the last one included, and an
					// empty gear set leaves the line's right side empty.
					for (GauntletCraftable craftable : gauntletManager.getRequiredGear())
					{
						gearNames.append(craftable.name()).append(STRINGS[12]);
					}
					panelComponent.getChildren().add(
							LineComponent.builder()
									.left(STRINGS[13])
									.right(String.valueOf(gearNames))
									.build()
					);
				}
			}
			return super.render(graphics);
		}

		return super.render(graphics);
	}

	/**
	 * Injection supplies both managers. The position and priority set here decide where the
	 * overlay manager places this panel.
	 */
	@Inject
	private GauntletInfoBox(GauntletManager gauntletManager, SquireGauntlet squireGauntlet)
	{
		this.gauntletManager = gauntletManager;
		this.squireGauntlet = squireGauntlet;

		this.setPosition(OverlayPosition.TOP_LEFT);
		this.setPriority(OverlayPriority.LOW);

	}

	// Display texts are stored encoded and decoded once at class load
	private static String[] buildStrings()
	{
		String[] strings = new String[15];
		strings[0] = decryptHashedKey("", "");
		strings[1] = decryptDes("", "");
		strings[2] = decryptHashedKey("", "");
		strings[3] = decryptXor("", "");
		strings[4] = decryptHashedKey("", "");
		strings[5] = decryptDes("", "");
		strings[6] = decryptDes("", "");
		strings[7] = decryptHashedKey("", "");
		strings[8] = decryptHashedKey("", "");
		strings[9] = decryptDes("", "");
		strings[10] = decryptHashedKey("", "");
		strings[11] = decryptXor("", "");
		strings[12] = decryptHashedKey("", "");
		strings[13] = decryptXor("", "");
		strings[14] = decryptXor("", "");
		return strings;
	}

	/**
	 * Hashes the key, keeps the first 8 bytes of the digest as a DES key, Base64-decodes the input
	 * and decrypts it to UTF-8 text. On any exception it prints the stack trace and returns null,
	 * so the matching STRINGS slot is null.
	 */
	private static String decryptDes(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like decryptDes, but the whole digest becomes the key instead of only its first 8
	 * bytes. Failures also print a stack trace and return null.
	 */
	private static String decryptHashedKey(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64-decodes the input to UTF-8 text, then XORs each character with the key characters
	 * taken in a cycle. For example, with a 3-character key the fifth character (index 4) uses key
	 * index 1. It has no catch, so bad input throws during class initialisation.
	 */
	private static String decryptXor(String encoded, String key)
	{
		encoded = new String(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int keyIndex = 0;
		for (char c : encoded.toCharArray())
		{
			result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(result);
	}
}
