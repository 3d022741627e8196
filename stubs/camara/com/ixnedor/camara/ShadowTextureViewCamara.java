// Camera stand-in for tests: the camera is a host device that Robolectric lacks (TextureView has
// no surface there and getBitmap() is null). This shadow of TextureView reports its surface as
// available once the view is attached, and returns the frame that the run supplies.
package com.ixnedor.camara;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

@Implements(TextureView.class)
public class ShadowTextureViewCamara extends ShadowView {

    /** The frame the camera shows; the run sets it. */
    public static Bitmap cuadro;

    @RealObject
    private TextureView vista;
    private TextureView.SurfaceTextureListener oyente;
    private SurfaceTexture superficie;

    @Implementation
    protected void setSurfaceTextureListener(TextureView.SurfaceTextureListener oyente) {
        this.oyente = oyente;
    }

    @Implementation
    protected boolean isAvailable() {
        return superficie != null;
    }

    @Implementation
    protected void onAttachedToWindow() {
        if (superficie == null && oyente != null) {
            superficie = new SurfaceTexture(0);
            oyente.onSurfaceTextureAvailable(superficie, vista.getWidth(), vista.getHeight());
        }
    }

    @Implementation
    protected Bitmap getBitmap() {
        return cuadro == null ? null : cuadro.copy(Bitmap.Config.ARGB_8888, true);
    }
}
