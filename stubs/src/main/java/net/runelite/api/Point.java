/*
 * Stand-in of the client's 2D point: not the client's code.
 */
package net.runelite.api;

import lombok.Value;

@Value
public class Point {
    int x;
    int y;
}
