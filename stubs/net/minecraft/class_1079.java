// Stand-in for the game's animation metadata; the mod only hands it on.
package net.minecraft;

public class class_1079 {
}
