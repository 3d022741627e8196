package com.ixnedor.generador.componentes;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixnedor.generador.datos.AlmacenDatosRAM;

//_______________________________    _______________________________      ___________________________________________________ 
//__________________________                   ___________________________      _________________________________________
public class GeneradorSinusoidal implements Runnable {
//______________________________________________________________________ ____________________________________________________


	private 	int 			frecuenciaMuestreo	= 44100			; 
	/**
	 * Must stay equal to 1 / frecuenciaMuestreo. If the sample rate changes and this value does
	 * not, the tone plays at the wrong pitch.
	 */
	private 	double 			periodoMuestreo 	= 1.0 / 44100	;
	private 	int 			canal				= 
			AudioFormat.CHANNEL_OUT_MONO; 
	private 	int 			modo				= 
			AudioTrack.MODE_STREAM; 
	private 	Thread 			hilo				; 
	private 	AudioTrack 		audio				; 
	private 	int 			tamano_buffer		; 
	/**
	 * This is a percentage of full scale: 100 gives peaks of 32767 and 50 gives about 16383.
	 * Values above 100 go past the 16-bit range, and the cast to short does not clamp them.
	 */
	private 	double 			amplitud 			= 100; //pico maximo
	private 	double 			frecuencia			= 250; //Frecuencia base de 250Hz
	public boolean capturar = true;

//--------------------------------------------------------------------------------------------------- 

public void parametrosSonido(double amplitud0, double frecuencia0){

	// amplitud is read once per buffer and frecuencia on every sample, so a change reaches the
	// running tone within one buffer.
	amplitud = amplitud0 ; 
	frecuencia = frecuencia0 ;

}

//--------------------------------------------------------------------------------------------------- 

public void arrancar(){

	// run() does all of the AudioTrack setup on this new thread, so the caller does not wait for
	// it.
	hilo=new Thread(this);
	hilo.start();
    
}

//----------------------------------------------------------------------------------------------------
public void detener(){

	
    audio = null;
    hilo = null;
   
}

//----------------------------------------------------------------------------------------------------
public void run() {

        // Calculamos el tamaño mínimo del buffer para reproducir sonido correctamente

		tamano_buffer = AudioTrack.getMinBufferSize(
				frecuenciaMuestreo,
				canal,
				AudioFormat.ENCODING_PCM_16BIT);
	
		//Creamos el objeto AudioTrack con los parametros que hemos calculado antes
	
		audio = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				frecuenciaMuestreo,
				canal,
				AudioFormat.ENCODING_PCM_16BIT,
				tamano_buffer,modo);
		// Kept here as well, because detener() may clear the field while this thread runs.
		AudioTrack pista = audio;
	
				//instanciamos el array de datos (nuestra cancion)
	
				short[] buffer_sonido  = new short[tamano_buffer];
				
				//Variables usadas en la formula para calcular el sonido:
				
				double tiempo		    = 0  ;
				double amplitudMaxima  =  Short.MAX_VALUE	;  // Máximo volumen : valor máximo para codificacion 16 bits
				int 	i				=  0 ; 
	
				//La reproduccion comienza en este momento
	
				audio.play();
	
		try {
				
				// Playback continues only while the shared flag AlmacenDatosRAM.capturar is true.
				while(AlmacenDatosRAM.capturar){
							
					// Obtenemos la amplitud a la que se reproducira cada muestra de audio
	
					double amplitudReal = (amplitud/100) * amplitudMaxima;
											
					for (i=0; i < tamano_buffer; i++) {
								
								// tiempo is never reset between buffers, so the sine keeps its
								// phase from one write to the next. At 250 Hz and 44100 samples
								// per second, one cycle spans 176.4 samples.
								tiempo += periodoMuestreo;
								buffer_sonido[i] =
										(short) (  Math.sin(2*Math.PI*frecuencia*tiempo)  * amplitudReal);
		
					}
	
					//enviamos los datos al buffer de reproducción
	
					audio.write(buffer_sonido, 0, tamano_buffer);
				}
	
			} catch (Exception e) { }

			// Reached both when the flag clears and after any exception inside the loop.
			pista.stop();
			pista.release();
			detener(); //Al final detenemos el asunto
	
	}
}
//--------------------------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------------------
