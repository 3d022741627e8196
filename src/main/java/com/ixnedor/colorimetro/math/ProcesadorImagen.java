/*
 * Turns a bitmap into a single-channel, grayscale or pseudocolor version, choosing the filter from
 * the process code in the imported shared store AlmacenDatosRAM. getProceso stores the bitmap,
 * runs at most one filter, and returns the field that each filter sets. Every filter rewrites the
 * given bitmap pixel by pixel, so the result is that same object. The pseudocolor filters first
 * decode a palette drawable through the ImageView's resources, build a lookup table from it, and
 * map each pixel's luminance onto that table.
 */
package com.ixnedor.colorimetro.math;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.ixnedor.R;
import com.ixnedor.microscopio.datos.AlmacenDatosRAM;

public class ProcesadorImagen {
	
	private ImageView contexto;
	private Bitmap imagen;
	private Bitmap imagen_procesada;
	private String fecha;
	private int proceso;
	private Bitmap paleta;
	
	/**
	 * The ImageView is held only for its getResources(), which supplies the palette drawables.
	 */
	public ProcesadorImagen (ImageView contexto) {
		this.contexto = contexto;
	}
	
	/**
	 * Codes 101 to 104 keep red, green, blue or gray; codes 201 to 210 pick palettes eje_color_1
	 * to eje_color_10. Any other code runs no filter and returns whatever the last filter stored,
	 * or null if none has run on this instance. The bitmap must be mutable, since setPixel on an
	 * immutable bitmap throws IllegalStateException.
	 */
	public Bitmap getProceso (Bitmap imagen) {
		this.imagen = imagen;
		proceso = AlmacenDatosRAM.proceso;
		
		if (proceso == 101) {
			setCanalRojo();
		}

		if (proceso == 102) {
			setCanalVerde();
		}

		if (proceso == 103) {
			setCanalAzul();
		}
		
		if (proceso == 104) {
			setGris();
		}
		
		if (proceso == 201) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_1);
			setPseudoColor(paleta);
		}
		
		if (proceso == 202) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_2);
			setPseudoColor(paleta);
		}
		
		if (proceso == 203) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_3);
			setPseudoColor(paleta);
		}
		
		if (proceso == 204) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_4);
			setPseudoColor(paleta);
		}
		
		if (proceso == 205) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_5);
			setPseudoColor(paleta);
		}
		
		if (proceso == 206) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_6);
			setPseudoColor(paleta);
		}
		
		if (proceso == 207) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_7);
			setPseudoColor(paleta);
		}
		
		if (proceso == 208) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_8);
			setPseudoColor(paleta);
		}

		if (proceso == 209) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_9);
			setPseudoColor(paleta);
		}
		
		if (proceso == 210) {
			paleta = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.eje_color_10);
			setPseudoColor(paleta);
		}
		
		return imagen_procesada;
	}

	private void setCanalRojo() {
		int altura = imagen.getHeight();
		int anchura = imagen.getWidth();

		for (int j = 0; j < anchura; j++) {
			for (int i = 0; i < altura; i++) {
				// j walks columns (x) and i walks rows (y); Color.rgb gives full alpha, so any
				// transparency is dropped.
				int p = imagen.getPixel(j, i);
				int R = Color.red(p);                             // Obtienes el canal RGB
				p = Color.rgb(R, 0, 0);                           // Reconvierto a un pixel
				imagen.setPixel(j, i, p);                         // Inserto el pixel procesado
			}
		}
		imagen_procesada = imagen;
	}

	private void setCanalVerde() {
		int altura = imagen.getHeight();
		int anchura = imagen.getWidth();

		for (int j = 0; j < anchura; j++) {
			for (int i = 0; i < altura; i++) {
				int p = imagen.getPixel(j, i);
				int G = Color.green(p);                           // Obtienes el canal RGB
				p = Color.rgb(0, G, 0);                           // Reconvierto a un pixel
				imagen.setPixel(j, i, p);                         // Inserto el pixel procesado
			}
		}
		imagen_procesada = imagen;
	}

	private void setCanalAzul() {
		int altura = imagen.getHeight();
		int anchura = imagen.getWidth();
		
		for (int j = 0; j < anchura; j++) {
			for (int i = 0; i < altura; i++) {
				int p = imagen.getPixel(j, i);
				int B = Color.blue(p);                            // Obtienes el canal RGB
				p = Color.rgb(0, 0, B);                           // Reconvierto a un pixel
				imagen.setPixel(j, i, p);                         // Inserto el pixel procesado
			}
		}
		imagen_procesada = imagen;
	}

	private void setGris () {
		int altura = imagen.getHeight();
		int anchura = imagen.getWidth();
		
		for (int j = 0; j < anchura; j++) {
			for (int i = 0; i < altura; i++) {
				int p  = imagen.getPixel(j, i);                   // Obtengo el pixel
				int R  = Color.red(p);                            // Obtienes el canal RGB
				int G  = Color.green(p);
				int B  = Color.blue(p);
				// Weighted luminance, truncated by the cast; the weights sum to 0.9999, so white
				// (255,255,255) gives 254.97, which becomes 254 and never 255.
				int gr = (int) ((0.2989*R) + (0.5870*G) + (0.1140*B));
				p = Color.rgb(gr,gr,gr);                          // Reconvierto a un pixel
				imagen.setPixel(j, i, p);                         // Inserto el pixel procesado
			}
		}
		imagen_procesada = imagen;	
	}
	
	/**
	 * imagen_paleta is the palette and this.imagen is the picture being filtered. The palette is
	 * also published to the shared store.
	 */
	private void setPseudoColor (Bitmap imagen_paleta) {
		AlmacenDatosRAM.paleta = imagen_paleta;
		// One lookup entry per palette row, read from column x = 5, so the palette must be at
		// least 6 pixels wide or getPixel throws.
		int [] arreglo_pseudocolor = new int[imagen_paleta.getHeight()];
		
		for (int i = 0; i < imagen_paleta.getHeight(); i++) {
			arreglo_pseudocolor[i] = imagen_paleta.getPixel(5, i);
		}
		
		int altura = this.imagen.getHeight();
		int anchura = this.imagen.getWidth();
		
		for (int j = 0; j < anchura; j++) {
			for (int i = 0; i < altura; i++) {
				int p = this.imagen.getPixel(j, i);               // Obtengo el pixel
				int R = Color.red(p);                             // Obtienes el canal RGB
				int G = Color.green(p);
				int B = Color.blue(p);
				int gr = (int) ((0.2989 * R) + (0.5870 * G) + (0.1140 * B));
				// Scales gray 0..254 onto palette rows: with a 256-row palette, gray 254 gives
				// 256*254/255 = 254.996, which is index 254, and gray 0 gives row 0. Since gray
				// stays below 255, the index stays below the palette height.
				float pc = imagen_paleta.getHeight() * gr / 255F;
				int color = arreglo_pseudocolor[(int)pc];
				// Palette pixels are copied with their own alpha, unlike in the channel filters.
				this.imagen.setPixel(j, i, color);                // Inserto el pixel procesado
			}
		}
		imagen_procesada = this.imagen;	
	}

}
