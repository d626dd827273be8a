package agility.course;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;

import java.util.Arrays;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Traversing obstacles")
public class TraverseObstaclesTask extends Task {
    private static final WorldPoint stuckTile = new WorldPoint(2654, 3299, 3);
    private final AgilityConfig config;

    @Inject
    public TraverseObstaclesTask(AgilityConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        Player local = Players.getLocal();

        if (local == null){
            return false;
        }

        //we can walk but we aren't already moving
        if ((Movement.shouldWalk() ? 0x1 : 0x0) != 0 && !((Players.getLocal().isMoving() ? 0x1 : 0x0) != 0)) {

            //if run disabled and there is enough energy, enable run
            if (!Movement.isRunEnabled()
                    && Movement.getRunEnergy() > 10) {
                Movement.toggleRun();
            }

            //check local player animation to make sure it's not already started
            if (local.getAnimation() != -1 &&
                    local.getAnimation() != 713) {
                return false;
            }

            //progressive vs custom setting
            AgilityCourse course = (config.progressive() ? 0x1 : 0x0) != 0 ? AgilityCourse.getProgressiveCourse() : config.course();
            if (course == null) {
                return false;
            }

            ObstacleTarget target = course.getNextObstacle();
            //if standing on this tile, walk to a fixed nearby point first
            if ((Players.getLocal().getWorldLocation().equals(stuckTile) ? 0x1 : 0x0) != 0) {
                Movement.walkTo(new WorldPoint(2656, 3296, 3));
                sleep(3);
                return false;
            }

            //if target is null, fall back to the first obstacle in the course
            if (target == null) {
                target = course.getObstacles()[0];

                //if there's no first obstacle or we can't walk, return
                if (target == null || !Movement.shouldWalk()) {
                    return false;
                }
            }

            TileObject object = target.findNearest();
            //interact with the obstacle if it was found
            if (object != null) {
                object.interact(target.getAction());
                return true;
            }

            //if no obstacle of the course is within 16 tiles, walk to the first obstacle
            if (Arrays.stream(course.getObstacles())
                    .noneMatch(obstacle -> obstacle.distanceTo(Players.getLocal()) <= 16)) {
                Movement.walkTo(course.getObstacles()[0].getWorldLocation());
                return true;
            }
            return false;
        }

        return false;
    }
}
