package com.ixnedor.sonoscopio.componentes;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ixnedor.sonoscopio.datos.AlmacenDatosRAM;

/**
 * Graba del microfono (PCM 16 bits, mono, 44100 Hz) en AlmacenDatosRAM.datos desde el indice 0,
 * en un hilo propio, mientras AlmacenDatosRAM.on_capturar sea true y quepan datos.
 */
public class CapturadorSonido implements Runnable {

	private 	int 			frecuenciaMuestreo	= 44100			;
	private 	Thread 			hilo				;

	public CapturadorSonido(Context contexto) {
	}

	public void captura() {
		AlmacenDatosRAM.ultimo_dato = 0;
		hilo = new Thread(this);
		hilo.start();
	}

	/**
	 * Espera a que el hilo termine, asi ultimo_dato ya es el final al volver.
	 */
	public void detener() {
		AlmacenDatosRAM.on_capturar = false;
		if (hilo != null) {
			try {
				hilo.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			hilo = null;
		}
	}

	public void run() {
		int tamano_buffer = AudioRecord.getMinBufferSize(
				frecuenciaMuestreo,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		AudioRecord grabador = new AudioRecord(
				MediaRecorder.AudioSource.MIC,
				frecuenciaMuestreo,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				tamano_buffer);

		grabador.startRecording();
		// tamano_buffer esta en bytes: cada lectura pide la mitad en muestras de 16 bits
		while (AlmacenDatosRAM.on_capturar && AlmacenDatosRAM.ultimo_dato < AlmacenDatosRAM.datos.length) {
			int leidos = grabador.read(AlmacenDatosRAM.datos, AlmacenDatosRAM.ultimo_dato,
					Math.min(tamano_buffer / 2, AlmacenDatosRAM.datos.length - AlmacenDatosRAM.ultimo_dato));
			if (leidos > 0) {
				AlmacenDatosRAM.ultimo_dato += leidos;
			}
		}
		grabador.stop();
		grabador.release();
	}
}
