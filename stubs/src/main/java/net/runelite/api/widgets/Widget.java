/*
 * Stand-in of an interface widget: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api.widgets;

import lombok.Getter;

import net.unethicalite.client.Static;

@Getter
public class Widget {
    private final int groupId;
    private final int childId;
    private final String text;

    public Widget(int groupId, int childId, String text) {
        this.groupId = groupId;
        this.childId = childId;
        this.text = text;
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }

    @Override
    public String toString() {
        return "widget " + groupId + "." + childId;
    }
}
