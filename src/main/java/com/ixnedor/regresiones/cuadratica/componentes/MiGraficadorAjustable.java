/*
 * Draws a data series and its fitted curve on black: yellow dots joined by light grey segments,
 * and the fitted points from AlmacenDatosCuadraticaRAM joined in red, over a grey grid with labels
 * and a draggable crosshair. Datos must be called before the first draw, because it sizes the
 * scaled arrays and, through SerieX and SerieY, sets the minima and maxima that both the plotting
 * and the crosshair readout use. Every drawing step works in unit coordinates, because onDraw
 * scales the canvas by the view's size; x runs from 0 to 1, while y is mapped into the band from
 * 0.1 to 0.9. onDraw ends with invalidate, so the view keeps redrawing and the crosshair follows
 * the latest touch.
 */
package com.ixnedor.regresiones.cuadratica.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;

import java.util.Vector;

public class MiGraficadorAjustable extends ImageView
{
	/**
	 * Number of data points, taken from the x series passed to Datos.
	 */
	private int contador;
	/**
	 * Number of fitted points, taken from the shared store rather than from Datos's arguments.
	 */
	private int contador_ajustado;
	@SuppressWarnings("rawtypes")
	private Vector x;
	@SuppressWarnings("rawtypes")
	private Vector y;
	@SuppressWarnings("rawtypes")
	private Vector x_ajustada;
	@SuppressWarnings("rawtypes")
	private Vector y_ajustada; 
	/**
	 * Room for 100 points at first; Datos makes them larger for a series with more points.
	 */
	public double[] x_escalado = new double[100];
	private double[] y_escalado = new double[100];
	public double[] x_ajustado_escalado = new double[100];
	private double[] y_ajustado_escalado = new double[100];
	/**
	 * Name of the vertical axis, used in the labels and in the readout.
	 */
	private String ordenada = "y";
	private Context context;
	/**
	 * Scaled x spans 0..1 and scaled y spans 0..0.8; borde_y shifts y so that it is drawn between
	 * 0.1 and 0.9 of the height.
	 */
	private float valor_maximo_x = 1;
	private float valor_maximo_y = 0.8f;
	private float borde_y = 0.1f;

	/**
	 * Crosshair position as fractions of the view's short and long sides, written by the touch
	 * listener.
	 */
	public float move_x;
	public float move_y;
	private int alto;
	private int ancho;
	private float factor;
	private float escala_x;
	private float escala_y;
	private double minx;
	private double miny;
	private double maxx;
	private double maxy;
	private String fecha = " ";

