/*
 * Hooks loadSprite on the sprite loader and logs each result with non-power-of-two sides. For a
 * whitelisted id with a side under 32, it swaps in a new class_7764 holding a 32x32 copy. The
 * source image is located by reflection and scaled bilinearly through Java2D. A replacement is
 * then built by trying public class_7764 constructors and filling their arguments by type. An
 * exception before the swap leaves the loader's result in place.
 */
package net.meltavo.npotMethod.mixin;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_7764;
import net.minecraft.class_7766;
import net.meltavo.npotMethod.NPotFixer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_7766.class, priority = 100)
public class SpriteLoaderMixin {

    /**
     * Cancellable RETURN injection, so the handler sees the loader's result and can replace it.
     */
    @Inject(method = "loadSprite", at = @At("RETURN"), cancellable = true)
    private static void upscaleSprite(class_2960 resourceLocation, class_3298 resource,
                                      CallbackInfoReturnable<class_7764> cir) {
        class_7764 contents = cir.getReturnValue();
        if (contents == null) {
            return;
        }

        try {
            int width = contents.method_45807();
            int height = contents.method_45815();

            // Logging alone never triggers upscaling. A 24x24 sprite outside the whitelist is
            // logged and then kept as is.
            boolean isWidthNotPowerOfTwo = !isPowerOfTwo(width);
            boolean isHeightNotPowerOfTwo = !isPowerOfTwo(height);

            if (isWidthNotPowerOfTwo || isHeightNotPowerOfTwo) {
                NPotFixer.LOGGER.debug("Found texture with non-power-of-two dimensions: {} ({}x{})",
                    resourceLocation, width, height);
            }

            if (!NPotFixer.UPSCALE_WHITELIST.contains(resourceLocation)) {
                return;
            }

            // Only sprites with both sides at 32 or more are skipped, yet the target is always
            // 32x32. So a 16x64 sprite is widened and also squashed to 32 in height.
            if (width >= 32 && height >= 32) {
                return;
            }

            // Null means no readable image field was found, and the loader's contents stay.
            class_1011 original = getOriginalImage(contents);
            if (original == null) {
                return;
            }

            NPotFixer.LOGGER.debug("Upscaling sprite: {} from {}x{} to 32x32",
                resourceLocation, width, height);

            class_1011 upscaled = upscaleNativeImageBilinear(original, 32, 32);
            // Throws rather than returning null, so a failure ends in the catch below.
            class_7764 newContents = createNewSpriteContents(
                contents, resourceLocation, upscaled);

            // Only reached if every step succeeded; on any exception the loader's own contents are
            // returned unchanged. The replaced contents are closed to free their image.
            cir.setReturnValue(newContents);
            contents.close();
        } catch (Exception e) {
            // Only the message goes to standard error, not the stack trace or LOGGER.
            System.err.println("Failed to upscale sprite: " + resourceLocation + " - " + e.getMessage());
        }
    }

