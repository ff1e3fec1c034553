// Stand-in for the game's resource: a sprite's PNG bytes and its animation metadata.
package net.minecraft;

public record class_3298(byte[] png, class_1079 metadata) {
}
