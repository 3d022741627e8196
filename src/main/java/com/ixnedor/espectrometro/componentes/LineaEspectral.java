/*
 * Maps a wavelength in nanometres to an opaque RGB colour, using linear ramps between fixed band
 * edges from 380 to 780 and black outside that range.
 */
package com.ixnedor.espectrometro.componentes;

import android.graphics.Color;

public class LineaEspectral {

    // Retorna un entero (rojo, verde, azul) a partir de una longitud de onda
    public int setColor(float longitud_de_onda) {
        float rojo = 0;
        float verde = 0;
        float azul = 0;
        // extremos de cada bloque de banda de color
        final float extremos[] = {380, 420, 440, 490, 510, 580, 645, 700, 780};
        // Case 1 reads entry 0 and case 8 reads entry 7, where shade plus scaled brightness gives
        // a dimming factor that runs from 0.3 at the outer edge to 1.0 at the inner edge.
        final float factor_sombra[] = {0.3f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.3f};
        final float factor_brillo[] = {0.7f, 0.3f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f};

        // Picks the first edge not below the wavelength: 380 or less gives sector 0 and black,
        // above 780 keeps the default 9 and black.
        int sector_espectro = extremos.length;
        for (int i = 0; i < extremos.length; i++) {
            if (longitud_de_onda <= extremos[i]) {
                sector_espectro = i;
                break;
            }
        }

        switch (sector_espectro) {
            case 0: {
                rojo = 0;
                verde = 0;
                azul = 0;
                break;
            }
            // At 400 the wavelength falls in sector 1: red is (440-400)/60*255 = 170 and the
            // factor is 0.3+0.7*20/40 = 0.65, which gives rgb(110, 0, 165) after truncation.
            case 1: {
                rojo = (440 - longitud_de_onda) / (440 - 380) * 255;
                verde = 0;
                azul = 255;
                float s = factor_sombra[sector_espectro - 1];
                float b = factor_brillo[sector_espectro - 1];
                float factor = s + b * (longitud_de_onda - 380) / (420 - 380);
                rojo *= factor;
                verde *= factor;
                azul *= factor;
                break;
            }
            // This is the same red ramp as sector 1 without the dimming, so red falls from 85 at
            // 420 to 0 at 440 while blue stays at 255.
            case 2: {
                rojo = (440 - longitud_de_onda) / (440 - 380) * 255;
                verde = 0;
                azul = 255;
                break;
            }
            // Sectors 3 to 6 each ramp one channel linearly across their band: green rises over
            // 440–490, blue falls over 490–510, red rises over 510–580, and green falls over
            // 580–645.
            case 3: {
                rojo = 0;
                verde = (longitud_de_onda - 440) / (490 - 440) * 255;
                azul = 255;
                break;
            }
            case 4: {
                rojo = 0;
                verde = 255;
                azul = (510 - longitud_de_onda) / (510 - 490) * 255;
                break;
            }
            case 5: {
                rojo = (longitud_de_onda - 510) / (580 - 510) * 255;
                verde = 255;
                azul = 0;
                break;
            }
            case 6: {
                rojo = 255;
                verde = (645 - longitud_de_onda) / (645 - 580) * 255;
                azul = 0;
                break;
            }
            case 7: {
                rojo = 255;
                verde = 0;
                azul = 0;
                break;
            }
            case 8: {
                rojo = 255;
                verde = 0;
                azul = 0;
                double s = factor_sombra[sector_espectro - 1];
                double b = factor_brillo[sector_espectro - 1];
                // The factor falls from 1.0 just above 700 to 0.3 at 780; at 740 it is 0.65, which
                // makes red 165.
                double factor = s + b * (extremos[sector_espectro] - (double) longitud_de_onda) / (extremos[sector_espectro] - extremos[sector_espectro - 1]);
                rojo *= factor;
                verde *= factor;
                azul *= factor;
                break;
            }
            case 9: {
                rojo = 0;
                verde = 0;
                azul = 0;
                break;
            }
        }

        // Within 380–780 every channel stays in 0–255, and the int casts drop the fractions.
        return Color.rgb((int) rojo, (int) verde, (int) azul);
    }
}
