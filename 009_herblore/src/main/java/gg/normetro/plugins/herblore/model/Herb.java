package gg.normetro.plugins.herblore.model;

import lombok.Getter;

@Getter
public enum Herb {
    GUAM_LEAF(199),
    MARRENTILL(201),
    TARROMIN(203),
    HARRALANDER(205),
    RANARR_WEED(207),
    TOADFLAX(3049),
    IRIT_LEAF(209),
    AVANTOE(211),
    KWUARM(213),
    SNAPDRAGON(3051),
    CADANTINE(215),
    LANTADYME(2485),
    DWARF_WEED(217),
    TORSTOL(219);

    /**
     * Item id of the grimy herb.
     */
    private final int grimyId;

    Herb(int grimyId) {
        this.grimyId = grimyId;
    }
}
