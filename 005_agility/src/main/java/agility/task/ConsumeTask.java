package agility.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.SquireAgilityPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.query.items.ItemQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(
    name = "Consuming"
)
public class ConsumeTask extends Task {
   private static final Logger LOG;
   private final SquireAgilityPlugin plugin;
   private final AgilityConfig config;
   private static String[] strings;
   private static int[] ints;

   private static void initStrings() {
      strings = new String[ints[9]];
      strings[ints[1]] = decryptWithDigestKey("", "");
      strings[ints[2]] = decodeXor("", "");
      strings[ints[3]] = decryptDes("", "");
      strings[ints[4]] = decryptWithDigestKey("", "");
      strings[ints[6]] = decryptWithDigestKey("", "");
      strings[ints[7]] = decodeXor("", "");
      strings[ints[8]] = decodeXor("", "");
   }

   private static void initInts() {
      ints = new int[11];
      ints[0] = 30;
      ints[1] = 0;
      ints[2] = 1;
      ints[3] = 2;
      ints[4] = 3;
      ints[5] = 90;
      ints[6] = 4;
      ints[7] = 5;
      ints[8] = 6;
      ints[9] = 7;
      ints[10] = (0xe2 ^ 0xb9) & ~(0xd2 ^ 0xa5);
   }

   private boolean hasConsumable() {
      return Inventory.contains((item) -> {
         return item.getName().startsWith(strings[ints[6]]);
      });
   }

   public boolean run() {
      if (isNonZero(this.hasConsumable() ? 1 : 0) && isZero(Movement.isStaminaBoosted() ? 1 : 0) && isLess(Movement.getRunEnergy(), ints[0])) {
         Inventory.getFirst((item) -> {
            return item.getName().startsWith(strings[ints[8]]);
         }).interact(strings[ints[1]]);
         return ints[2] != 0;
      } else {
         boolean lowLevelArdougne = this.isArdougneLevelLow();
         if (isPositive(compare(Combat.getHealthPercent(), this.config.stopAtHp())) && !isNonZero(lowLevelArdougne ? 1 : 0) || isNonZero(Players.getLocal().isAnimating() ? 1 : 0)) {
            return ints[1] != 0;
         } else {
            ItemQuery query = Inventory.query();
            if (isNonZero(lowLevelArdougne ? 1 : 0)) {
               query = query.filter((item) -> {
                  return item.getName().toLowerCase().contains(strings[ints[7]]);
               });
               "".length();
            } else {
               query = query.actions(new String[]{strings[ints[2]]});
            }

            Item item = query.results().first();
            if (isNull(item)) {
               Log.info(strings[ints[3]]);
               this.plugin.forceStop();
               return ints[1] != 0;
            } else {
               item.interact(strings[ints[4]]);
               return ints[2] != 0;
            }
         }
      }
   }

   private boolean isArdougneLevelLow() {
      AgilityCourse course = isNonZero(this.config.progressive() ? 1 : 0) ? AgilityCourse.getProgressiveCourse() : this.config.course();
      return (isSame(course, AgilityCourse.ARDOUGNE) && isLess(Skills.getBoostedLevel(Skill.AGILITY), ints[5]) ? ints[2] : ints[1]) != 0;
   }

   private static boolean isLess(int a, int b) {
      return a < b;
   }

   private static int compare(double a, double b) {
      return a > b ? 1 : (a == b ? 0 : -1);
   }

   private static boolean isPositive(int a) {
      return a > 0;
   }

   private static boolean isSame(Object a, Object b) {
      return a == b;
   }

   private static boolean isZero(int a) {
      return a == 0;
   }

   private static boolean isNull(Object a) {
      return a == null;
   }

   private static boolean isNonZero(int a) {
      return a != 0;
   }

   @Inject
   public ConsumeTask(SquireAgilityPlugin plugin, AgilityConfig config) {
      this.plugin = plugin;
      this.config = config;
   }

   // Base64-decodes the data and XORs it with the repeating key.
   private static String decodeXor(String string, String key) {
      string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = ints[1];
      char[] chars = string.toCharArray();
      int length = chars.length;
      int index = ints[1];

      while(isLess(index, length)) {
         char c = chars[index];
         builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
         "".length();
         ++keyIndex;
         ++index;
         "".length();
         if (((0xb8 ^ 0xa5 ^ (0x43 ^ 0x41)) & (0x9 ^ 0x76 ^ (0x34 ^ 0x5d) ^ -" ".length())) < 0) {
            return null;
         }
      }

      return String.valueOf(builder);
   }

   // Decrypts Base64 data with a key derived from the digest of the given key string.
   private static String decryptWithDigestKey(String data, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(ints[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Decrypts Base64 data with DES, keyed by the truncated digest of the given key string.
   private static String decryptDes(String data, String key) {
      try {
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[10]), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(ints[3], keySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      initInts();
      initStrings();
      LOG = LoggerFactory.getLogger(ConsumeTask.class);
   }
}
