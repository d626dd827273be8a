package gg.normetro.plugins.gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Hunleff;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.tasks.explore.LootTask;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.runelite.api.HeadIcon;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
        name = "Updating stage",
        priority = 20
)
public class ProgressStage extends Task {

    private final GauntletManager gauntletManager;
    private final LootTask lootTask;
    private static int[] constantTable;

    static {
        ProgressStage.initConstantTable();
    }

    private static boolean isPositive(final int number) {
        return number > 0;
    }

    private static boolean notSame(final Object o1, final Object o2) {
        return o1 != o2;
    }

    private static boolean differs(final int left, final int right) {
        return left != right;
    }

    private boolean isHome() {
        final Player local = Players.getLocal();
        if (isNull(local)) {
            // With no local player this returns false.
            return constantTable[4] != 0;
        }
        return this.gauntletManager.getMap().getSpawnRoom().containsPoint(local.getWorldLocation());
    }

    private static boolean isLess(final int left, final int right) {
        return left < right;
    }

    private boolean canMakeWeapon() {
        // The run needs no weapon frame and more than 40 shards, so 41 or more.
        return isZero(this.gauntletManager.needsWeaponFrame() ? 1 : 0) && isGreater(GauntletResource.CRYSTAL_SHARD.getInventoryCount(), constantTable[6]);
    }

    private boolean hasNoMoreExploration() {
        return this.gauntletManager.getMap().getCycleFirstUnexploredRoom().isEmpty();
    }

    private static boolean isEqual(final int left, final int right) {
        return left == right;
    }

    private static boolean isAtLeast(final int left, final int right) {
        return left >= right;
    }

    private static boolean isGreater(final int left, final int right) {
        return left > right;
    }

    @Inject
    public ProgressStage(final GauntletManager gauntletManager, final LootTask lootTask) {
        this.gauntletManager = gauntletManager;
        this.lootTask = lootTask;
    }

