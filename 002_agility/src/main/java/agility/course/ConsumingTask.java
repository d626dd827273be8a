package agility.course;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.SquireAgilityPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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

/**
 * This task uses an item when run energy is low and no stamina boost is active,
 * and eats food, stopping the plugin when no food is left.
 */
@TaskDescriptor(name = "Consuming")
public class ConsumingTask extends Task {
    private static final Logger log = LoggerFactory.getLogger(ConsumingTask.class);

    private static String[] actionNames;
    static {
        initActionNames();
    }
    private final SquireAgilityPlugin plugin;
    private final AgilityConfig config;

    @Inject public ConsumingTask(SquireAgilityPlugin plugin, AgilityConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run() {

        if (hasConsumable() && !Movement.isStaminaBoosted() && Movement.getRunEnergy() < 30) {
            Inventory.getFirst(f -> f.getName().startsWith(actionNames[6])).interact(actionNames[0]);
            return true;
        }

        boolean belowArdougneLevel = isBelowArdougneLevel();
        if (Combat.getHealthPercent() > 30 && !belowArdougneLevel || Players.getLocal().isAnimating()) {
            return false; // no need to eat now, or still busy
        }

        ItemQuery q = Inventory.query();

        final Item food;

        if (belowArdougneLevel) {
            q = q.filter(f -> f.getName().toLowerCase().contains(actionNames[5]));
        } else {
            q = q.actions(actionNames[1]);
        }

        food = q.results().first();

        if (food == null) {
            Log.info(actionNames[2]);
            this.plugin.forceStop();
            return false;
        }

        food.interact(actionNames[3]);
        return true;
    }

    /**
     * Checks if the player has a consumable item.
     */
    private boolean hasConsumable() {
        return Inventory.contains(f -> f.getName().startsWith(actionNames[4]));
    }

    /**
     * Checks if the Ardougne course is selected while the boosted agility level is below 90.
     *
     * @return boolean
     */
    private boolean isBelowArdougneLevel() {
        AgilityCourse selectedCourse = (this.config.progressive()) ? AgilityCourse.getProgressiveCourse() : this.config.course();

        return selectedCourse == AgilityCourse.ARDOUGNE && Skills.getBoostedLevel(Skill.AGILITY) < 90;
    }

    private static void initActionNames()
    {
        actionNames = new String[7];
        actionNames[0] = decryptXor("", "");
        actionNames[1] = decryptXor("", "");
        actionNames[2] = decryptXor("", "");
        actionNames[3] = decryptAes("", "");
        actionNames[4] = decryptXor("", "");
        actionNames[5] = decryptAes("", "");
        actionNames[6] = decryptXor("", "");
    }

    private static String decryptXor(String encryptedText, String key)
    {
        encryptedText = new String((Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c:encryptedText.toCharArray())
        {
            char decryptedChar = (char) (c ^ keyChars[keyIndex % keyChars.length]);
            decrypted.append(decryptedChar);
            keyIndex++;
        }
        return String.valueOf(decrypted);
    }

    private static String decryptAes(String encryptedText, String key){
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String((cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8)))), StandardCharsets.UTF_8);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }
}
