package gg.normetro.plugins.gauntlet.tasks.outside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.input.Keyboard;

@TaskDescriptor(
    name = "Chatting",
    priority = 50,
    blocking = true,
    register = true
)
public class ChatTask extends StagedTask {
  // Timer to control when messages can be sent
  private int ticksToWait;

  // Tracking flags
  private boolean sent;
  private String nextMessage = null;

  // Decoded strings and integer constants
  private static String[] stringTable;
  private static int[] intTable;

  @Inject
  public ChatTask(GauntletManager manager) {
    super(manager, ExplorationStage.OUTSIDE);
    ticksToWait = Rand.nextInt(intTable[2], intTable[3]);
    sent = false;
  }

  @Override
  public boolean execute() {
    // Check if chat responses are enabled
    if (isZero(gauntletManager.getConfig().enableChatting() ? 1 : 0)) {
      return false;
    }

    // Check if we've already sent a message
    if (isTrue(sent ? 1 : 0)) {
      return false;
    }

    if (isNull(nextMessage)) {
      return false;
    }

    if (isPositive(ticksToWait)) {
      ticksToWait -= intTable[0];
      return true;
    }

    // Type the message
    Keyboard.type(nextMessage, true);
    nextMessage = null;
    sent = true;
    return true;
  }

  private static String decodeXorString(String encoded, String key) {
    encoded = new String(
        Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
        StandardCharsets.UTF_8
    );

    StringBuilder result = new StringBuilder();
    char[] keyChars = key.toCharArray();
    int keyIndex = intTable[1];

    char[] cs = encoded.toCharArray();
    int length = cs.length;

    for (int i = intTable[1]; isLessThan(i, length); i++) {
      char c = cs[i];
      result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
      keyIndex++;
    }

    return String.valueOf(result);
  }

  @Subscribe
  public void onGameMessage(ChatMessage event) {
    if (isTrue(gauntletManager.getConfig().enableChatting() ? 1 : 0)) {
      if (isTrue(gauntletManager.isInside() ? 1 : 0)) {
        return;
      }

      // 1 when the message is not a game, spam, console or engine message
      int isPlayerMessage;
      if (isNotSame(event.getType(), ChatMessageType.GAMEMESSAGE)
          && isNotSame(event.getType(), ChatMessageType.SPAM)
          && isNotSame(event.getType(), ChatMessageType.CONSOLE)
          && isNotSame(event.getType(), ChatMessageType.ENGINE)) {
        isPlayerMessage = intTable[0];
      } else {
        isPlayerMessage = intTable[1];
      }

      String message = event.getMessage().toLowerCase();

      if (isTrue(message.contains(stringTable[intTable[1]]) ? 1 : 0)) {
        sent = intTable[1] != 0;
        return;
      }

      String[] messages = gauntletManager
          .getConfig()
          .messagesAfterLoot()
          .split(stringTable[intTable[0]]);

      if (isTrue(isPlayerMessage)
          && isTrue(message.contains(Players.getLocal().getName().toLowerCase()) ? 1 : 0)) {
        for (String messageLine : messages) {
          String[] parts = messageLine.split(stringTable[intTable[2]]);

          if (isZero(message.contains(parts[intTable[1]].toLowerCase()) ? 1 : 0)) {
            continue;
          } else {
            String[] options = parts[intTable[0]].split(stringTable[intTable[4]]);
            int pick = Rand.nextInt(intTable[1], options.length - intTable[0]);
            this.nextMessage = options[pick];
            this.ticksToWait = Rand.nextInt(intTable[2], intTable[3]);
            return;
          }
        }
        return;
      } else {
        messages = gauntletManager.getConfig().messagesAfterChat()
            .split(stringTable[intTable[5]]);

        if (isTrue(isPlayerMessage)) {
          for (String messageLine : messages) {
            String[] parts = messageLine.split(stringTable[intTable[6]]);

            if (isZero(message.contains(parts[intTable[1]].strip().toLowerCase()) ? 1 : 0)) {
              continue;
            } else {
              String[] options = parts[intTable[0]].split(stringTable[intTable[3]]);
              int pick;
              if (isEqualInt(options.length, intTable[0])) {
                pick = intTable[1];
              } else {
                pick = Rand.nextInt(intTable[1], options.length);
              }

              this.nextMessage = options[pick];
              this.ticksToWait = Rand.nextInt(intTable[2], intTable[3]);
              return;
            }
          }
        }

        return;
      }
    }
  }

  private static String decryptString(String encoded, String key) {
    try {
      SecretKeySpec keySpec =
          new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
      Cipher cipher = Cipher.getInstance("");
      cipher.init(intTable[2], keySpec);
      byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
      return new String(decrypted, StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static boolean isTrue(int flag) {
    return flag != 0;
  }

  private static boolean isPositive(int ticksToWait) {
    return ticksToWait > 0;
  }

  private static String decryptDesString(String encoded, String key) {
    try {
      SecretKeySpec keySpec =
          new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(intTable[2], keySpec);
      byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)));
      return new String(decrypted, StandardCharsets.UTF_8);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }

  private static void initIntTable() {
    intTable = new int[9];
    intTable[0] = " ".length();
    intTable[1] = (0x4B ^ 0x7B ^ (0x33 ^ 0x4B)) & (161 + 144 - 114 + 1 ^ 38 + 25 - -22 + 51 ^ -" ".length());
    intTable[2] = "  ".length();
    intTable[3] = 0xE2 ^ 0xC5 ^ (0xBD ^ 0x9C);
    intTable[4] = "   ".length();
    intTable[5] = 74 + 105 - 155 + 167 ^ 152 + 164 - 227 + 98;
    intTable[6] = 0x91 ^ 0xC4 ^ (0x65 ^ 0x35);
    intTable[7] = 0x8E ^ 0x90 ^ (0x4F ^ 0x56);
    intTable[8] = 0xA3 ^ 0xAB;
  }

  private static boolean isNotSame(Object o1, Object o2) {
    return o1 != o2;
  }

  @Override
  public boolean prayerHandler() {
    return intTable[0] != 0;
  }

  private static boolean isLessThan(int index, int length) {
    return index < length;
  }

  static {
    initIntTable();
    initStringTable();
  }

  private static boolean isZero(int n) {
    return n == 0;
  }

  private static boolean isNull(Object o) {
    return o == null;
  }

  private static boolean isEqualInt(int a, int b) {
    return a == b;
  }

  private static void initStringTable() {
    stringTable = new String[intTable[7]];
    stringTable[intTable[1]] =
        decryptDesString(
            "",
            "");
    stringTable[intTable[0]] =
        decryptDesString(
            "",
            "");
    stringTable[intTable[2]] =
        decryptDesString(
            "",
            "");
    stringTable[intTable[4]] =
        decryptString(
            "",
                ""
        );
    stringTable[intTable[5]] =
        decodeXorString(
            "",
                ""
        );
    stringTable[intTable[6]] =
        decryptString("", "");
    stringTable[intTable[3]] =
        decodeXorString(
            "",
                ""
        );
  }
}
