package gg.normetro.plugins.gauntlet;

import gg.normetro.plugins.gauntlet.model.OffensivePrayer;

import net.runelite.client.config.Button;
import net.runelite.client.config.Config;

public interface GauntletConfig extends Config {
    /**
     * Stop the plugin after this many kills; 0 never stops.
     */
    default int stopAtKc() {
        return 0;
    }

    /**
     * Potions to make for the boss fight.
     */
    default int potionGoal() {
        return 2;
    }

    /**
     * Paddlefish to have for the boss fight.
     */
    default int fishGoal() {
        return 20;
    }

    /**
     * How many fish short of the goal still counts as enough.
     */
    default int fishGoalDeviation() {
        return 4;
    }

    /**
     * Make the tier 1 helm, body and legs.
     */
    default boolean makeArmour() {
        return true;
    }

    /**
     * Make a tier 2 bow beside the staff.
     */
    default boolean makeT2Offhand() {
        return false;
    }

    /**
     * Make a tier 3 bow beside the staff.
     */
    default boolean makeT3Offhand() {
        return false;
    }

    /**
     * Go home to make the tier 3 staff as soon as it can be made.
     */
    default boolean goHomeT3() {
        return false;
    }

    /**
     * Enter the corrupted gauntlet.
     */
    default boolean corruptedMode() {
        return false;
    }

    /**
     * Only handle prayers, leaving the rest to the player.
     */
    default boolean onlyHandlePrayers() {
        return false;
    }

    /**
     * Draw the rooms, paths and targets over the scene.
     */
    default boolean showDebugOverlay() {
        return false;
    }

    /**
     * Show the status panel.
     */
    default boolean showDebugInfobox() {
        return true;
    }

    /**
     * Show the fish, resources and gear still needed in the status panel.
     */
    default boolean showDebugInfoboxAll() {
        return false;
    }

    /**
     * Flick protection prayers against monsters.
     */
    default boolean flickMonsters() {
        return false;
    }

    /**
     * Flick prayers in the boss fight.
     */
    default boolean flickBossFight() {
        return false;
    }

    /**
     * Flick Redemption at low hitpoints in the boss fight.
     */
    default boolean flickRedemption() {
        return false;
    }

    /**
     * Keep further from the lightning in the boss fight.
     */
    default boolean safeBossFight() {
        return true;
    }

    /**
     * Eat up to these hitpoints in the boss fight.
     */
    default int eatToDuringNados() {
        return 75;
    }

    /**
     * Start eating below these hitpoints in the boss fight.
     */
    default int eatBelowNoNados() {
        return 50;
    }

    /**
     * Enter the boss room once prepared.
     */
    default boolean enterBossRoom() {
        return true;
    }

    /**
     * Leave instead of fighting with this many cooked fish or fewer.
     */
    default int abortFishAmount() {
        return 5;
    }

    /**
     * Hop worlds after this many kills; 0 never hops for kills.
     */
    default int hopAfterKills() {
        return 0;
    }

    /**
     * Hop worlds while other players are around.
     */
    default boolean hopUntilEmpty() {
        return false;
    }

    /**
     * Hold back a hop while no other player is around.
     */
    default boolean delayHopIfEmpty() {
        return false;
    }

    /**
     * Deposit the inventory in the lobby.
     */
    default boolean deposit() {
        return false;
    }

    /**
     * Ids of the items to high-alch in the lobby.
     */
    default String alching() {
        return "";
    }

    /**
     * Wait a little after each attempt to start.
     */
    default boolean waitAfterAttempt() {
        return false;
    }

    /**
     * Answer other players' chat in the lobby.
     */
    default boolean enableChatting() {
        return false;
    }

    /**
     * Answers to chat that names the player.
     */
    default String messagesAfterLoot() {
        return "";
    }

    /**
     * Answers to other chat.
     */
    default String messagesAfterChat() {
        return "";
    }

    /**
     * Offensive prayer with a melee weapon.
     */
    default OffensivePrayer offensiveMeleePrayer() {
        return OffensivePrayer.NONE;
    }

    /**
     * Offensive prayer with a bow.
     */
    default OffensivePrayer offensiveRangePrayer() {
        return OffensivePrayer.NONE;
    }

    /**
     * Offensive prayer with a staff.
     */
    default OffensivePrayer offensiveMagePrayer() {
        return OffensivePrayer.NONE;
    }

    /**
     * Pauses and resumes the preparation outside the boss fight.
     */
    default Button pausePreparation() {
        return new Button();
    }
}
