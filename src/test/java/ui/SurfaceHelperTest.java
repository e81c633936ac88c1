/*
 * Checks SurfaceHelper against Robolectric's Android classes. Image readers must report the
 * expected format, image count and usage. A surface builder gets a name, size, RGBA format and no
 * opaque flag, and a transaction can set its layer and show and hide it. A bottom inset is
 * expected to become the system window inset.
 */
package ui;

import static org.junit.Assert.*;

import android.graphics.Insets;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SurfaceHelperTest {
    /**
     * Format, max images and usage, in that order, for comparison as one list.
     */
    private static List<Number> formatImagesUsage(ImageReader reader) {
        return List.of(reader.getImageFormat(), reader.getMaxImages(), reader.getUsage());
    }

    @Test
    public void imageReaders() {
        assertEquals(List.of(34, 4, 256L), formatImagesUsage(SurfaceHelper.createPrivateReader(8, 4)));
        // The buffered variant differs from the plain private reader only in image count, 6
        // instead of 4.
        assertEquals(List.of(34, 6, 256L), formatImagesUsage(SurfaceHelper.createPrivateReaderBuffered(8, 4)));
        // The RGBA reader is expected to use format 1, 3 images and usage 768.
        assertEquals(List.of(1, 3, 768L), formatImagesUsage(SurfaceHelper.createRgbaReader(8, 4)));
    }

    @Test
    public void overlaySurface() {
        SurfaceControl.Builder builder = SurfaceHelper.newSurfaceBuilder();
        SurfaceHelper.setOverlayName(builder);
        SurfaceHelper.setBufferSize(builder, 8, 4);
        SurfaceHelper.setRgbaFormat(builder);
        SurfaceHelper.makeTransparent(builder);
        SurfaceControl surface = builder.build();
        // The name is checked through toString, the only place the test reads it.
        assertTrue(surface.toString().contains("name=Flutter Overlay Surface"));
        assertEquals(8, surface.getWidth());
        // The builder's format is read by reflection, since the built surface does not expose it.
        assertEquals(1, (int) ReflectionHelpers.getField(builder, "mFormat")); // RGBA_8888
        assertEquals(0, (int) ReflectionHelpers.getField(builder, "mFlags") & 0x400); // not OPAQUE
        SurfaceControl.Transaction trx = SurfaceHelper.newTransaction();
        SurfaceHelper.setOverlayLayer(trx, surface);
        SurfaceHelper.showSurface(trx, surface);
        SurfaceHelper.hideSurface(trx, surface);
        // The layer, show and hide calls take effect only once the transaction is applied.
        trx.apply();
        // A Surface made from the control must be valid.
        assertTrue(SurfaceHelper.createSurface(surface).isValid());
    }

    @Test
    public void bottomInsetsBecomeSystemInsets() {
        WindowInsets.Builder builder = new WindowInsets.Builder();
        SurfaceHelper.setSystemInsets(builder, SurfaceHelper.createBottomInsets(7));
        // Only the bottom side is set, to 7; the other sides stay 0.
        assertEquals(Insets.of(0, 0, 0, 7), builder.build().getSystemWindowInsets());
    }
}
