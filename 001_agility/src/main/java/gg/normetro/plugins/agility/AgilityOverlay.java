package gg.normetro.plugins.agility;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskManager;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

public class AgilityOverlay extends OverlayPanel {

	private final SquireAgilityPlugin plugin;

	private final TaskManager taskManager;

	private final AgilityConfig config;

	private static String[] labels;

	private static int[] constants;

	@Inject
	private AgilityOverlay(SquireAgilityPlugin plugin, AgilityConfig config) {
		this.plugin = plugin;
		this.config = config;
		this.taskManager = plugin.getManager();
		setPosition(OverlayPosition.BOTTOM_LEFT);
	}

	@Override
	public Dimension render(Graphics2D graphics) {
		if (toBool(plugin.isPaintDisabled() ? 1 : 0)) {
			return null;
		}

		panelComponent.getChildren().add(TitleComponent.builder()
				.color(ColorScheme.BRAND_ORANGE)
				.text(labels[constants[0]])
				.build());

		Duration duration = Duration.between(plugin.getStarted(), Instant.now());
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[1]])
				.right(Time.format(duration))
				.build());

		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[2]])
				.right(labels[constants[3]])
				.build());

		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[4]])
				.right(taskManager.getCurrentTask())
				.build());

		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[5]])
				.right(plugin.getMarksOfGrace() + "" + perHour(plugin.getMarksOfGrace()) + "")
				.build());

		String s;
		if (toBool(config.progressive() ? 1 : 0)) {
			s = "" + plugin.getCurrentTask() + "";
		} else {
			s = plugin.getCurrentTask().toString();
		}

		String taskName = s;
		panelComponent.getChildren().add(LineComponent.builder()
				.left(labels[constants[6]])
				.right(taskName)
				.build());

		int i = constants[7];
		panelComponent.setPreferredSize(new Dimension(i + constants[8], constants[0]));
		return super.render(graphics);
	}

	// Extrapolates the given count to an hourly rate based on the time since start
	private long perHour(int value) {
		Duration duration = Duration.between(plugin.getStarted(), Instant.now());
		if (toBool(duration.isZero() ? 1 : 0)) {
			return 0;
		}

		return (int) ((double) value * Duration.ofHours(1).toMillis() / duration.toMillis());
	}

	private static void initConstants() {
		constants = new int[11];
		constants[0] = (0x4D ^ 0x24 ^ (0x7E ^ 0x09)) & (0x65 ^ 0x71 ^ (0x7E ^ 0x74) ^ -(" ".length()));
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 0xC7 ^ 0xC3;
		constants[5] = 0x2C ^ 0x29;
		constants[6] = 0xA5 ^ 0xA3;
		constants[7] = ~0x4C3D & 0x4D3F;
		constants[8] = 0x69 ^ 0x7D;
		constants[9] = 1 + 37 - -123 + 18 ^ 83 + 90 - 150 + 157;
		constants[10] = 0x07 ^ 0x0F;
	}

	private static void initLabels() {
		labels = new String[constants[9]];
		labels[constants[0]] = decodeXor("", "");
		labels[constants[1]] = decodeXor("", "");
		labels[constants[2]] = decodeXor("", "");
		labels[constants[3]] = decodeXor("", "");
		labels[constants[4]] = decryptDes("", "");
		labels[constants[5]] = decryptDes("", "");
		labels[constants[6]] = decodeXor("", "");
	}

	private static boolean toBool(int n) {
		return n != 0;
	}

	static {
		initConstants();
		initLabels();
	}

	// Base64-decodes the input, then XORs it with the repeating key
	private static String decodeXor(String str, String key) {
		str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] chars = key.toCharArray();
		int x = constants[0];
		char[] toEncode = str.toCharArray();
		int length = toEncode.length;
		int i = constants[0];
		while (lessThan(i, length)) {
			char c = toEncode[i];
			sb.append((char) (c ^ chars[x % chars.length]));
			x += 1;
			i += 1;
		}

		return String.valueOf(sb);
	}

	// DES-decrypts Base64 data with a key derived from the digest of the given password
	private static String decryptDes(String data, String key) {
		try {
			byte[] digestOfPassword = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			byte[] keyBytes = Arrays.copyOf(digestOfPassword, constants[10]);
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

	private static boolean lessThan(int a, int b) {
		return a < b;
	}
}
