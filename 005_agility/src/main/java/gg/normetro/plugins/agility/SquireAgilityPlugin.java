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

import agility.task.AgilityCourse;
import agility.task.ConsumeTask;
import agility.task.DropPiesTask;
import agility.task.LootMarksTask;
import agility.task.ResetTask;
import agility.task.CastSpellTask;
import agility.task.SeersTeleportTask;
import agility.task.RunCourseTask;

import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;

@PluginDescriptor(
        name = "Squire Agility",
        description = "Completes agility courses.",
        enabledByDefault = false,
        tags = {"agility", "course", "marks of grace"}
)
public class SquireAgilityPlugin extends SquirePlugin
{
    private int marks = 0;

    @Inject
    private AgilityOverlay overlay;

    @Inject
    private OverlayManager overlayManager;

    private AgilityCourse course;

    private static String[] strings;

    static
    {
        strings = new String[1];
        strings[0] = decrypt("", "");
    }

    // Decodes a Base64 DES-encrypted string, keyed by the first 8 bytes of a digest of the key text
    private static String decrypt(String encoded, String key)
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

    @Override
    protected void onStart()
    {
        overlayManager.add(overlay);
        setCourse(null);
        marks = 0;
    }

    @Override
    protected void onStop()
    {
        overlayManager.remove(overlay);
        setCourse(null);
        marks = 0;
    }

    @Subscribe
    public void onChatMessage(ChatMessage chatMessage)
    {
        if(chatMessage.getMessage().contains(strings[0])){
            marks+=1;
        }

    }

    @Override
    protected Class<?>[] tasks()
    {
        return new Class[] {ConsumeTask.class, CastSpellTask.class, RunCourseTask.class,
                DropPiesTask.class, LootMarksTask.class, SeersTeleportTask.class,
                ResetTask.class};
    }

    @Provides
    public AgilityConfig getAgilityConfig(ConfigManager configManager)
    {
        return configManager.getConfig(AgilityConfig.class);
    }

    public AgilityCourse getCourse()
    {
        return course;
    }

    public int getMarks()
    {
        return marks;
    }

    public void setCourse(AgilityCourse course)
    {
        this.course = course;
    }
}
