package com.ixnedor.sonoscopio.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixnedor.sonoscopio.datos.AlmacenDatosRAM;

/**
 * Dibuja AlmacenDatosRAM.datos[0..ultimo_dato) como amplitud contra tiempo, en una reticula de
 * 10 divisiones de tiempo por 8 de amplitud. Sin escala, las 8 divisiones cubren el rango de 16
 * bits. Los controles pueden llamarse desde cualquier hilo: redibujan con postInvalidate.
 */
public class Sonograma extends View {

	private 	int 			frecuenciaMuestreo	= 44100			;
	// segundos por division de cada modo, del 1 al 12; 10 divisiones del modo 1 cubren los
	// 880000 datos (unos 20 s)
	private 	double[] 		tiempo_division		= {2, 1, 0.5, 0.2, 0.1, 0.05, 0.02, 0.01, 0.005, 0.002, 0.001, 0.0005};
	private 	String[] 		texto_division		= {"2 s", "1 s", "0.5 s", "0.2 s", "0.1 s", "50 ms", "20 ms", "10 ms", "5 ms", "2 ms", "1 ms", "0.5 ms"};

	private 	boolean 		desplegar			= true	;
	private 	double 			escala_y			= 1		;
	private 	int 			modo				= 1		;
	private 	float 			cero				= 0		;	// divisiones sobre el centro
	private 	float 			calibracion_x		= 1		;
	private 	float 			posicion			= 0		;	// 0..1000 del total grabado

	private 	Paint 			pincel_reticula		= new Paint();
	private 	Paint 			pincel_traza		= new Paint();
	private 	Paint 			pincel_texto		= new Paint();

	public Sonograma(Context contexto) {
		super(contexto);
		setBackgroundColor(Color.BLACK);
		pincel_reticula.setColor(Color.DKGRAY);
		pincel_traza.setColor(Color.YELLOW);
		pincel_traza.setStrokeWidth(2);
		pincel_texto.setColor(Color.WHITE);
		pincel_texto.setAntiAlias(true);
		pincel_texto.setTextSize(24);
	}

	public void desplegarSonograma(boolean desplegar) {
		this.desplegar = desplegar;
		postInvalidate();
	}

	public void definirCero(boolean definir) {
		if (definir) {
			cero = 0;
		}
		postInvalidate();
	}

	public void escalaY(double factor) {
		escala_y = escala_y * factor;
		postInvalidate();
	}

	public void modoFuncionamiento(int modo) {
		this.modo = modo;
		postInvalidate();
	}

	public void ajustarCeroMas(float paso) {
		cero = cero + paso;
		postInvalidate();
	}

	public void ajustarCeroMenos(float paso) {
		cero = cero - paso;
		postInvalidate();
	}

	public void ajustarXMas(float paso) {
		calibracion_x = calibracion_x * (1 + paso);
		postInvalidate();
	}

	public void ajustarXMenos(float paso) {
		calibracion_x = calibracion_x / (1 + paso);
		postInvalidate();
	}

	public void desplazarSonograma(float posicion) {
		this.posicion = posicion;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int ancho = getWidth();
		int alto = getHeight();

		for (int i = 0; i <= 10; i++) {
			canvas.drawLine(i * (ancho - 1) / 10f, 0, i * (ancho - 1) / 10f, alto, pincel_reticula);
		}
		for (int i = 0; i <= 8; i++) {
			canvas.drawLine(0, i * (alto - 1) / 8f, ancho, i * (alto - 1) / 8f, pincel_reticula);
		}
		float y_cero = alto / 2f - cero * alto / 8f;
		canvas.drawText(texto_division[modo - 1] + "/div", 10, alto - 10, pincel_texto);

		if (!desplegar || ancho == 0) {
			return;
		}

		// muestras que caben en cada columna de pixeles
		double muestras_pixel = tiempo_division[modo - 1] * 10 * frecuenciaMuestreo / (ancho * calibracion_x);
		int inicio = (int) (posicion / 1000 * AlmacenDatosRAM.ultimo_dato);
		double pixeles_dato = escala_y * (alto / 2f) / 32768;

		float y_anterior = 0;
		for (int x = 0; x < ancho; x++) {
			double desde_doble = inicio + x * muestras_pixel;
			if (desde_doble >= AlmacenDatosRAM.ultimo_dato) {
				break;
			}
			int desde = (int) desde_doble;
			int hasta = (int) Math.min(AlmacenDatosRAM.ultimo_dato, Math.max(desde + 1, inicio + (x + 1) * muestras_pixel));
			if (x == 0) {
				y_anterior = y_cero - (float) (AlmacenDatosRAM.datos[desde] * pixeles_dato);
			}
			// la columna va del minimo al maximo de sus muestras, unida a la anterior
			float y_min = y_anterior;
			float y_max = y_anterior;
			for (int i = desde; i < hasta; i++) {
				float y = y_cero - (float) (AlmacenDatosRAM.datos[i] * pixeles_dato);
				y_min = Math.min(y_min, y);
				y_max = Math.max(y_max, y);
				y_anterior = y;
			}
			canvas.drawLine(x, y_min, x, y_max + 1, pincel_traza);
		}
	}
}
