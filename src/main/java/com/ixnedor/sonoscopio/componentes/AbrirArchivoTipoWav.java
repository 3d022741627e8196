/*
 * Finds the data chunk of a RIFF WAV file and copies its 16-bit samples into the shared store. The
 * path must be set in AlmacenDatosRAM.path before the call. Samples past the length of datos are
 * left unread.
 */
package com.ixnedor.sonoscopio.componentes;

import com.ixnedor.sonoscopio.datos.AlmacenDatosRAM;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Lee las muestras de 16 bits del archivo WAV de AlmacenDatosRAM.path en datos y ultimo_dato.
 */
public class AbrirArchivoTipoWav {

    public void abrirWav() {
        try (DataInputStream entrada = new DataInputStream(new BufferedInputStream(new FileInputStream(AlmacenDatosRAM.path)))) {
            byte[] nombre = new byte[4];
            entrada.skipBytes(12);                       // "RIFF", tamano, "WAVE"
            // salta los bloques hasta el de datos
            entrada.readFully(nombre);
            // Chunk sizes are little-endian, while DataInputStream reads big-endian, hence the
            // byte swap.
            int tamano = Integer.reverseBytes(entrada.readInt());
            while (!new String(nombre, "US-ASCII").equals("data")) {
                // An odd-sized chunk is followed by one pad byte, so a size of 5 skips 6 bytes.
                entrada.skipBytes(tamano + (tamano & 1));
                entrada.readFully(nombre);
                tamano = Integer.reverseBytes(entrada.readInt());
            }
            int cantidad = Math.min(tamano / 2, AlmacenDatosRAM.datos.length);
            for (int i = 0; i < cantidad; i++) {
                AlmacenDatosRAM.datos[i] = Short.reverseBytes(entrada.readShort());
            }
            AlmacenDatosRAM.ultimo_dato = cantidad;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
