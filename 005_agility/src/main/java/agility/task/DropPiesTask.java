package agility.task;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import net.unethicalite.api.items.Inventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(
    name = "Dropping empty pies"
)
public class DropPiesTask extends Task {
   private static final Logger LOG;
   private static int[] ints;

   public boolean run() {
      int[] ids = new int[ints[0]];
      ids[ints[1]] = ints[2];
      if (isZero(Inventory.contains(ids) ? 1 : 0)) {
         return ints[1] != 0;
      } else {
         Inventory.dropAll(new int[]{ints[2]});
         "".length();
         return ints[0] != 0;
      }
   }

   private static void initInts() {
      ints = new int[3];
      ints[0] = " ".length();
      ints[1] = "   ".length() & ~(0x25 ^ 0x36);
      ints[2] = 2313;
   }

   private static boolean isZero(int a) {
      return a == 0;
   }

   static {
      initInts();
      LOG = LoggerFactory.getLogger(DropPiesTask.class);
   }
}
