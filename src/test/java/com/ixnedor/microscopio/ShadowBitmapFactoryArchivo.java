// Test stand-in for a host limit: under Robolectric on Java 17, BitmapFactory.decodeFile closes its
// file through an interceptor that needs java.io opened to it (--add-opens java.base/java.io), which
// the build does not pass. This shadow decodes the same file through a plain stream; the rest of
// BitmapFactory stays Robolectric's native one.
package com.ixnedor.microscopio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(value = BitmapFactory.class, minSdk = 26, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class ShadowBitmapFactoryArchivo extends ShadowNativeBitmapFactory {

    @Implementation
    protected static Bitmap decodeFile(String ruta, BitmapFactory.Options opciones) {
        try (InputStream entrada = new FileInputStream(ruta)) {
            return BitmapFactory.decodeStream(entrada, null, opciones);
        } catch (IOException e) {
            return null;
        }
    }
}
