/*
 * Stand-in of the host's event asking to start or stop a screen recording: not the host's code.
 */
package gg.normetro.client.event;

import lombok.Data;

@Data
public class RecordingChangeRequested {
    private boolean cancelled;
}
