// Stand-in for Paper's Location: the stand-in host keeps no positions.
package org.bukkit;

public class Location {
}
