/*
 * Stand-in of the game client: not the client's code.
 * An in-memory game state that tests and the example set up; interactions are recorded, not sent.
 */
package net.runelite.api;

import gg.normetro.client.host.Interaction;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
public class Client {
    public static final int INVENTORY_SIZE = 28;

    @Setter
    private GameState gameState = GameState.LOGIN_SCREEN;
    private int tickCount;
    private final List<Item> inventory = new ArrayList<>();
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
}
