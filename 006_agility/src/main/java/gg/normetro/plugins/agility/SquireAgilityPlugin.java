/*
 * Runs the agility tasks as a plugin and tracks session progress for the overlay: a lap count and
 * the agility experience at the start. Starting adds the overlay and stopping removes it. The
 * starting experience is taken on start if the player is already logged in, or otherwise on the
 * first game-state event after login, with -1 standing for "not yet captured". Laps are counted by
 * matching chat messages against a label decoded at class load. The task classes are handed to the
 * SquirePlugin base.
 */
package gg.normetro.plugins.agility;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.plugins.agility.task.ConsumeTask;
import gg.normetro.plugins.agility.task.DropTask;
import gg.normetro.plugins.agility.task.LootMarksTask;
import gg.normetro.plugins.agility.task.SpellTask;
import gg.normetro.plugins.agility.task.TeleportTask;
import gg.normetro.plugins.agility.task.TraverseTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
public class SquireAgilityPlugin extends SquirePlugin
{
    /**
     * intTable[0] is -1, the sentinel that notify(GameStateChanged) checks before recording the
     * real value.
     */
    private int startExperience = SquireAgilityPlugin.intTable[0];
    /**
     * Raised only by the chat handler and read by the overlay for its lap and laps-per-hour rows.
     */
    private int laps = SquireAgilityPlugin.intTable[1];
    
    @Inject
    private AgilityOverlay overlay;
    
    @Inject
    private OverlayManager paint;
    
    private static String[] stringTable;
    private static int[] intTable;
    
    @Subscribe
    public void notify(GameStateChanged event)
    {
        // Start experience is still unset (-1) until the first login
        if (isNonZero(Game.isLoggedIn() ? 1 : 0) && isEqual(startExperience, SquireAgilityPlugin.intTable[0]))
        {
            startExperience = Skills.getExperience(Skill.AGILITY);
        }
    }
    
    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }
    
    @Override
    protected void onStart()
    {
        // Recording the experience here covers starting while already logged in; if the player is
        // logged out, the value stays -1 until the login event fills it.
        paint.add(overlay);
        "".length();
        if (isNonZero(Game.isLoggedIn() ? 1 : 0))
        {
            startExperience = Skills.getExperience(Skill.AGILITY);
        }
    }
    
    @Override
    protected void onStop()
    {
        // Removing the overlay stops rendering, but laps and startExperience keep their values on
        // this instance.
        paint.remove(overlay);
        "".length();
    }
    
    /**
     * Base64-decodes and Blowfish-decrypts the text under a digest of the key; on any exception it
     * prints the trace and returns null.
     */
    private static String decryptBlowfish(final String encrypted, final String key)
    {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            // intTable[4] is 2, Cipher.DECRYPT_MODE.
            cipher.init(SquireAgilityPlugin.intTable[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    @Override
    protected Class<?>[] tasks()
    {
        // The SquirePlugin base receives these task classes in this fixed order.
        return new Class<?>[] { ConsumeTask.class, SpellTask.class, TraverseTask.class, DropTask.class, LootMarksTask.class, TeleportTask.class };
    }
    
    public int getLaps()
    {
        return laps;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private static void initStringTable() {
        (SquireAgilityPlugin.stringTable = new String[SquireAgilityPlugin.intTable[3]])[SquireAgilityPlugin.intTable[1]] = decryptBlowfish("", "");
    }
    
    @Subscribe
    public void notify(ChatMessage event)
    {
        // Counts a lap whenever the lap completion message appears
        if (isNonZero(event.getMessage().contains(SquireAgilityPlugin.stringTable[SquireAgilityPlugin.intTable[1]]) ? 1 : 0))
        {
            // intTable[3] is 1, so each matching chat message adds exactly one lap; two matching
            // messages count as two laps.
            laps += SquireAgilityPlugin.intTable[3];
        }
    }
    
    public int getStartExperience()
    {
        return startExperience;
    }
    
    /**
     * Gives Guice a binding that returns the AgilityConfig proxy from ConfigManager wherever
     * AgilityConfig is injected.
     */
    @Provides
    public AgilityConfig getConfig(ConfigManager configManager)
    {
        return configManager.getConfig(AgilityConfig.class);
    }
    
    private static void initIntTable() {
        (SquireAgilityPlugin.intTable = new int[8])[0] = -" ".length();
        SquireAgilityPlugin.intTable[1] = ((0xC4 ^ 0x82 ^ (0x10 ^ 0x77)) & (0x7B ^ 0xF ^ (0x19 ^ 0x4C) ^ -" ".length()));
        SquireAgilityPlugin.intTable[2] = (0x84 ^ 0x82);
        SquireAgilityPlugin.intTable[3] = " ".length();
        SquireAgilityPlugin.intTable[4] = "  ".length();
        SquireAgilityPlugin.intTable[5] = "   ".length();
        SquireAgilityPlugin.intTable[6] = (120 + 164 - 192 + 92 ^ 151 + 147 - 219 + 109);
        SquireAgilityPlugin.intTable[7] = (3 + 47 - 49 + 169 ^ 154 + 13 - 153 + 161);
    }
    
    static {
        // The string table's size, index and cipher mode all come from intTable, so intTable must
        // be built first.
        initIntTable();
        initStringTable();
    }
}