    private static boolean isAtMost(final int left, final int right) {
        return left <= right;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private boolean hasNoMoreMonstersForFrame() {
        final Player local = Players.getLocal();
        if (isNull(local)) {
            // With no local player this returns false, so exploring is not treated as finished.
            return constantTable[4] != 0;
        }
        // Only living crystalline or corrupted non-boss monsters count.
        final NPC nearestMonster = NPCs.getNearest(npc -> isNonZero(GauntletConstants.IS_NON_BOSS_MONSTER_CRYSTALLINE.or(GauntletConstants.IS_NON_BOSS_MONSTER_CORRUPTED).test(npc) ? 1 : 0) && isZero(npc.isDead() ? 1 : 0));
        return isNull(nearestMonster);
    }

    private static boolean isNonZero(final int number) {
        return number != 0;
    }

    // Varbit ids and numeric thresholds used by the stage checks
    private static void initConstantTable() {
        (ProgressStage.constantTable = new int[7])[0] = GauntletConstants.IN_BOSS_ROOM_VARBIT;
        // Index 1 is 1 and index 4 is 0, so "!= 0" on them yields true and false.
        ProgressStage.constantTable[1] = " ".length();
        ProgressStage.constantTable[2] = GauntletConstants.IN_GAUNTLET_VARBIT;
        ProgressStage.constantTable[3] = 20;
        ProgressStage.constantTable[4] = 0;
        ProgressStage.constantTable[5] = 4;
        ProgressStage.constantTable[6] = 40;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private boolean hasNoMoreCreation() {
        final List<GauntletCraftable> craftableGear = this.gauntletManager.getCraftableGear();
        final Item vial = Inventory.getFirst(item -> GauntletCraftable.VIAL.getItemIds().contains(item.getId()));
        // True only when there is no vial and no craftable gear left.
        return isNull(vial) && isNonZero(craftableGear.isEmpty() ? 1 : 0);
    }

    private boolean hasNoFilling() {
        return isNull(Inventory.getFirst(item -> GauntletCraftable.VIAL.getItemIds().contains(item.getId())));
    }

    private boolean hasAllResources() {
        for (final Map.Entry<GauntletResource, Integer> entry : this.gauntletManager.getRequiredResources().entrySet()) {
            final GauntletResource gauntletResource = entry.getKey();
            final int required = entry.getValue();
            // Fails on the first resource still missing: the values are what is left to get, with
            // what is held already taken off. An empty requirement map yields true.
            if (isPositive(required)) {
                return constantTable[4] != 0;
            }
        }
        return constantTable[1] != 0;
    }

    private static boolean isZero(final int number) {
        return number == 0;
    }

    private static boolean isSame(final Object o1, final Object o2) {
        return o1 == o2;
    }

    private boolean hasNoCooking() {
        // True only when the inventory holds no fish and the spawn room's fish count is 0.
        return isZero(Inventory.contains(GauntletResource.FISH.getResourceItemIdsArray()) ? 1 : 0) && isZero(this.gauntletManager.getMap().getSpawnRoom().getFish());
    }

    private boolean isDoneExploring() {
        // Every condition must hold: no unexplored room, no monster, nothing to loot and no next
        // resource.
        return isNonZero(this.hasNoMoreExploration() ? 1 : 0) && isNonZero(this.hasNoMoreMonstersForFrame() ? 1 : 0) && isNonZero(this.lootTask.getToLoot().isEmpty() ? 1 : 0) && isNull(this.gauntletManager.getNextResource());
    }

    public boolean run() {
        final ExplorationStage explorationStage = this.gauntletManager.getExplorationStage();
        // Checked before the stage switch so that this varbit reading 1 moves any stage to
        // BOSS_FIGHT, and the method returns true on that tick.
        if (notSame(explorationStage, ExplorationStage.BOSS_FIGHT) && isEqual(Vars.getBit(constantTable[0]), constantTable[1])) {
            this.gauntletManager.setExplorationStage(ExplorationStage.BOSS_FIGHT);
            return constantTable[1] != 0;
        }
        // Applies only while varbit constantTable[2] reads 1 and constantTable[0] does not. If no
        // tier-3 offhand is configured and the Hunleff shows a magic overhead, the run gives up.
        if (isEqual(Vars.getBit(constantTable[2]), constantTable[1]) && differs(Vars.getBit(constantTable[0]), constantTable[1])) {
            final Hunleff hunleff = this.gauntletManager.getHunleff();
            if (isZero(this.gauntletManager.getConfig().makeT3Offhand() ? 1 : 0) & isNotNull(hunleff)) {
                if (isSame(this.gauntletManager.getHunleff().getOverhead(), HeadIcon.MAGIC)) {
                    this.gauntletManager.setExplorationStage(ExplorationStage.GIVE_UP);
                    return constantTable[1] != 0;
                }
            }
        }
        final GauntletConfig config = this.gauntletManager.getConfig();
        final int minimumFish = config.fishGoal() - config.fishGoalDeviation();
        switch (explorationStage) {
            case FIRST_ROTATION_EXPLORE: {
                // Stays in this stage unless all resources are held, exploring is finished, or a
                // weapon can be made.
                if (isZero(this.hasAllResources() ? 1 : 0) && isZero(this.isDoneExploring() ? 1 : 0) && !isNonZero(this.canMakeWeapon() ? 1 : 0)) {
                    break;
                }
                final boolean noMonstersLeft = this.hasNoMoreMonstersForFrame();
                // No live non-boss monster is left, a weapon frame is still needed, and the player
                // is fighting nothing, so the run gives up. This stage change still ends with
                // false.
                if (isNonZero(noMonstersLeft ? 1 : 0) && isNonZero(this.gauntletManager.needsWeaponFrame() ? 1 : 0) && isNull(Players.getLocal().getInteracting())) {
                    this.gauntletManager.setExplorationStage(ExplorationStage.GIVE_UP);
                    break;
                }
                // Needs no outstanding frame, no unexplored room and more than 20 shards, for
                // example 21.
                if (isZero(this.gauntletManager.needsWeaponFrame() ? 1 : 0) && isNonZero(this.hasNoMoreExploration() ? 1 : 0) && isGreater(GauntletResource.CRYSTAL_SHARD.getInventoryCount(), constantTable[3])) {
                    this.gauntletManager.setExplorationStage(ExplorationStage.FIRST_ROTATION_CREATE);
                    return constantTable[1] != 0;
                }
                // Returns false when no transition applies, so the stage stays unchanged.
                return constantTable[4] != 0;
            }
            case FIRST_ROTATION_CREATE: {
                if (isNonZero(this.hasNoMoreCreation() ? 1 : 0) && isNonZero(this.hasNoFilling() ? 1 : 0)) {
                    this.gauntletManager.setExplorationStage(ExplorationStage.DEMI_BOSS_EXPLORE);
                    return constantTable[1] != 0;
                }
                break;
            }
            case DEMI_BOSS_EXPLORE: {
                if (isNonZero(this.isHome() ? 1 : 0)) {
                    if (isNonZero(this.hasAllResources() ? 1 : 0)) {
                        this.gauntletManager.setExplorationStage(ExplorationStage.PREPARE_BOSS_FIGHT);
                        return constantTable[1] != 0;
                    }
                    // Needs all three: going home for tier 3, a tier-3 offhand enabled, and a
                    // staff that can be crafted. This transition still returns false.
                    if (isNonZero(config.goHomeT3() ? 1 : 0) && isNonZero(config.makeT3Offhand() ? 1 : 0) && isNonZero(this.gauntletManager.canCraft(GauntletCraftable.TIER_3_STAFF) ? 1 : 0)) {
                        this.gauntletManager.setExplorationStage(ExplorationStage.CREATING_T3_STAFF);
                    }
                }
                break;
            }
            case CREATING_T3_STAFF: {
                if (isZero(this.gauntletManager.canCraft(GauntletCraftable.TIER_3_STAFF) ? 1 : 0)) {
                    this.gauntletManager.setExplorationStage(ExplorationStage.DEMI_BOSS_EXPLORE);
                    return constantTable[1] != 0;
                }
                break;
            }
            case PREPARE_BOSS_FIGHT: {
                // Leaves this stage only at home with nothing left to craft and nothing left to
                // cook. Otherwise it returns false.
                if (isNonZero(this.isHome() ? 1 : 0) && isNonZero(this.hasNoMoreCreation() ? 1 : 0) && !isZero(this.hasNoCooking() ? 1 : 0)) {
                    // Continues only if neither a tier-3 staff nor a tier-3 bow is still needed.
                    // Otherwise it falls through to DEMI_BOSS_EXPLORE.
                    if (isZero(this.gauntletManager.needsAnyOf(GauntletCraftable.TIER_3_STAFF.getItemIdsArray()) ? 1 : 0) && !isNonZero(this.gauntletManager.needsAnyOf(GauntletCraftable.TIER_3_BOW.getItemIdsArray()) ? 1 : 0)) {
                        // More than 20 seconds remain and shards are still required (0 when absent
                        // from the map), so more exploring is worth it.
                        if (isGreater(this.gauntletManager.getSecondsLeft(), constantTable[3]) && isPositive(this.gauntletManager.getRequiredResources().getOrDefault(GauntletResource.CRYSTAL_SHARD, constantTable[4]))) {
                            this.gauntletManager.setExplorationStage(ExplorationStage.EXTRA_FOOD_EXPLORE);
                            return constantTable[1] != 0;
                        }
                        // With a fish goal of 20 and a deviation of 4 the minimum is 16, so 15
                        // fish counts as below the goal.
                        final boolean belowFishGoal = isGreater(minimumFish, this.gauntletManager.getTotalFish());
                        // A full inventory that holds everything except fish cannot gather more,
                        // so the run goes AFK.
                        if (isZero(Inventory.getFreeSlots()) && isNonZero(this.gauntletManager.hasAllResourcesExceptFor(resource -> isSame(resource, GauntletResource.FISH)) ? 1 : 0)) {
                            this.gauntletManager.setExplorationStage(ExplorationStage.AFK);
                            return constantTable[1] != 0;
                        }
                        // A full inventory missing other resources keeps this stage and returns
                        // false.
                        if (isZero(Inventory.getFreeSlots())) {
                            return constantTable[4] != 0;
                        }
                        if (belowFishGoal && isGreater(this.gauntletManager.getSecondsLeft(), constantTable[3])) {
                            final GauntletMap map = this.gauntletManager.getMap();
                            // Nearest undiscovered room that connects to a non-boss room
                            final Optional<Room> extraFoodRoom = map.getRoomList(room -> isZero(room.isDiscovered() ? 1 : 0)).stream().filter(room -> map.getConnectedRooms(room).stream().anyMatch(connected -> isZero(connected.isBoss() ? 1 : 0))).min(Comparator.comparing(Room::getDistanceToCentre));
                            // Explores for food if a candidate room exists or a resource is still
                            // pending.
                            if (!isZero(extraFoodRoom.isPresent() ? 1 : 0) || isNotNull(this.gauntletManager.getNextResource())) {
                                this.gauntletManager.setExplorationStage(ExplorationStage.EXTRA_FOOD_EXPLORE);
                                return constantTable[1] != 0;
                            }
                        }
                        // Fallback once fish is sufficient, time is short or nothing is left to
                        // explore.
                        this.gauntletManager.setExplorationStage(ExplorationStage.AFK);
                        return constantTable[1] != 0;
                    }
                    this.gauntletManager.setExplorationStage(ExplorationStage.DEMI_BOSS_EXPLORE);
                    return constantTable[1] != 0;
                }
                else {
                    return constantTable[4] != 0;
                }
            }
            case EXTRA_FOOD_EXPLORE: {
                // At 20 seconds or fewer, the run heads to preparation if there is still something
                // to craft or at least 4 fish in the inventory.
                if (isAtMost(this.gauntletManager.getSecondsLeft(), constantTable[3])) {
                    if (!isNonZero(this.hasNoMoreCreation() ? 1 : 0) || isAtLeast(GauntletResource.FISH.getInventoryCount(), constantTable[5])) {
                        this.gauntletManager.setExplorationStage(ExplorationStage.PREPARE_BOSS_FIGHT);
                        return constantTable[1] != 0;
                    }
                }
                // At home with all resources, the run stays only while slots are free and fish are
                // below the minimum. A full inventory or enough fish moves it on.
                if (isNonZero(this.isHome() ? 1 : 0) && !isZero(this.hasAllResources() ? 1 : 0)) {
                    if (isNonZero(Inventory.getFreeSlots())) {
                        if (!isAtMost(minimumFish, this.gauntletManager.getTotalFish())) {
                            break;
                        }
                    }
                    this.gauntletManager.setExplorationStage(ExplorationStage.PREPARE_BOSS_FIGHT);
                    return constantTable[1] != 0;
                }
                return constantTable[4] != 0;
            }
            default:
                break;
        }
        return constantTable[4] != 0;
    }

    // Case number of each stage in run()'s switch, by the stage's ordinal
    static final int[] stageCases;
    private static int[] caseNumbers;

    static {
        initCaseNumbers();
        stageCases = new int[ExplorationStage.values().length];
        l1: {
            l2: {
                try {
                    stageCases[ExplorationStage.FIRST_ROTATION_EXPLORE.ordinal()] = caseNumbers[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (-(0xb ^ 0xf) > 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    stageCases[ExplorationStage.FIRST_ROTATION_CREATE.ordinal()] = caseNumbers[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ("  ".length() < "  ".length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    stageCases[ExplorationStage.DEMI_BOSS_EXPLORE.ordinal()] = caseNumbers[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l5: {
                try {
                    stageCases[ExplorationStage.CREATING_T3_STAFF.ordinal()] = caseNumbers[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if ((76 + 120 - 46 + 20 ^ 101 + 120 - 145 + 99) <= 0) {
                    break l1;
                }
            }
            l6: {
                try {
                    stageCases[ExplorationStage.PREPARE_BOSS_FIGHT.ordinal()] = caseNumbers[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (" ".length() >= "  ".length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    stageCases[ExplorationStage.EXTRA_FOOD_EXPLORE.ordinal()] = caseNumbers[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if ("  ".length() == 0) {}
            }
        }
    }

    private static void initCaseNumbers() {
        caseNumbers = new int[6];
        caseNumbers[0] = " ".length();
        caseNumbers[1] = "  ".length();
        caseNumbers[2] = "   ".length();
        caseNumbers[3] = 0x36 ^ 0x21 ^ (0x9a ^ 0x89);
        caseNumbers[4] = 0x66 ^ 0x63;
        caseNumbers[5] = "   ".length() ^ (0x36 ^ 0x33);
    }
}
