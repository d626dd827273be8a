package gg.normetro.plugins.agility;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import agility.course.ConsumingTask;
import agility.course.DropPiesTask;
import agility.course.LootingTask;
import agility.course.PortalTask;
import agility.course.SpellCastTask;
import agility.course.UseSeersTeleportTask;
import agility.course.TraverseObstaclesTask;

import net.runelite.api.Skill;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Skills;

@PluginDescriptor(name = "Squire Agility", description = "Completes agility courses. Currently only rooftops & gnome")
public class SquireAgilityPlugin extends SquirePlugin {
    // -1 until the starting experience has been read
    private int startXp = intTable[0];
    private int lapCount = intTable[1];

    @Provides
    public AgilityConfig provideConfig(ConfigManager configManager) {
        return configManager.getConfig(AgilityConfig.class);
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        if (isNonZero(Game.isLoggedIn() ? 1 : 0) && isEqual(startXp, intTable[0])) {
            startXp = Skills.getExperience(Skill.AGILITY);
        }
    }

    public int getStartXp() {
        return startXp;
    }

    public int getLapCount() {
        return lapCount;
    }

    @Inject
    private OverlayManager overlayManager;

    @Inject
    private AgilityOverlay overlay;

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeString(String s, String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChar = s2.toCharArray();
        int i = intTable[1];
        for (char c : s.toCharArray()) {
            sb.append((char) (c ^ keyChar[i % keyChar.length]));
            "".length();
            ++i;
            "".length();
            if ("   ".length() == "   ".length()) continue;
            return null;
        }
        return String.valueOf(sb);
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (isNonZero(event.getMessage().contains(stringTable[intTable[1]]) ? 1 : 0)) {
            lapCount += intTable[3];
        }
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    @Override
    protected void onStart() {
        overlayManager.add(overlay);
        "".length();
        if (isNonZero(Game.isLoggedIn() ? 1 : 0)) {
            startXp = Skills.getExperience(Skill.AGILITY);
        }
    }

    private static void initIntTable() {
        intTable = new int[9];
        intTable[0] = -" ".length();
        intTable[1] = (0xEF ^ 0xBC) & ~(0x96 ^ 0xC5);
        intTable[2] = 0xFD ^ 0xA4 ^ (0x71 ^ 0x2F);
        intTable[3] = " ".length();
        intTable[4] = "  ".length();
        intTable[5] = "   ".length();
        intTable[6] = 0x7F ^ 0x7B;
        intTable[7] = 0xC7 ^ 0x92 ^ (0x38 ^ 0x68);
        intTable[8] = 107 + 105 - 79 + 43 ^ 163 + 103 - 257 + 173;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[3]];
        stringTable[intTable[1]] = decodeString("", "");
    }

    @Override
    protected void onStop() {
        overlayManager.remove(overlay);
        "".length();
    }

    @Override
    protected Class<?>[] tasks() {
        Class[] classArray = new Class[intTable[2]];
        classArray[intTable[1]] = ConsumingTask.class;
        classArray[intTable[3]] = SpellCastTask.class;
        classArray[intTable[4]] = TraverseObstaclesTask.class;
        classArray[intTable[5]] = DropPiesTask.class;
        classArray[intTable[6]] = LootingTask.class;
        classArray[intTable[7]] = UseSeersTeleportTask.class;
        classArray[intTable[8]] = PortalTask.class;
        return classArray;
    }

    static {
        SquireAgilityPlugin.initIntTable();
        SquireAgilityPlugin.initStringTable();
    }

    private static int[] intTable;
    private static String[] stringTable;
}
