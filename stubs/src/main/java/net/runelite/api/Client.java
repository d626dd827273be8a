/*
 * Stand-in of the game client: not the client's code.
 * An in-memory game state that tests and the example set up; interactions are recorded, not sent.
 */
package net.runelite.api;

import gg.normetro.client.host.Interaction;

import java.awt.Canvas;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

@Getter
@Setter
public class Client {
    public static final int INVENTORY_SIZE = 28;

    private GameState gameState = GameState.LOGIN_SCREEN;
    private int tickCount;
    private Player localPlayer;
    /**
     * South-west corner of the loaded scene.
     */
    private int baseX;
    private int baseY;
    private WorldPoint destination;
    private int runEnergy = 100;
    private boolean runEnabled;
    private boolean staminaBoosted;
    private SpellBook spellBook = SpellBook.STANDARD;
    private World world;
    private boolean shopOpen;
    private boolean productionOpen;
    private boolean hopperOpen;
    private boolean depositBoxOpen;
    private Tab openTab;
    private int totalLevel;
    private int keyboardIdleTicks;
    private int mouseIdleTicks;
    private boolean showMouseCross;
    private final Canvas canvas = new Canvas();

    /**
     * Players other than the local one.
     */
    private final List<Player> players = new ArrayList<>();
    private final List<NPC> npcs = new ArrayList<>();
    private final List<TileObject> objects = new ArrayList<>();
    private final List<TileItem> groundItems = new ArrayList<>();
    /**
     * Tiles that cannot be walked on or reached.
     */
    private final Set<WorldPoint> blocked = new HashSet<>();
    private final List<Item> inventory = new ArrayList<>();
    private final List<World> worlds = new ArrayList<>();
    private final Map<Integer, Integer> shopStock = new HashMap<>();
    private final Map<EquipmentInventorySlot, Item> equipment = new EnumMap<>(EquipmentInventorySlot.class);
    private final Set<Prayer> prayers = EnumSet.noneOf(Prayer.class);
    private final Map<Integer, Integer> varbits = new HashMap<>();
    private final Map<Integer, Widget> widgets = new HashMap<>();
    private final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
    private final Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);
    private final Map<Skill, Integer> experience = new EnumMap<>(Skill.class);
    private final List<Interaction> interactions = new ArrayList<>();

    public void record(String what, Object target, Object option) {
        interactions.add(new Interaction(what, target, option));
    }

    /**
     * Advances the game by one tick; the host then posts the tick event.
     */
    public void tick() {
        tickCount++;
    }

    /**
     * @return the inventory's container while logged in, else null
     */
    public ItemContainer getItemContainer(InventoryID id) {
        return gameState == GameState.LOGGED_IN ? new ItemContainer() : null;
    }

    public int getVarbitValue(int id) {
        return varbits.getOrDefault(id, 0);
    }

    public int getRealSkillLevel(Skill skill) {
        return levels.getOrDefault(skill, 1);
    }

    public int getBoostedSkillLevel(Skill skill) {
        return boostedLevels.getOrDefault(skill, getRealSkillLevel(skill));
    }

    public int getSkillExperience(Skill skill) {
        return experience.getOrDefault(skill, 0);
    }

    /**
     * Sets the real level of a skill; its boosted level follows unless set apart.
     */
    public void setSkill(Skill skill, int level) {
        levels.put(skill, level);
    }

    public Widget getWidget(int groupId, int childId) {
        return widgets.get(groupId << 16 | childId);
    }

    public void addWidget(Widget widget) {
        widgets.put(widget.getGroupId() << 16 | widget.getChildId(), widget);
    }
}