    /**
     * Returns the first class_1011 found, either held directly or as element 0 of a class_1011
     * array. Listed names are tried first, then every declared field; only fields declared on the
     * runtime class itself are seen. Any uncaught reflection error returns null.
     */
    private static class_1011 getOriginalImage(class_7764 contents) {
        try {
            String[] possibleFieldNames = {
                "originalImage", "image", "nativeImage", "texture",
                "byMipLevel", "mipmapImages",
                "f_118364_", "f_244209_"
            };

            for (String fieldName : possibleFieldNames) {
                // Only NoSuchFieldException is caught per name. An access failure from
                // setAccessible or get reaches the outer catch and ends the whole search with
                // null.
                try {
                    Field field = contents.getClass().getDeclaredField(fieldName);
                    field.setAccessible(true);
                    Object value = field.get(contents);

                    if (value instanceof class_1011) {
                        return (class_1011) value;
                    } else if (value instanceof class_1011[]) {
                        class_1011[] images = (class_1011[]) value;
                        // An empty array or a null first element is skipped, and the next name is
                        // tried.
                        if (images.length > 0 && images[0] != null) {
                            return images[0];
                        }
                    }
                } catch (NoSuchFieldException e) {
                    // field not present under this name, try the next one
                }
            }

            // fall back to scanning every declared field
            Field[] fields = contents.getClass().getDeclaredFields();
            // getDeclaredFields has no specified order, so if several fields hold images, which
            // one wins is not fixed.
            for (Field field : fields) {
                field.setAccessible(true);
                Object value = field.get(contents);

                if (value instanceof class_1011) {
                    return (class_1011) value;
                } else if (value instanceof class_1011[]) {
                    class_1011[] images = (class_1011[]) value;
                    if (images.length > 0 && images[0] != null) {
                        return images[0];
                    }
                }
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Public constructors are tried from fewest to most parameters, and the first that builds
     * without throwing is returned. If every one fails, the inner "No suitable constructor"
     * exception is wrapped by the outer catch.
     */
    private static class_7764 createNewSpriteContents(class_7764 original,
                                                      class_2960 id, class_1011 upscaled) {
        try {
            Constructor<?>[] constructors = class_7764.class.getConstructors();
            // Arrays.sort on objects is stable, so constructors with the same parameter count keep
            // getConstructors order.
            Arrays.sort(constructors, (a, b) ->
                Integer.compare(a.getParameterCount(), b.getParameterCount()));

            for (Constructor<?> constructor : constructors) {
                try {
                    Object[] args = new Object[constructor.getParameterCount()];
                    Class<?>[] paramTypes = constructor.getParameterTypes();

                    for (int i = 0; i < paramTypes.length; i++) {
                        if (paramTypes[i] == class_2960.class) {
                            args[i] = id;
                        } else if (paramTypes[i] == class_1011.class) {
                            args[i] = upscaled;
                        } else if (paramTypes[i] == int.class) {
                            // An int at index 0 to 2 gets the width and any later one the height.
                            // With the 32x32 target, every int receives 32.
                            args[i] = (i < 3) ? upscaled.method_4307() : upscaled.method_4323();
                        } else if (paramTypes[i] == boolean.class) {
                            args[i] = false;
                        } else {
                            // Copies the first field of the original whose type is the parameter
                            // type or a subtype, or null if none matches. A constructor that
                            // rejects null throws, and the next one is tried.
                            args[i] = getFieldOfType(original, paramTypes[i]);
                        }
                    }

                    // A constructor-body failure arrives wrapped in InvocationTargetException and
                    // a wrong argument as IllegalArgumentException. Both are swallowed below.
                    return (class_7764) constructor.newInstance(args);
                } catch (Exception e) {
                    // constructor did not accept these arguments, try the next one
                }
            }

            throw new RuntimeException("No suitable constructor found for SpriteContents");
        } catch (Exception e) {
            throw new RuntimeException("Failed to create new SpriteContents", e);
        }
    }

    /**
     * setAccessible runs on each field visited, matching or not, so one inaccessible earlier field
     * ends the search with null.
     */
    private static Object getFieldOfType(Object obj, Class<?> type) {
        try {
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (type.isAssignableFrom(field.getType())) {
                    return field.get(obj);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies into an ARGB BufferedImage, draws it stretched to the new size with bilinear
     * interpolation, and copies the result back. Pixel ints cross unchanged in both directions.
     */
    private static class_1011 upscaleNativeImageBilinear(class_1011 original, int newWidth, int newHeight) throws IOException {
        BufferedImage bufferedOriginal = nativeImageToBufferedImage(original);

        BufferedImage scaledImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = scaledImage.createGraphics();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

            // Passing the target size scales the whole source onto the canvas. A BufferedImage
            // needs no async loading, so a null observer is enough.
            g2d.drawImage(bufferedOriginal, 0, 0, newWidth, newHeight, null);
        } finally {
            g2d.dispose();
        }

        return bufferedImageToNativeImage(scaledImage);
    }

    private static BufferedImage nativeImageToBufferedImage(class_1011 nativeImage) {
        int width = nativeImage.method_4307();
        int height = nativeImage.method_4323();

        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bufferedImage.setRGB(x, y, nativeImage.method_4315(x, y));
            }
        }

        return bufferedImage;
    }

    private static class_1011 bufferedImageToNativeImage(BufferedImage bufferedImage) {
        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();

        // The new image goes to the caller, which wraps it in the replacement contents.
        class_1011 nativeImage = new class_1011(width, height, false);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                nativeImage.method_4305(x, y, bufferedImage.getRGB(x, y));
            }
        }

        return nativeImage;
    }

    /**
     * A power of two has one set bit, so n & (n - 1) clears it to 0. For example, 16 & 15 = 0 is
     * true and 24 & 23 = 16 is false. The n > 0 check excludes 0 and Integer.MIN_VALUE, whose mask
     * would also give 0.
     */
    private static boolean isPowerOfTwo(int n) {
        return (n > 0) && ((n & (n - 1)) == 0);
    }
}
