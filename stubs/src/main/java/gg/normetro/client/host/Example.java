/*
 * Part of the stand-in host: the example. Starts the plugin class named on the command line on a
 * logged-in scene, posts a few game ticks, prints what each tick did, and stops the plugin.
 */
package gg.normetro.client.host;

import gg.normetro.client.plugins.SquirePlugin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayPanel;

public class Example {
    private static final int TICKS = 3;

    public static void main(String[] args) throws ClassNotFoundException {
        Class<? extends SquirePlugin> type = Class.forName(args[0]).asSubclass(SquirePlugin.class);

        Host host = new Host();
        Client client = host.getClient();
        client.setGameState(GameState.LOGGED_IN);
        client.setLocalPlayer(new Player("Example", new WorldPoint(3222, 3218, 0)));
        for (int i = 0; i < 3; i++) {
            client.getInventory().add(new Item(199, "Grimy guam leaf", 1, "Clean"));
        }

        SquirePlugin plugin = host.start(type);
        Graphics2D graphics = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB).createGraphics();

        for (int tick = 1; tick <= TICKS; tick++) {
            List<Interaction> interactions = client.getInteractions();
            int seen = interactions.size();
            host.tick();

            System.out.println("tick " + tick + ", current task: " + plugin.getManager().getCurrentTask());
            interactions.subList(seen, interactions.size()).forEach(i -> System.out.println("  " + i));
            for (Overlay overlay : host.getOverlayManager().getOverlays()) {
                overlay.render(graphics);
                if (overlay instanceof OverlayPanel) {
                    ((OverlayPanel) overlay).getLines().forEach(line -> System.out.println("  | " + line));
                }
            }
        }

        plugin.stop();
        // plugins may leave worker threads behind
        System.exit(0);
    }
}
