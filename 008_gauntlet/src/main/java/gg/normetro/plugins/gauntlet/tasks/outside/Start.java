package gg.normetro.plugins.gauntlet.tasks.outside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDescriptor(
    name = "Starting a gauntlet",
    priority = 3,
    blocking = true
)
public class Start extends StagedTask {
  // A small amount of ticks to wait after attempting a gauntlet
  private int waitTicks = 0;

  // Decoded strings
  private static String[] stringTable;

  private static int[] intTable;
  private final GauntletConfig config;

  @Inject
  public Start(GauntletManager manager, GauntletConfig gauntletConfig) {
    super(manager, ExplorationStage.OUTSIDE);
    this.config = gauntletConfig;
  }

  private static boolean isTrue(int i) {
    return i != 0;
  }

  private static void initStringTable() {
    stringTable = new String[intTable[0]];
    stringTable[intTable[1]] =
        decryptDesString(
            "",
            "");
  }

  private static void initIntTable() {
    intTable = new int[9];
    intTable[0] = " ".length();
    intTable[1] = (0x48 ^ 0x68) & ~(0x34 ^ 0x14);
    intTable[2] =
        -(~0x1684 & 0x7E87) & (~0x1C0 & 0x6BF3);
    intTable[3] = -(~0xB8 & 0x66BC) & (~0 & 0xF7DF);
    intTable[4] = 0x8C ^ 0x86;
    intTable[5] = 0x88 ^ 0x9C;
    intTable[6] = 0x18 ^ 0x7C;
    intTable[7] = 0xBB ^ 0xB3;
    intTable[8] = "  ".length();
  }

  private static boolean isSame(Object o, Object o1) {
    return o == o1;
  }

  private static boolean isNotNull(Object o) {
    return o != null;
  }

  private static boolean isPositive(int waitTicks) {
    return waitTicks > 0;
  }

  @Override
  public boolean execute() {
    // Does the inventory have an item that we may alch with
    Item firstItem =
        Inventory.getFirst(
            item ->
                Arrays.stream(gauntletManager.getConfig().alching().split(stringTable[intTable[1]]))
                    .anyMatch((s) -> s.trim().equals(String.valueOf(item.getId()))));
    if (isNotNull(firstItem) && isSame(SpellBook.STANDARD, SpellBook.getCurrent())) {
      if (isTrue(Inventory.contains(new int[] {intTable[2]}) ? 1 : 0)
          && isTrue(SpellBook.Standard.HIGH_LEVEL_ALCHEMY.canCast() ? 1 : 0)) {
        // Don't start while high level alchemy can still be cast
        return intTable[1] != 0;
      }
    }

    // Optionally wait a few ticks after an attempt
    if (isTrue(config.waitAfterAttempt() ? 1 : 0) && isPositive(waitTicks)) {
      waitTicks -= intTable[0];
      return intTable[0] != 0;
    }

    TileObject nearestObject = TileObjects.getNearest(new int[] {intTable[3]});
    if (isNotNull(nearestObject)) {
      // Opening inventory if closed
      if (isZero(Tabs.isOpen(Tab.INVENTORY) ? 1 : 0)) {
        Tabs.openInterface(Tab.INVENTORY);
        return intTable[0] != 0;
      }

      // Determine the option to select depending on our mode
      int i;
      if (isTrue(gauntletManager.isCorruptedMode() ? 1 : 0)) {
        i = intTable[0];
        "".length();
        if ("   ".length() != "   ".length()) {
          return ((8 ^ 0x4f) & ~(0x1c ^ 0x5b)) != 0;
        }
      } else {
        i = intTable[1];
      }

      nearestObject.interact(i);
      sleep(intTable[4]);
      waitTicks = Rand.nextInt(intTable[5], intTable[6]);
      return intTable[0] != 0;
    } else {
      return intTable[1] != 0;
    }
  }

  private static boolean isZero(int n) {
    return n == 0;
  }

  static {
    initIntTable();
    initStringTable();
  }

  private static String decryptDesString(String encoded, String key) {
    try {
      SecretKeySpec keySpec =
          new SecretKeySpec(
              Arrays.copyOf(
                  MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                  intTable[7]),
              "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(intTable[8], keySpec);
      byte[] decrypted =
          cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
      return new String(decrypted, StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
