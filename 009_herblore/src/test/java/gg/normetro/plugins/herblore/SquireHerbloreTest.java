package gg.normetro.plugins.herblore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.host.Host;
import gg.normetro.client.host.Interaction;
import gg.normetro.plugins.herblore.model.Herb;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Item;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SquireHerbloreTest {
    private final Host host = new Host();
    private final Client client = host.getClient();

    @BeforeEach
    void logIn() {
        client.setGameState(GameState.LOGGED_IN);
        host.getConfigManager().setConfiguration("herb", Herb.RANARR_WEED);
    }

    @Test
    void cleansAsManyGrimyHerbsOfTheConfiguredKindAsPerTickAllows() {
        Item guam = add(199, "Grimy guam leaf");
        Item first = add(207, "Grimy ranarr weed");
        Item second = add(207, "Grimy ranarr weed");
        Item third = add(207, "Grimy ranarr weed");
        host.getConfigManager().setConfiguration("perTick", 2);
        SquireHerblore plugin = host.start(SquireHerblore.class);

        host.tick();

        assertEquals(List.of(first, second), interacted());
        assertEquals("Cleaning herbs", plugin.getManager().getCurrentTask());

        client.getInteractions().clear();
        host.getConfigManager().setConfiguration("perTick", 5);
        host.tick();

        assertEquals(List.of(first, second, third), interacted());
        assertTrue(client.getInteractions().stream().allMatch(i -> i.getTarget() != guam && "".equals(i.getOption())));
    }

    @Test
    void doesNothingWithoutGrimyHerbsOfTheConfiguredKind() {
        add(199, "Grimy guam leaf");
        SquireHerblore plugin = host.start(SquireHerblore.class);

        host.tick();

        assertTrue(client.getInteractions().isEmpty());
        assertNull(plugin.getManager().getCurrentTask());
    }

    private Item add(int id, String name) {
        Item item = new Item(id, name, 1, "Clean");
        client.getInventory().add(item);
        return item;
    }

    private List<Object> interacted() {
        return client.getInteractions().stream().map(Interaction::getTarget).collect(Collectors.toList());
    }
}
