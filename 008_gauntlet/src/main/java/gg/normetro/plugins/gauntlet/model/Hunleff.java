package gg.normetro.plugins.gauntlet.model;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.Getter;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.game.Vars;

public class Hunleff
{
    @Getter
    private final NPC actor;
    private static String[] decodedStrings;
    @Getter
    private int lastAttackTick;
    private static int[] constants;
    private static final int HEALTH_VARBIT;
    private static final int BOSS_HEALTH_PHASES;

    static
    {
        initConstants();
        initDecodedStrings();
        HEALTH_VARBIT = constants[4];
        BOSS_HEALTH_PHASES = constants[5];
    }

    @Getter
    private int attacks;

    private HeadIcon overhead;

    public String getOverheadName()
    {
        String text = getOverhead().toString();
        return text.charAt(constants[0]) +
                text
                        .substring(constants[1])
                        .replaceAll(decodedStrings[constants[0]], decodedStrings[constants[1]])
                        .trim()
                        .toLowerCase();
    }

    public Prayer getNextRequiredPrayer()
    {
        return isZero(((attacks / constants[2]) % constants[3])) ? Prayer.PROTECT_FROM_MISSILES : Prayer.PROTECT_FROM_MAGIC;
    }

    public int getPhase()
    {
        int varbitValue = Vars.getBit(HEALTH_VARBIT);
        int maxHealth = BOSS_HEALTH_PHASES;
        int phaseThreshold = varbitValue / maxHealth;

        // Values outside the range 1..998 count as the last phase
        return (isPositive(varbitValue) && !isAtLeast(varbitValue, constants[6])) ? phaseThreshold + constants[1] : constants[7];
    }

    public Hunleff(NPC actor)
    {
        this.actor = actor;
    }

    public void recordAttack(int tick)
    {
        attacks += constants[1];
        this.lastAttackTick = tick;
    }

    private static boolean isLessThan(int value, int threshold)
    {
        return value < threshold;
    }

    private static boolean isAtLeast(int value, int threshold)
    {
        return value >= threshold;
    }

    private static boolean isPositive(int value)
    {
        return value > 0;
    }

    private static boolean isZero(int value)
    {
        return value == 0;
    }

    private static boolean isNotNull(Object obj)
    {
        return obj != null;
    }

    // Base64-decodes the input and XORs it with the repeated key
    private static String decodeXor(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];

        for (int index = constants[0]; isLessThan(index, encoded.toCharArray().length); index++, keyIndex++)
        {
            char currentChar = encoded.toCharArray()[index];
            result.append((char) (currentChar ^ keyChars[keyIndex % keyChars.length]));
        }
        return String.valueOf(result);
    }

    private static void initConstants()
    {
        constants = new int[8];
        constants[0] = 0;
        constants[1] = 0x5f == 0x5f ? 0x1 : 0 ;
        constants[2] = 4;
        constants[3] = 2;
        constants[4] = 6099;
        constants[5] = 333;
        constants[6] = 999;
        constants[7] = 0x1 + 0x1 + 0x1;
    }

    private static void initDecodedStrings()
    {
        decodedStrings = new String[constants[3]];
        decodedStrings[constants[0]] = decodeXor("", "");
        decodedStrings[constants[1]] = decodeXor("", "");
    }

    public HeadIcon getOverhead()
    {
        if (isNotNull(actor) && isNotNull(actor.getComposition()))
        {
            RSNPCComposition composition = (RSNPCComposition) actor.getComposition();
            overhead = HeadIcon.values()[composition.getRsOverheadIcons()[constants[0]]];
        }

        return overhead;
    }
}
