package gg.normetro.plugins.gauntlet.tasks.outside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.DepositBox;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
    name = "Depositing",
    blocking = true,
    priority = 25
)
public class Deposit extends StagedTask {
  private static int[] intTable;

  @Inject
  public Deposit(GauntletManager manager) {
    super(manager, ExplorationStage.OUTSIDE);
  }

  @Override
  public boolean execute() {
    if (isZero(gauntletManager.getConfig().deposit() ? 1 : 0)) {
      return false;
    }

    if (isTrue(DepositBox.isOpen() ? 1 : 0)) {
      DepositBox.depositInventory();
      DepositBox.close();
      sleep(intTable[2]);
      return intTable[0] != 0;
    } else {
      if (isAtLeast(Inventory.getFreeSlots(), intTable[3])) {
        return false;
      }

      TileObject nearestObject = TileObjects.getNearest(new int[] {intTable[4]});
      if (isNull(nearestObject)) {
        return false;
      }

      nearestObject.interact(intTable[1]);
      return intTable[0] != 0;
    }
  }

  private static boolean isTrue(int open) {
    return open != 0;
  }

  private static void initIntTable() {
    intTable = new int[5];
    intTable[0] = " ".length();
    intTable[1] = (0x80 ^ 0xA7) & ~(0x92 ^ 0xB5);
    intTable[2] = "  ".length();
    intTable[3] = 0xFC ^ 0x8B ^ (0x6C ^ 0x11);
    intTable[4] =
        -(~0x7908 & 0x7B09) & (~0x4101 & 0xCFF7);
  }

  private static boolean isZero(int n) {
    return n == 0;
  }

  static {
    initIntTable();
  }

  private static boolean isNull(Object o) {
    return o == null;
  }

  private static boolean isAtLeast(int i1, int i2) {
    return i1 >= i2;
  }
}
