package gg.normetro.plugins.agility;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;

import agility.loot.AgilityCourse;
import agility.loot.ConsumingTask;
import agility.loot.DropEmptyPiesTask;
import agility.loot.LootMarksTask;
import agility.loot.LootMarksTask2;
import agility.loot.CastSpellTask;
import agility.loot.SeersTeleportTask;
import agility.loot.ClimbDownTask;

@PluginDescriptor(name = "Squire Agility", description = "Completes agility courses.", enabledByDefault = false, tags =
		{"agility", "course", "marks of grace"})
public class SquireAgilityPlugin extends SquirePlugin {
	private static int[] constants;

	@Inject
	private AgilityOverlay overlay;

	@Inject
	private OverlayManager overlayManager;

	@Getter
	private int marksOfGrace = constants[0];

	private static String[] labels;


	@Getter
	@Setter
	private AgilityCourse currentTask;


	@Override
	protected void onStop() {
		overlayManager.remove(overlay);
		currentTask = null;
		marksOfGrace = constants[0];
	}

	@Override
	protected void onStart() {
		overlayManager.add(overlay);
		currentTask = null;
		marksOfGrace = constants[0];
	}

	@Override
	protected Class<?>[] tasks() {
		Class[] classes = new Class[constants[1]];
		classes[constants[0]] = ConsumingTask.class;
		classes[constants[2]] = CastSpellTask.class;
		classes[constants[3]] = ClimbDownTask.class;
		classes[constants[4]] = DropEmptyPiesTask.class;
		classes[constants[5]] = LootMarksTask.class;
		classes[constants[6]] = SeersTeleportTask.class;
		classes[constants[7]] = LootMarksTask2.class;
		return classes;
	}

	private static void initConstants() {
		constants = new int[9];
		constants[0] = (0xA4 ^ 0xB1) & ~(0xA6 ^ 0xB3);
		constants[1] = 0x68 ^ 0x6F;
		constants[2] = " ".length();
		constants[3] = "  ".length();
		constants[4] = "   ".length();
		constants[5] = 0xBD ^ 0xB9;
		constants[6] = 0x2C ^ 0x29;
		constants[7] = 0x85 ^ 0x83;
		constants[8] = 0x06 ^ 0x0E;
	}

	private static void initLabels() {
		labels = new String[constants[2]];
		labels[constants[0]] = decryptDes("", "");
	}

	private static boolean toBool(int n) {
		return n != 0;
	}

	static {
		initConstants();
		initLabels();
	}

	@Subscribe
	public void onChatMessage(ChatMessage event) {
		if (toBool(event.getMessage().contains(labels[constants[0]]) ? 1 : 0)) {
			marksOfGrace += constants[2];
		}
	}

	// DES-decrypts Base64 data with a key derived from the digest of the given password
	private static String decryptDes(String data, String key) {
		try {
			byte[] digestOfPassword = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, constants[8]);
			SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] bytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
			byte[] plainTextBytes = cipher.doFinal(bytes);
			return new String(plainTextBytes, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Provides
	public AgilityConfig provideConfig(ConfigManager manager) {
		return manager.getConfig(AgilityConfig.class);
	}
}
