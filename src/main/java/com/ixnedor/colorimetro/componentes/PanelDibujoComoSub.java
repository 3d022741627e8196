/*
 * Draws a custom view that compares an RGB color with its complement (255 minus each channel).
 * setColor stores the channels and precomputes truncated HSV values for both colors, and onDraw
 * reads them. onDraw derives every size from the view's current width and height, then draws three
 * parts in order: a board of values for the original, a mirrored board on the right for the
 * complement, and two large swatches with intensity and HSV captions. Until setColor runs, the
 * channels are 0, so the original is black and the complement is white.
 */
package com.ixnedor.colorimetro.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PanelDibujoComoSub extends View{

    private int centro_x;
    private int centro_y;
    /**
     * Base unit for text size and board spacing, recomputed on every draw as the smaller of 5% of
     * the width and 5% of the height.
     */
    private int referencia;
    private float anchoNumero;
    private float anchoRect;
    private float indent;
    private int leftMargin;

    private int x_i_rojo;  // Tableros RGB
    private int y_i_rojo;  // Tableros RGB
    private int x_f_rojo;  // Tableros RGB
    private int y_f_rojo;  // Tableros RGB

    private int x_i_verde;  // Tableros RGB
    private int y_i_verde;  // Tableros RGB
    private int x_f_verde;  // Tableros RGB
    private int y_f_verde;  // Tableros RGB

    private int x_i_azul;  // Tableros RGB
    private int y_i_azul;  // Tableros RGB
    private int x_f_azul;  // Tableros RGB
    private int y_f_azul;  // Tableros RGB
    private int x_valor;

    private int rojo, verde, azul;
    private float hue_original, sat_original, val_original;
    private float hue_complem, sat_complem, val_complem;

    // Constructor
  public PanelDibujoComoSub(Context context) {
      super(context);
  }

    /**
     * Channels are taken as given, and each complement value is 255 minus a channel, which assumes
     * a range of 0 to 255. No redraw is requested here; the new values appear on the next frame,
     * which onDraw keeps requesting itself.
     */
    public void setColor(int r, int g, int b) {
        rojo= r;
        verde= g;
        azul= b;
        // HSV is computed once per color change, not on every frame.
        RGBToHSV();
    }

    // onDraw

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Paint pincel = new Paint(Paint.DITHER_FLAG);
    pincel.setStyle(Paint.Style.STROKE);
    pincel.setStrokeJoin(Paint.Join.MITER);

    canvas.save();

    // Identificar Caracteristicas fundamentales del View
    this.centro_x = getWidth() / 2;
    this.centro_y = getHeight() / 2;
    // Half of 10% of each dimension. For a 1000x800 view, RxElip = 50 and RyElip = 40, so
    // referencia = 40.
    int RxElip = (int) (getWidth() * 0.10 / 2.0);
    int RyElip = (int) (getHeight() * 0.10 / 2.0);
    referencia = Math.min(RxElip, RyElip);
    // Multiplying by 0 gives a stroke width of 0, which Android draws as a one-pixel hairline.
    pincel.setStrokeWidth(referencia * 0);
    pincel.setTextSize(referencia * 1f);
    // The board width comes from this sample string measured at the board text size. anchoRect
    // adds 20% of that width on each side, so the boards scale with the text.
    anchoNumero = pincel.measureText("\"Red   =  255");
    indent = anchoNumero * 0.2f;
    anchoRect = anchoNumero + indent * 2f;

    // Puntos claves para tableros
    pincel.setStyle(Paint.Style.FILL);
    leftMargin = (int) (0.01 * getWidth());

    x_i_rojo = leftMargin;
    // Each board is 2 units tall with a 1-unit gap, starting 50 px down. With referencia = 40, red
    // spans 50–130, green 170–250 and blue 290–370.
    y_i_rojo = 50;
    x_f_rojo = leftMargin + (int) (anchoRect);
    y_f_rojo = referencia * 2 + 50;

    x_i_verde = leftMargin;
    y_i_verde = referencia * 3 + 50;
    x_f_verde = leftMargin + (int) (anchoRect);
    y_f_verde = referencia * 5 + 50;

    x_i_azul = leftMargin;
    y_i_azul = referencia * 6 + 50;
    x_f_azul = leftMargin + (int) (anchoRect);
    y_f_azul = referencia * 8 + 50;

    setTableroColorOriginal(canvas, pincel);
    // The complement board reuses the same coordinates, shifted so its right edge lies one
    // leftMargin from the view's right edge. The translation is undone before the panels are
    // drawn, because those use unshifted view coordinates.
    canvas.translate(getWidth() - anchoRect - 2*leftMargin, 0 );
    setTableroColorComplementario(canvas, pincel);
    canvas.translate(- getWidth() + anchoRect + 2*leftMargin, 0 );
    setPanelesColor(canvas, pincel);

    canvas.restore();
    // Calling this inside onDraw schedules another draw, so the view redraws continuously.
    invalidate();
  }

  private void setTableroColorOriginal(Canvas canvas, Paint pincel) {
        // Rojo
        pincel.setColor(Color.argb(100, 255, 0, 0));
        canvas.drawRoundRect(x_i_rojo, y_i_rojo, x_f_rojo, y_f_rojo, 20, 20, pincel);
        // Verde
        pincel.setColor(Color.argb(100, 0, 255, 0));
        canvas.drawRoundRect(x_i_verde, y_i_verde, x_f_verde, y_f_verde, 20, 20, pincel);
        // Azul
        pincel.setColor(Color.argb(100, 0, 0, 255));
        canvas.drawRoundRect(x_i_azul, y_i_azul, x_f_azul, y_f_azul, 20, 20, pincel);
        // Valores
        x_valor = (int) (0.5f * (anchoRect-anchoNumero));
        pincel.setColor(Color.WHITE);
        canvas.drawText("Red   = " + rojo, x_i_rojo + x_valor,  y_i_rojo + referencia * 1.2f, pincel);
        canvas.drawText("Green = " + verde, x_i_verde + x_valor,  y_i_verde + referencia * 1.2f, pincel);
        canvas.drawText("Blue  = " + azul, x_i_azul + x_valor,  y_i_azul + referencia * 1.2f, pincel);
    }

    private void setTableroColorComplementario(Canvas canvas, Paint pincel) {
        // Rojo
        pincel.setColor(Color.argb(100, 255, 0, 0));
        canvas.drawRoundRect(x_i_rojo, y_i_rojo, x_f_rojo, y_f_rojo, 20, 20, pincel);
        // Verde
        pincel.setColor(Color.argb(100, 0, 255, 0));
        canvas.drawRoundRect(x_i_verde, y_i_verde, x_f_verde, y_f_verde, 20, 20, pincel);
        // Azul
        pincel.setColor(Color.argb(100, 0, 0, 255));
        canvas.drawRoundRect(x_i_azul, y_i_azul, x_f_azul, y_f_azul, 20, 20, pincel);
        // Valores
        x_valor = (int) (0.5f * (anchoRect-anchoNumero));
        pincel.setColor(Color.WHITE);
        // Same layout as the original board, but each value shown is 255 minus the channel.
        canvas.drawText("Red   = " + (255-rojo), x_i_rojo + x_valor,  y_i_rojo + referencia * 1.2f, pincel);
        canvas.drawText("Green = " + (255-verde), x_i_verde + x_valor,  y_i_verde + referencia * 1.2f, pincel);
        canvas.drawText("Blue  = " + (255-azul), x_i_azul + x_valor,  y_i_azul + referencia * 1.2f, pincel);
}

  private void setPanelesColor(Canvas canvas, Paint pincel) {
    pincel.setTextSize(referencia * 0.8f);
    pincel.setColor(Color.WHITE);

    // Both swatches are squares whose side is 40% of the width, centered at 25% and 75% of the
    // width and at 75% of the height, then shifted right by leftMargin. For a 1000x800 view, the
    // original spans x 60–460 and y 400–800.
    int lado = (int) (getWidth() * 0.40f);
    int centro_panel_x_original = (int) (getWidth() * 0.25f);
    int centro_panel_y_original= (int) (getHeight() * 0.75f);

    pincel.setColor(Color.rgb(rojo, verde, azul));
    canvas.drawRoundRect(centro_panel_x_original - 0.5f * lado + leftMargin,
                        centro_panel_y_original - 0.5f * lado,
                        centro_panel_x_original + 0.5f * lado + leftMargin,
                        centro_panel_y_original + 0.5f * lado,
                        20, 20, pincel);

    int centro_panel_x_complemento = (int) (getWidth() * 0.75f);
    int centro_panel_y_complemento= (int) (getHeight() * 0.75f);
    pincel.setColor(Color.rgb(255-rojo, 255-verde, 255-azul));
    canvas.drawRoundRect(centro_panel_x_complemento - 0.5f * lado + leftMargin,
                        centro_panel_y_complemento - 0.5f * lado,
                        centro_panel_x_complemento + 0.5f * lado + leftMargin,
                        centro_panel_y_complemento + 0.5f * lado,
                        20, 20, pincel);

    // Letreros ORIGINAL
    pincel.setTextSize(referencia * 0.8f);
    pincel.setColor(Color.WHITE);
    int anchoLetreroOriginal = (int) pincel.measureText("ORIGINAL");
    // The caption is centered on the unshifted panel center, 0.65 side-lengths below it, which
    // places it under the square.
    canvas.drawText("ORIGINAL",
            centro_panel_x_original - 0.5f * anchoLetreroOriginal,
            centro_panel_y_original + 0.65f * lado, pincel);

    int anchoLetreroComplemento = (int) pincel.measureText("COMPLEMENT");
    canvas.drawText("COMPLEMENT",
            centro_panel_x_complemento - 0.5f * anchoLetreroComplemento,
            centro_panel_y_complemento + 0.65f * lado, pincel);

    // Letreros intensidades
    float valor_intensidad_original;
    float valor_intensidad_absorvida;

    pincel.setTextSize(referencia * 0.5f);
    // Mean of the three channels on a 0–1 scale. The two values add up to 1 before truncation. For
    // (255,128,0), 383/765 = 0.5006.
    valor_intensidad_original = (rojo + verde + azul) / (255*3f);
    valor_intensidad_absorvida = (255-rojo + 255-verde + 255-azul) / (255*3f);
    // Floor to two decimals: 0.5006 becomes 0.5, and the complement's 382/765 = 0.4993 becomes
    // 0.49.
    float intensidad_transmitida = (float) (Math.floor(100f * valor_intensidad_original)/100);
    float intensidad_absorvida = (float) (Math.floor(100f * valor_intensidad_absorvida)/100);
    int anchoLetreroIntensidadOriginal = (int) pincel.measureText("Normalized Intensity = " + intensidad_transmitida);
    int anchoLetreroIntensidadComplemento = (int) pincel.measureText("Normalized Intensity = " + intensidad_absorvida);

    // Ventanas sobre Paneles de color
    pincel.setColor(Color.BLACK);
    int x_izquierdo = (int) (centro_panel_x_original - 0.6f * anchoLetreroIntensidadOriginal);
    int x_derecho = (int) (centro_panel_x_original + 0.6f * anchoLetreroIntensidadOriginal);
    int y_superior = (int) (centro_panel_y_original - 0.75f * lado);
    int y_inferior = (int) (centro_panel_y_original - 0.60f * lado);
    canvas.drawRoundRect(x_izquierdo, y_superior, x_derecho, y_inferior, 10, 10, pincel);
    int xx_izquierdo = (int) (centro_panel_x_complemento - 0.6f * anchoLetreroIntensidadComplemento);
    int xx_derecho = (int) (centro_panel_x_complemento + 0.6f * anchoLetreroIntensidadComplemento);
    int yy_superior = (int) (centro_panel_y_complemento - 0.75f * lado);
    int yy_inferior = (int) (centro_panel_y_complemento - 0.60f * lado);
    canvas.drawRoundRect(xx_izquierdo, yy_superior, xx_derecho, yy_inferior, 10, 10, pincel);

    pincel.setColor(Color.WHITE);
    canvas.drawText("Normalized Intensity = " + intensidad_transmitida,
            centro_panel_x_original - 0.5f * anchoLetreroIntensidadOriginal,
            centro_panel_y_original - 0.65f * lado, pincel);
    canvas.drawText("Normalized Intensity =" + intensidad_absorvida,
            centro_panel_x_complemento - 0.5f * anchoLetreroIntensidadComplemento,
            centro_panel_y_complemento - 0.65f * lado, pincel);

    // Letreros HSV
    String valor_hsv_original = "H = " + hue_original + "  S = " + sat_original + "  V = " + val_original;
    // The HSV line shares the intensity caption's left edge, and its baseline is at the top edge
    // of the black box.
    canvas.drawText(valor_hsv_original,
            centro_panel_x_original - 0.5f * anchoLetreroIntensidadOriginal,
            centro_panel_y_original - 0.75f * lado, pincel);
    String valor_hsv_complem = "H = " + hue_complem + "  S = " + sat_complem + "  V = " + val_complem;
    canvas.drawText(valor_hsv_complem,
            centro_panel_x_complemento - 0.5f * anchoLetreroIntensidadComplemento,
            centro_panel_y_complemento - 0.75f * lado, pincel);
  }

    /**
     * Color.RGBToHSV writes hue in degrees (0–360) and saturation and value as 0–1 fractions into
     * each array.
     */
    private void RGBToHSV() {
        float hsv_original[]= new float[3];
        Color.RGBToHSV(rojo, verde, azul, hsv_original);
        float hsv_complem[]= new float[3];
        Color.RGBToHSV(255-rojo, 255-verde, 255-azul, hsv_complem);
        float h, s, v, h2, s2, v2;
        h= hsv_original[0];
        s= hsv_original[1];
        v= hsv_original[2];
        h2= hsv_complem[0];
        s2= hsv_complem[1];
        v2= hsv_complem[2];
        // Each component is floored to one decimal. For (255,128,0), hue ≈ 30.12 becomes 30.1, and
        // S and V stay at 1.0. Its complement (0,127,255) gives hue ≈ 210.1.
        hue_original = (float) (Math.floor(10f * h)/10);
        sat_original = (float) (Math.floor(10f * s)/10);
        val_original = (float) (Math.floor(10f * v)/10);

        hue_complem = (float) (Math.floor(10f * h2)/10);
        sat_complem = (float) (Math.floor(10f * s2)/10);
        val_complem = (float) (Math.floor(10f * v2)/10);
    }

}
