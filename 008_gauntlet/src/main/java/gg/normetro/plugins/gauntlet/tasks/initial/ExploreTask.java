/*
 * Moves the player through the maze during the first exploration rotation. When the player is
 * idle, it takes the cycle's first unexplored room as the goal. While no discovered room yet holds
 * the required demi-boss, it switches instead to an undiscovered neighbour of the last explored
 * room that could hold one. It then clicks the node object inside the last explored room that lies
 * closest to the goal room's centre. It returns false while waiting or when rooms are missing, and
 * true otherwise, even if no node was found.
 */
package gg.normetro.plugins.gauntlet.tasks.initial;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDescriptor(
        name = "Exploring the gauntlet",
        priority = 1
)
public class ExploreTask extends StagedTask {

    static {
        // initConstants runs first because initStrings sizes and indexes its array with those
        // values.
        initConstants();
        initStrings();
    }
private static int[] constants;
private static String[] strings;

    /**
     * Reverses a Base64 and repeating-key XOR encoding: character i is XORed with key character i
     * modulo the key length.
     */
    private static String decodeXor(String input, String key) {
            input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            StringBuilder output = new StringBuilder();
            char[] keyChars = key.toCharArray();
            int i = 0;
            for (char c : input.toCharArray()) {
                output.append((char) (c ^ keyChars[i % keyChars.length]));
                i++;
            }
    
    
            return String.valueOf(output);
    }

    @Inject
    public ExploreTask(GauntletManager gauntletManager)
    {
        super(gauntletManager,
                ExplorationStage.FIRST_ROTATION_EXPLORE);
    }

    @Override
    public boolean execute()
    {
        Player me = Players.getLocal();
        GauntletMap gauntletMap = gauntletManager.getMap();

        // Wait for the player to stop moving and be idle before making an action
        if (!isNotNull(me) || !(areBothPopulated(isNotNull(gauntletMap), isZero(me.isMoving() ? 1 : 0)))
                || isNotNull(me.getInteracting())) {
            return constants[1] != 0;
        }
        Optional<Room> cycleFirstUnexploredRoom = gauntletMap.getCycleFirstUnexploredRoom();
        if (cycleFirstUnexploredRoom.isEmpty()) {
            return constants[1] != 0;
        }

        Room cycleLast = gauntletMap.getCycleLastExploredRoom();
        if (!isNotNull(cycleLast)) {
            return constants[1] != 0;
        }
        // Candidates are rooms connected to the last explored room that are still undiscovered and
        // could contain a demi-boss; findFirst keeps the first one in the order getConnectedRooms
        // returns.
        Optional<Room> nextConnectedRoom = gauntletMap.getConnectedRooms(cycleLast).stream()
                        .filter(r -> {
                            int match = areBothPopulated(isZero(r.isDiscovered() ?
                                    1 :
                                    0), r.couldContainDemiBoss()) ? constants[0] : constants[1];
                            return match != 0;
                        })
                        .findFirst();

        GauntletDemiBoss requiredDemiBoss = gauntletManager.getRequiredDemiBoss();
        Room targetRoom = cycleFirstUnexploredRoom.get();
        // True when no discovered room holds the required demi-boss; demi-bosses are compared by
        // reference with ==.
        boolean requiredBossUnknown = gauntletMap.getRoomList(r -> {
            int match = areBothPopulated(isNonZero(r.isDiscovered() ?
                    1 :
                    0), isSame(r.getDemiBoss(), requiredDemiBoss)) ?
                    constants[0] :
                    constants[1];
            return match != 0;
        }).isEmpty();
        // For example, while the required demi-boss is still unseen and a neighbour qualifies,
        // that neighbour replaces the cycle's first unexplored room as the goal; once the boss has
        // been found, the cycle order applies again.
        if (areBothPopulated(requiredBossUnknown, nextConnectedRoom.isPresent())) {
            targetRoom = nextConnectedRoom.get();
        }

        WorldArea targetArea = targetRoom.getWorldArea();

        // Both distances are cast to int, so objects at the same whole-number distance compare
        // equal and fall through to the next comparator.
        Comparator<TileObject> distComp = Comparator.comparingInt(to -> (int) to.getWorldLocation()
                .distanceToHypotenuse(me.getWorldLocation()));
        Comparator<TileObject> centerComp = Comparator.comparingInt(to ->
                (int) targetArea
                        .getCenter()
                        .distanceToHypotenuse(to.getWorldLocation()));
        // Only node objects inside the last explored room qualify; the one nearest the target
        // room's centre wins, and ties are broken by distance to the player.
        Optional<TileObject> nodeToTravel = TileObjects
                .getAll(GauntletConstants.NODE_GAME_OBJECT_IDS).stream()
                .filter(to -> cycleLast.containsPoint(to.getWorldLocation()))
                .min(centerComp.thenComparing(distComp));

        nodeToTravel
                .ifPresent(tileObject -> tileObject.interact(strings[constants[1]]));

        return constants[0] != 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isNotNull(Object me) {
        return me != null;
    }

    private static boolean isSame(Object a1, Object a2) {
        return a1 == a2;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean areBothPopulated(boolean b, boolean b1) {
        return b && b1;
    }
    /**
     * Holds one entry, the verb used on the chosen node object.
     */
    private static void initStrings() {
        strings = new String[constants[0]];
        strings[constants[1]] = decodeXor("", "");
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = 1;
        constants[1] = 0;
    }
}