	public MiGraficadorAjustable(Context context)
	{
		super(context);
		this.context=context;
		setBackgroundColor(Color.WHITE);
		setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				final int action = event.getAction();
				final float x = event.getX();
				final float y = event.getY();
				switch (action)   
				{
					// Only drags move the crosshair; returning true for every action keeps the
					// view receiving the rest of the gesture after ACTION_DOWN.
					case MotionEvent.ACTION_MOVE:
					{
						// Converts with the ancho and alto set by the latest onDraw.
						move_x = conversionPorcentajePantallaX(x);
						move_y = conversionPorcentajePantallaY(y);
						break;
					}
				}
			return true;
			}
		});
	}

	@SuppressWarnings("rawtypes")
	public void Datos(Vector datos_x, Vector datos_y)
	{
		contador = datos_x.size();
		contador_ajustado = AlmacenDatosCuadraticaRAM.x_ajustada.size();
		// The arrays only grow; with fewer points, entries past the count are left over but not
		// drawn, since the drawing loops stop at contador.
		if(contador > x_escalado.length)
		{
			x_escalado = new double[contador];
			y_escalado = new double[contador];
		}
		if(contador_ajustado > x_ajustado_escalado.length)
		{
			x_ajustado_escalado = new double[contador_ajustado];
			y_ajustado_escalado = new double[contador_ajustado];
		}
		
		SerieX(datos_x);
		SerieY(datos_y);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void SerieX(Vector datos_x)
	{
		x = datos_x;
		x_ajustada = AlmacenDatosCuadraticaRAM.x_ajustada;
		
		// Element 0 is read first, so an empty series throws here.
		maxx = minx = (Double) datos_x.elementAt(0);
		
		for(int i = 0; i < contador; i++)
		{
			if((Double)datos_x.elementAt(i) > maxx) maxx = (Double) datos_x.elementAt(i);
			if((Double)datos_x.elementAt(i) < minx) minx = (Double) datos_x.elementAt(i);
		}
		
		for(int i = 0; i < contador; i++)
		{
			// When all x are equal, the scaled values are not written and keep whatever the arrays
			// held before.
			if(maxx != minx)
			{
				// Maps the least x to 0 and the greatest to 1; for x from 2 to 10, x = 6 becomes
				// 0.5.
				x_escalado[i] = ((double) datos_x.elementAt(i) - minx)/(maxx - minx)*valor_maximo_x;
			}
		}
		
		for(int i = 0; i < contador_ajustado; i++)
		{
			// Fitted points use the data's range rather than their own, so both series line up on
			// the same axes.
			x_ajustado_escalado[i] = ((double) x_ajustada.elementAt(i) - minx)/(maxx - minx)*valor_maximo_x;
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	void SerieY(Vector datos_y)
	{
		y = datos_y;
		y_ajustada = AlmacenDatosCuadraticaRAM.y_ajustada;
		
		maxy = miny = (Double) datos_y.elementAt(0);
		
		for(int i = 0; i < contador; i++)
		{
			if((Double)datos_y.elementAt(i) > maxy) maxy = (Double) datos_y.elementAt(i);
			if((Double)datos_y.elementAt(i) < miny) miny = (Double) datos_y.elementAt(i);
		}

		for(int i = 0; i < contador; i++)
		{
			if(maxy != miny)
			{
				// Y maps to 0..0.8; for y from 2 to 10, y = 6 gives 0.4, which dibujarCurva draws
				// at 0.9 - 0.4 = 0.5 of the height.
				y_escalado[i] = ((double) datos_y.elementAt(i) - miny)/(maxy - miny)*valor_maximo_y;
			}
		}
		
		for(int i = 0; i < contador_ajustado; i++)
		{
			y_ajustado_escalado[i] = ((double) y_ajustada.elementAt(i) - miny)/(maxy - miny)*valor_maximo_y;
		}
	}

	@SuppressWarnings("unchecked")
	public void borrarDatos()
	{
		// Zeroes raw and scaled values for the data points only; the fitted series and the minima
		// and maxima are left as they are.
		for(int i = 0; i < x.size(); i++)
		{
			x.setElementAt(0, i);
			x_escalado[i] = 0;
			y.setElementAt(0, i);
			y_escalado[i] = 0;
		}
	}
	
	private void alistarEscalas()
	{
		// The shorter side scales x and the longer scales y, which matches the view's own axes
		// only when it is taller than wide.
		alto = Math.max(getWidth(), getHeight());
		ancho = Math.min(getWidth(), getHeight());
		factor = ancho*1.0f/alto;
		escala_x = ancho;
		escala_y = alto;
	}
	
	public void setFecha(String fecha)
	{
		this.fecha = fecha;
	}

	protected void onDraw(Canvas canvas)
	{
		// Sets black on every draw, replacing the white set in the constructor.
		setBackgroundColor(Color.BLACK);
		Paint pincel = new Paint();
		
		canvas.save();
		pincel.setAntiAlias(true);
		pincel.setLinearText(true);
		pincel.setFilterBitmap(true);
		pincel.setDither(true);
		
		alistarEscalas();
		// After this scaling, (1, 1) is the view's far corner in the taller-than-wide case, so the
		// steps below draw in fractions.
		canvas.scale(escala_x,escala_y);
		
		dibujarCuadricula(canvas,pincel);
		desplegarEtiquetas(canvas,pincel);
		dibujarCurva(canvas,pincel);
		desplegarCruzLectora(canvas,pincel);
		
		canvas.restore();
		invalidate();
	}
	
	private void dibujarCuadricula(Canvas canvas, Paint pincel)
	{
		pincel.setColor(Color.LTGRAY);
		float espaciamiento = 0.10f;
		
		for(float i = 0; i < 1.0f; i = i + espaciamiento)
		{
			canvas.drawLine(i,0,i,1.0f,pincel);
		}
		
		for(float i = 0; i < 1.0f; i = i + espaciamiento)
		{
			canvas.drawLine(0,i,1.0f,i,pincel);
		}
		pincel.setColor(Color.WHITE);
	}
	
	private void dibujarCurva(Canvas canvas, Paint pincel)
	{
		float stroke_width = 0.0035f;
		pincel.setStrokeWidth(stroke_width);
		
		for(int j = 0; j < contador - 1; j++)
		{
			pincel.setColor(Color.rgb(220, 220, 220));
			float x1 = (float) x_escalado[j];
			float x2 = (float) x_escalado[j + 1];
			float y1 = (float) y_escalado[j];
			float y2 = (float) y_escalado[j + 1];
			canvas.drawLine(x1,valor_maximo_y + borde_y - y1,x2,valor_maximo_y + borde_y - y2,pincel);
		}
		
		stroke_width = 0.005f;
		pincel.setStrokeWidth(stroke_width);
		
		for(int j = 0; j < contador; j++)
		{
			float px = (float) x_escalado[j];
			float py = (float) y_escalado[j];
			
			// Dividing by factor keeps the dots round: on a 400 by 800 view, factor is 0.5, and rx
			// = 0.01 of the width and ry = 0.005 of the height both come to 4 pixels.
			float rx = stroke_width/factor;
			float ry = stroke_width;
			
			pincel.setColor(Color.YELLOW);
			canvas.drawOval(new RectF(px - rx, valor_maximo_y + borde_y - py - ry, px + rx, valor_maximo_y + borde_y - py + ry),pincel);
		}
		
		for(int j = 0; j < contador_ajustado - 1; j++)
		{
			float x1 = (float) x_ajustado_escalado[j];
			float x2 = (float) x_ajustado_escalado[j + 1];
			float y1 = (float) y_ajustado_escalado[j];
			float y2 = (float) y_ajustado_escalado[j + 1];
			pincel.setColor(Color.RED);
			canvas.drawLine(x1,valor_maximo_y + borde_y - y1,x2,valor_maximo_y + borde_y - y2,pincel);
		}
	}
	
	private void desplegarCruzLectora(Canvas canvas, Paint pincel)
	{
		// A zero coordinate is taken as unset and centres the crosshair, so a touch exactly on the
		// edge also snaps to the middle.
		if(move_x == 0) move_x = 0.5f;
		if(move_y == 0) move_y = 0.5f;
		
		pincel.setColor(Color.YELLOW);
		pincel.setStrokeWidth(0.002f);
		canvas.drawLine(move_x, 0, move_x, alto, pincel);
		canvas.drawLine(0, move_y, ancho, move_y, pincel);
		
		// Inverts the scaling from SerieX and SerieY; for y from 2 to 10, move_y = 0.5 gives (0.8
		// - 0.4) * 8 / 0.8 + 2 = 6. Both results are then rounded to four decimals.
		double x = (move_x*(maxx - minx)/valor_maximo_x) + minx;
		double y = (valor_maximo_y - (move_y - borde_y))*(maxy - miny)/valor_maximo_y + miny;
		x = (Math.round(x*10000.0))/10000.0;
		y = (Math.round(y*10000.0))/10000.0;
		
		reescalarTexto(canvas,"x = " + x,0.20f,0.95f,pincel);
		reescalarTexto(canvas,ordenada + " = " + y,0.65f,0.95f,pincel);
	}

	private void desplegarEtiquetas(Canvas canvas, Paint pincel)
	{
		pincel.setTextSize(0.025f);
		
		reescalarTexto(canvas,ordenada,0.05f,0.05f,pincel);
		reescalarTexto(canvas,this.fecha,0.7f,0.05f,pincel);
		reescalarTexto(canvas,"x",0.9f,0.95f,pincel);
		reescalarTexto(canvas,ordenada + " vs x",0.45f,0.05f,pincel);

		pincel.setColor(Color.WHITE);
	}
	
	private int conversionPixelesX(float porcentaje)
	{
		return (int) (ancho*porcentaje);
	}
	
	private int conversionPixelesY(float porcentaje)
	{
		return (int) (alto*porcentaje);
	}
	
	private float conversionPorcentajePantallaX(float pixeles)
	{
		return (1.0f*pixeles)/ancho;
	}
	
	private float conversionPorcentajePantallaY(float pixeles)
	{
		return (1.0f*pixeles)/alto;
	}
	
	public void reescalarTexto(Canvas canvas,String text, float x, float y, Paint paint)
	{
	    // Draws under a 1/1000 scale with the size and position multiplied by 1000, so a size of
	    // 0.025 at 0.05 becomes 25 at 50 and looks the same on screen. The size is restored
	    // afterwards so that later calls see the unit value.
	    float realTextSize = paint.getTextSize();
	    canvas.save();
	    canvas.scale(0.001f,0.001f);
	    paint.setTextSize(realTextSize*1000f);
	    canvas.drawText(text,x*1000f,y*1000f,paint);
	    canvas.restore();
	    paint.setTextSize(realTextSize);
	}
}
