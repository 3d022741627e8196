// Loudspeaker stand-in for the generator's tests: Robolectric's ShadowAudioTrack, also keeping the
// 16-bit samples written with write(short[]).
package com.ixnedor.generador;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test stand-in: Robolectric's ShadowAudioTrack, which also keeps the 16-bit samples written with
 * write(short[]) (the stock shadow sees only byte writes). Keeps the first buffer and its track,
 * counts every write.
 */
@Implements(AudioTrack.class)
public class ShadowAudioTrackMuestras extends ShadowAudioTrack {

    static volatile short[] primeras;
    static final AtomicInteger escrituras = new AtomicInteger();
    static volatile AudioTrack pista;

    @RealObject
    private AudioTrack esta;

    @Implementation
    protected int native_write_short(short[] datos, int desde, int cuantos, int formato, boolean bloqueante) {
        if (escrituras.getAndIncrement() == 0) {
            pista = esta;
            primeras = Arrays.copyOfRange(datos, desde, desde + cuantos);
        }
        return cuantos;
    }
}
