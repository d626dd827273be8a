package gg.normetro.plugins.gauntlet.model;

/**
 * The stages of a run, from the lobby to the boss fight.
 */
public enum ExplorationStage
{
    OUTSIDE,
    FIRST_ROTATION_EXPLORE,
    WEAPON_FRAME_EXPLORE,
    FIRST_ROTATION_CREATE,
    DEMI_BOSS_EXPLORE,
    CREATING_T3_STAFF,
    PREPARE_BOSS_FIGHT,
    EXTRA_FOOD_EXPLORE,
    AFK,
    BOSS_FIGHT,
    GIVE_UP
}
