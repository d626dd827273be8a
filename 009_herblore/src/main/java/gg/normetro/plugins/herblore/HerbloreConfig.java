package gg.normetro.plugins.herblore;

import gg.normetro.plugins.herblore.model.Herb;
import gg.normetro.plugins.herblore.model.HerbloreMethod;

import net.runelite.client.config.Config;

public interface HerbloreConfig extends Config {
    /**
     * The method to train with.
     */
    default HerbloreMethod method() {
        return HerbloreMethod.CLEAN_HERBS;
    }

    /**
     * The herb to clean.
     */
    default Herb herb() {
        return Herb.GUAM_LEAF;
    }

    /**
     * How many herbs to clean each game tick.
     */
    default int perTick() {
        return 1;
    }
}
