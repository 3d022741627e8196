/*
 * Picks the app's folder by Android version and creates it, then names the file after the current
 * time to the second. It writes a 44-byte header of RIFF, fmt and data chunks, followed by each
 * sample up to ultimo_dato. The header sizes are computed from ultimo_dato, so that count must be
 * final before the call, for example after the capture thread has been stopped.
 */
package com.ixnedor.sonoscopio.componentes;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ixnedor.sonoscopio.datos.AlmacenDatosRAM;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Guarda datos[0..ultimo_dato) como archivo WAV (RIFF, PCM 16 bits, mono, 44100 Hz) con nombre de
 * fecha y hora en la carpeta del sonoscopio.
 */
public class GuardarArchivoTipoWav {

    private int frecuenciaMuestreo = 44100;
    private Context contexto;

    public GuardarArchivoTipoWav(Context contexto) {
        this.contexto = contexto;
    }

    public void guardarWav() {
        // la misma carpeta que crea el menu principal
        File directorio;
        // Below Android 10 (Q) the folder is on shared external storage; from Q on it is under the
        // app-specific external files directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            directorio = new File(Environment.getExternalStorageDirectory(), "iot_physics_sensor/sonoscopio");
        } else {
            directorio = new File(contexto.getExternalFilesDir(null), "iot_physics_sensor/sonoscopio");
        }
        directorio.mkdirs();

        // Two saves within the same second get the same name, so the later one replaces the
        // earlier file.
        String fecha_hora = new SimpleDateFormat("yy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        File archivo = new File(directorio, "sonido_" + fecha_hora + ".wav");
        // Each sample takes two bytes, so one second of 44100 samples gives 88200 data bytes.
        int bytes_datos = AlmacenDatosRAM.ultimo_dato * 2;
        try (DataOutputStream salida = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(archivo)))) {
            salida.writeBytes("RIFF");
            // DataOutputStream writes big-endian, so every number is swapped to WAV's
            // little-endian order. The RIFF size counts all that follows it: 4 bytes of WAVE, 24
            // of the fmt chunk and 8 of the data header, 36 in all, plus the samples.
            salida.writeInt(Integer.reverseBytes(36 + bytes_datos));
            salida.writeBytes("WAVE");
            salida.writeBytes("fmt ");
            salida.writeInt(Integer.reverseBytes(16));                      // tamano del bloque fmt
            salida.writeShort(Short.reverseBytes((short) 1));              // PCM
            salida.writeShort(Short.reverseBytes((short) 1));              // mono
            salida.writeInt(Integer.reverseBytes(frecuenciaMuestreo));
            salida.writeInt(Integer.reverseBytes(frecuenciaMuestreo * 2)); // bytes por segundo
            salida.writeShort(Short.reverseBytes((short) 2));              // bytes por muestra
            salida.writeShort(Short.reverseBytes((short) 16));             // bits por muestra
            salida.writeBytes("data");
            salida.writeInt(Integer.reverseBytes(bytes_datos));
            for (int i = 0; i < AlmacenDatosRAM.ultimo_dato; i++) {
                salida.writeShort(Short.reverseBytes(AlmacenDatosRAM.datos[i]));
            }
        } catch (IOException e) {
            // An error is printed and is not passed on to the caller.
            e.printStackTrace();
        }
    }
}
