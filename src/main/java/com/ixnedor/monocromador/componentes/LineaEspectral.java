/*
 * Turns a wavelength in nanometres into a display color using straight-line ramps between fixed
 * band edges, and dims the color toward both ends of the visible range. setColor returns the
 * packed color. It also writes the truncated R, G and B and their HSV values into static fields of
 * AlmacenDatosRAM, so the last call decides what other readers of those fields see.
 */
package com.ixnedor.monocromador.componentes;

import android.graphics.Color;

import com.ixnedor.monocromador.datos.AlmacenDatosRAM;

public class LineaEspectral
{



    public int setColor(float longitud_onda)
    {
        float R = 0.0f;
        float G = 0.0f;
        float B = 0.0f;


        // Consecutive band edges bound the ramps below. Any input at or below 380 nm falls in
        // sector 0, which is black.
        float[] banda = {380f, 420f, 440f, 490f, 510f, 580f, 645f, 700f, 780f};



        // Index of the first band edge at or above the wavelength; anything above 780 stays in
        // sector 9, black.
        int sector_espectro = banda.length;
        for (int i = 0; i < banda.length; i++)
        {
            if (longitud_onda <= banda[i])
            {
                sector_espectro = i;
                break;
            }
        }

        double factor = 1.0;
        switch (sector_espectro)
        {
            case 0:
                R = 0.0f;
                G = 0.0f;
                B = 0.0f;
                break;
            // Red falls from 255 at 380 nm to 0 at 440 nm across sectors 1 and 2, while factor
            // rises from 0.3 at 380 nm to 1.0 at 420 nm. At 400 nm, R = 40/60*255 = 170 and factor
            // = 20*0.7/40+0.3 = 0.65, which gives R 110 and B 165 after truncation.
            case 1:
                R = (banda[2] - longitud_onda) / (banda[2] - banda[0]) * 255.0f;
                G = 0;
                B = 255f;
                factor = (longitud_onda - banda[0]) * 0.7f / (banda[1] - banda[0]) + 0.3f;
                R *= factor;
                G *= factor;
                B *= factor;
                break;
            case 2:
                R = (banda[2] - longitud_onda) / (banda[2] - banda[0]) * 255.0f;
                G = 0;
                B = 255f;
                break;
            case 3:
                R = 0.0f;
                G = ((longitud_onda - banda[2]) / (banda[3] - banda[2])) * 255.0f;
                B = 255f;
                break;
            case 4:
                R = 0.0f;
                G = 255f;
                B = ((banda[4] - longitud_onda) / (banda[4] - banda[3])) * 255.0f;
                break;
            case 5:
                R = (longitud_onda - banda[4]) / (banda[5] - banda[4]) * 255.0f;
                G = 255f;
                B = 0;
                break;
            case 6:
                R = 255;
                G = (banda[6] - longitud_onda) / (banda[6] - banda[5]) * 255f;
                B = 0;
                break;
            case 7:
                R = 255f;
                G = 0;
                B = 0;
                break;
            // Full red is dimmed by a factor that falls from 1.0 at 700 nm to 0.3 at 780 nm. At
            // 740 nm the factor is 0.65, so R ends as 165.
            case 8:
                R = 255.0f;
                G = 0f;
                B = 0f;
                factor = 0.3f + 0.7f * ((double) banda[8] - longitud_onda)
                        / (banda[8] - banda[7]);
                R *= factor;
                G *= factor;
                B *= factor;
                break;
            case 9:
                R = 0f;
                G = 0f;
                B = 0f;
                break;
        }

        // The casts truncate toward zero. The shared store, the HSV conversion and the returned
        // color all use the same truncated values, so they agree.
        AlmacenDatosRAM.rojo = (int) R;
        AlmacenDatosRAM.verde = (int) G;
        AlmacenDatosRAM.azul = (int) B;

        float[] hsv = new float[3];
        // Android fills hsv with the hue in degrees from 0 to 360, and with saturation and value
        // from 0 to 1.
        Color.RGBToHSV((int) R, (int) G, (int) B, hsv);

        AlmacenDatosRAM.h = hsv[0];
        AlmacenDatosRAM.s = hsv[1];
        AlmacenDatosRAM.v = hsv[2];

        return Color.rgb((int) R, (int) G, (int) B);
    }

}
