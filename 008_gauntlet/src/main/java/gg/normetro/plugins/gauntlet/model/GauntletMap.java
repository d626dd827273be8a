package gg.normetro.plugins.gauntlet.model;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import lombok.Getter;

import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;

/**
 * The 7x7 grid of 16x16 rooms around the boss room, which sits at (3, 3).
 */
public class GauntletMap
{
    private static final int SIZE = 7;
    private static final int ROOM_SIZE = 16;
    private static final int BOSS = 3;
    // The ring of rooms around the boss room, in walking order
    private static final int[][] RING = {{2, 2}, {3, 2}, {4, 2}, {4, 3}, {4, 4}, {3, 4}, {2, 4}, {2, 3}};

    /**
     * The rooms by their x and y index.
     */
    @Getter
    private final Room[][] rooms = new Room[SIZE][SIZE];

    @Getter
    private final Room bossRoom;

    @Getter
    private final SpawnRoom spawnRoom;

    // The first rotation: the spawn room, then the ring from the room next to it
    private final List<Room> cycle = new ArrayList<>();

    /**
     * @param playerLocation where the player stands: the spawn room
     * @param bossRoom the room at (3, 3)
     */
    public GauntletMap(WorldPoint playerLocation, Room bossRoom)
    {
        this.bossRoom = bossRoom;
        WorldPoint base = bossRoom.getBase();

        for (int x = 0; x < SIZE; x++)
        {
            for (int y = 0; y < SIZE; y++)
            {
                rooms[x][y] = new Room(base.dx((x - BOSS) * ROOM_SIZE).dy((y - BOSS) * ROOM_SIZE), new Point(x, y));
            }
        }
        rooms[BOSS][BOSS] = bossRoom;

        Point spawnIndices = getRoomFor(playerLocation).getIndices();
        spawnRoom = new SpawnRoom(rooms[spawnIndices.getX()][spawnIndices.getY()].getBase(), spawnIndices);
        // Its nodes may have spawned before the map existed
        spawnRoom.setDiscovered(true);
        rooms[spawnIndices.getX()][spawnIndices.getY()] = spawnRoom;

        int start = 0;
        for (int i = 0; i < RING.length; i++)
        {
            if (distance(spawnIndices, RING[i]) < distance(spawnIndices, RING[start]))
            {
                start = i;
            }
        }
        if (distance(spawnIndices, RING[start]) > 0)
        {
            cycle.add(spawnRoom);
        }
        for (int i = 0; i < RING.length; i++)
        {
            int[] position = RING[(start + i) % RING.length];
            cycle.add(rooms[position[0]][position[1]]);
        }
    }

    private static int distance(Point indices, int[] position)
    {
        return Math.abs(indices.getX() - position[0]) + Math.abs(indices.getY() - position[1]);
    }

    /**
     * @return the room holding the point, or null outside the grid
     */
    public Room getRoomFor(WorldPoint point)
    {
        for (Room[] column : rooms)
        {
            for (Room room : column)
            {
                if (room.containsPoint(point))
                {
                    return room;
                }
            }
        }
        return null;
    }

    public List<Room> getRoomList(Predicate<Room> filter)
    {
        List<Room> list = new ArrayList<>();
        for (Room[] column : rooms)
        {
            for (Room room : column)
            {
                if (filter.test(room))
                {
                    list.add(room);
                }
            }
        }
        return list;
    }

    /**
     * @return the rooms next to the given one, none for null
     */
    public List<Room> getConnectedRooms(Room room)
    {
        List<Room> connected = new ArrayList<>();
        if (room == null)
        {
            return connected;
        }
        int x = room.getMapX();
        int y = room.getMapY();
        int[][] steps = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
        for (int[] step : steps)
        {
            int nx = x + step[0];
            int ny = y + step[1];
            if (nx >= 0 && ny >= 0 && nx < SIZE && ny < SIZE)
            {
                connected.add(rooms[nx][ny]);
            }
        }
        return connected;
    }

    /**
     * @return the first room of the first rotation not yet discovered, or none once it is done
     */
    public Optional<Room> getCycleFirstUnexploredRoom()
    {
        return cycle.stream().filter(room -> !room.isDiscovered()).findFirst();
    }

    /**
     * @return the discovered room before the first undiscovered one of the rotation, or null
     */
    public Room getCycleLastExploredRoom()
    {
        Room last = null;
        for (Room room : cycle)
        {
            if (!room.isDiscovered())
            {
                return last;
            }
            last = room;
        }
        return null;
    }

    /**
     * The shortest way through the grid from the room holding the start to the target, around the
     * boss room.
     *
     * @return the rooms from the target back to the start, both included; empty when there is none
     */
    public List<Room> getPath(WorldPoint from, Room to)
    {
        Room start = getRoomFor(from);
        if (start == null || to == null)
        {
            return Collections.emptyList();
        }

        // Rooms compare by their changing state, so they are keyed by identity
        Map<Room, Room> previous = new IdentityHashMap<>();
        Deque<Room> queue = new ArrayDeque<>();
        previous.put(start, start);
        queue.add(start);
        while (!queue.isEmpty())
        {
            Room room = queue.poll();
            if (room == to)
            {
                List<Room> path = new ArrayList<>();
                for (Room step = to; step != start; step = previous.get(step))
                {
                    path.add(step);
                }
                path.add(start);
                return path;
            }
            for (Room next : getConnectedRooms(room))
            {
                if (next != bossRoom && !previous.containsKey(next))
                {
                    previous.put(next, room);
                    queue.add(next);
                }
            }
        }
        return Collections.emptyList();
    }

    public void clear()
    {
        for (Room[] column : rooms)
        {
            for (Room room : column)
            {
                room.clear();
            }
        }
    }
}
