package gg.normetro.plugins.gauntlet.model;

import lombok.Getter;

import net.runelite.api.Prayer;

/**
 * A choice of offensive prayer; NONE prays none.
 */
public enum OffensivePrayer
{
    NONE(null),
    PIETY(Prayer.PIETY),
    EAGLE_EYE(Prayer.EAGLE_EYE),
    RIGOUR(Prayer.RIGOUR),
    MYSTIC_MIGHT(Prayer.MYSTIC_MIGHT),
    AUGURY(Prayer.AUGURY);

    @Getter
    private final Prayer mapping;

    OffensivePrayer(Prayer mapping)
    {
        this.mapping = mapping;
    }
}
