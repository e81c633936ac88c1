/*
 * Wraps Android graphics and window APIs in small static calls. These calls create SurfaceControl
 * builders and transactions, set up an overlay surface, build ImageReaders that hold GPU-usable
 * buffers, and set window insets. Builder methods change the builder they are given, and
 * transaction methods only queue a change, so the caller still has to build the surface or apply
 * the transaction.
 */
package ui;

import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class SurfaceHelper {
    public static ImageReader createPrivateReader(int width, int height) {
        // PRIVATE format lets only the GPU sample the buffers, so the CPU cannot read them; at
        // most 4 images can be acquired at once.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void makeTransparent(SurfaceControl.Builder builder) {
        // A non-opaque surface makes the compositor blend it with whatever lies beneath instead of
        // treating it as covering that area.
        builder.setOpaque(false);
    }

    public static void showSurface(SurfaceControl.Transaction trx, SurfaceControl surface) {
        // Only queues the change; it shows nothing until the transaction is applied.
        trx.setVisibility(surface, true);
    }

    public static Insets createBottomInsets(int b) {
        // Only the bottom edge gets a value, so a call with 48 gives insets of 0, 0, 0 and 48.
        return Insets.of(0, 0, 0, b);
    }

    public static ImageReader createRgbaReader(int width, int height) {
        // The buffers can be both rendered into and sampled as textures, with at most 3 images
        // held at once.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3, HardwareBuffer.USAGE_GPU_COLOR_OUTPUT | HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static Surface createSurface(SurfaceControl surface) {
        return new Surface(surface);
    }

    public static SurfaceControl.Builder newSurfaceBuilder() {
        return new SurfaceControl.Builder();
    }

    public static SurfaceControl.Transaction newTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static ImageReader createPrivateReaderBuffered(int width, int height) {
        // Same setup as createPrivateReader but with 6 images, so more frames can be in flight
        // before the producer has to wait.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 6, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void setRgbaFormat(SurfaceControl.Builder builder) {
        builder.setFormat(PixelFormat.RGBA_8888);
    }

    public static void setBufferSize(SurfaceControl.Builder builder, int width, int height) {
        builder.setBufferSize(width, height);
    }

    public static void hideSurface(SurfaceControl.Transaction trx, SurfaceControl surface) {
        trx.setVisibility(surface, false);
    }

    public static void setSystemInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setOverlayName(SurfaceControl.Builder builder) {
        // A fixed debug name that identifies this surface in system surface dumps.
        builder.setName("Flutter Overlay Surface");
    }

    public static void setOverlayLayer(SurfaceControl.Transaction trx, SurfaceControl surface) {
        // Layer 1000 sorts this surface above sibling surfaces that have lower layer values.
        trx.setLayer(surface, 1000);
    }

    public static void init() {
    }
}
