package gg.normetro.plugins.agility.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.data.Course;
import gg.normetro.plugins.agility.data.Obstacle;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Traversing obstacles")
public class TraverseTask extends Task {
    private static int[] intConstants;

    private static final WorldPoint ARDY_STUCK;
    private final AgilityConfig config;

    @Inject
    public TraverseTask(final AgilityConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        final Player local = Players.getLocal();
        if (isNotNull(local) && !isZero(Movement.shouldWalk() ? 1 : 0)) {
            // wait while an animation other than idle or the allowed one is playing
            if (isNotEqual(local.getAnimation(), intConstants[1])) {
                if (isNotEqual(local.getAnimation(), intConstants[2])) {
                    return intConstants[0] != 0;
                }
            }
            if (isZero(Movement.isRunEnabled() ? 1 : 0)) {
                if (isGreater(Movement.getRunEnergy(), intConstants[3])) {
                    Movement.toggleRun();
                }
            }
            Course course;
            if (isNonZero(this.config.progressive() ? 1 : 0)) {
                course = Course.getBest();
            } else {
                course = this.config.course();
            }
            if (isNull(course)) {
                return intConstants[0] != 0;
            }
            Obstacle next = course.getNext();
            if (isNonZero(Players.getLocal().getWorldLocation().equals(ARDY_STUCK) ? 1 : 0)) {
                Movement.walkTo(new WorldPoint(intConstants[4], intConstants[5], intConstants[6]));
                sleep(intConstants[6]);
                return intConstants[0] != 0;
            }
            if (isNull(next)) {
                next = course.getObstacles()[intConstants[0]];
                if (!isNotNull(next) || isZero(Movement.shouldWalk() ? 1 : 0)) {
                    return intConstants[0] != 0;
                }
            }
            final TileObject object = next.getObject();
            if (!isNotNull(object)) {
                return intConstants[0] != 0;
            }
            object.interact(next.getAction());
            return intConstants[7] != 0;
        } else {
            return intConstants[0] != 0;
        }
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    private static boolean isZero(final int value) {
        return value == 0;
    }

    private static boolean isGreater(final int first, final int second) {
        return first > second;
    }

    private static boolean isNotEqual(final int first, final int second) {
        return first != second;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    private static void initIntConstants() {
        intConstants = new int[10];
        intConstants[0] = 0;
        intConstants[1] = -1;
        intConstants[2] = 713;
        intConstants[3] = 10;
        intConstants[4] = 2656;
        intConstants[5] = 3296;
        intConstants[6] = 3;
        intConstants[7] = 1;
        intConstants[8] = 2654;
        intConstants[9] = 3299;
    }

    static {
        initIntConstants();
        ARDY_STUCK = new WorldPoint(intConstants[8], intConstants[9], intConstants[6]);
    }
}
