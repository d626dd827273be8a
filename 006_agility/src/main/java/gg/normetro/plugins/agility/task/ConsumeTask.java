package gg.normetro.plugins.agility.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.SquireAgilityPlugin;
import gg.normetro.plugins.agility.data.Course;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.query.items.ItemQuery;

@Slf4j
@TaskDescriptor(name = "Consume")
public class ConsumeTask extends Task {

    private static final String eatAction = decryptBlowfish("", "");
    private static final String noItemsMessage = decryptBlowfish("", "");
    private static final String useAction = decryptBlowfish("", "");
    private static final String staminaName = decryptDes("", "");

    private final SquireAgilityPlugin plugin;
    private final AgilityConfig config;

    @Inject
    public ConsumeTask(SquireAgilityPlugin plugin, AgilityConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run() {
        final boolean isStaminaRequired = isBoostRequired();

        if ((Combat.getHealthPercent() > 10 && !isStaminaRequired) || Players.getLocal().isAnimating()) {
            return false;
        }

        ItemQuery q = Inventory.query();
        
        if (isStaminaRequired) {
            q = q.filter(item -> item.getName().toLowerCase().contains(staminaName));
        } else {
            q = q.actions(eatAction);
        }

        final Item item = q.results().first();

        if (item == null) {
            log.warn(noItemsMessage);
            plugin.forceStop();
            return false;
        }

        item.interact(useAction);
        return true;
    }

    private boolean isBoostRequired() {
        final Course course = config.progressive() ? Course.getBest() : config.course();

        if (course == Course.ARDOUGNE) {
            return Skills.getBoostedLevel(Skill.AGILITY) < 90;
        }

        return false;
    }

    // Decodes an encoded string constant with a key derived from the given key text.
    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes an encoded string constant with a key derived from the given key text.
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
