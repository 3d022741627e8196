/*
 * Fits a straight line y = m·x + b to the n points in AlmacenDatosLinealRAM by least squares when
 * the object is created. It also computes the Pearson correlation, the residual standard error and
 * the uncertainties of the slope and the intercept. As a side effect it writes the fitted value
 * for each x into the store's y_ajustada, which the plot later reads. The store must be filled
 * before construction, and the results do not change if the store changes later. A weighted
 * variant uses the per-point uncertainties dy.
 */
package com.ixnedor.regresiones.lineal.componentes;

import com.ixnedor.regresiones.lineal.datos.AlmacenDatosLinealRAM;

public class RegresionLineal {
    private double m;
    private double b;
    private double correlacion;
    private double delta_m;
    private double delta_b;
    private double delta_y;

    public RegresionLineal() {
        // Only the unweighted fit runs here.
        realizarCalculos();
    }

    private void realizarCalculos() {
        // The store's x and y arrays must hold at least n entries.
        int n = AlmacenDatosLinealRAM.n;
        delta_y = 0.0;

        double sxy = 0.0;
        double sx2 = 0.0;
        double sy2 = 0.0;
        double sx = 0.0;
        double sy = 0.0;

        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];

            sx = sx + x_actual;
            sy = sy + y_actual;
            sx2 = sx2 + x_actual * x_actual;
            sy2 = sy2 + y_actual * y_actual;
            sxy = sxy + x_actual * y_actual;
        }

        // Example: points (1,2), (2,4), (3,6) give n = 3, Σx = 6, Σy = 12, Σx² = 14 and Σxy = 28,
        // so m = (84 − 72)/(42 − 36) = 2 and b = (12 − 12)/3 = 0. If every x is equal, the
        // denominator is 0.
        m = (sxy * n - sx * sy) / (n * sx2 - sx * sx);
        b = (sy - m * sx) / n;

        double media_x = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            media_x = media_x + x_actual;
        }
        media_x = media_x / n;

        double media_y = 0.0;
        for (int i = 0; i < n; i++) {
            double y_actual = AlmacenDatosLinealRAM.y[i];
            media_y = media_y + y_actual;
        }
        media_y = media_y / n;

        double s2x = 0.0;
        double s2y = 0.0;
        double sxy_l = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];
            sxy_l = sxy_l + (x_actual - media_x) * (y_actual - media_y);
            s2x = s2x + (x_actual - media_x) * (x_actual - media_x);
            s2y = s2y + (y_actual - media_y) * (y_actual - media_y);
        }
        // This is Pearson's r from the centred sums, within −1..1. It is NaN when either x or y
        // has no spread.
        correlacion = sxy_l / Math.sqrt(s2x * s2y);

        double suma_cuadrado_regresion = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];
            // Storing the fitted values here is what gives the red line in the plot its data.
            AlmacenDatosLinealRAM.y_ajustada[i] = b + m * x_actual;
            suma_cuadrado_regresion = suma_cuadrado_regresion + (y_actual - (b + m * x_actual)) * (y_actual - (b + m * x_actual));

        }
        // Residual standard error with n − 2 degrees of freedom. With n = 2 the denominator is 0,
        // so the result is not finite.
        delta_y = Math.sqrt(suma_cuadrado_regresion / (n - 2));

        double s2eda = 0.0;
        double sxeda = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];
            s2eda = s2eda + x_actual * x_actual;
            sxeda = sxeda + x_actual;
        }

        // With D = nΣx² − (Σx)², delta_b = s·√(Σx²/D) and delta_m = s·√(n/D). For the three
        // example points D = 6, so delta_m = s·√0.5.
        delta_b = delta_y * Math.sqrt(s2eda / (n * s2eda - sxeda * sxeda));
        delta_m = delta_y * Math.sqrt(n / (n * s2eda - sxeda * sxeda));

    }

    // Weighted fit, each point weighted by the inverse of its uncertainty in y
    private void realizarCalculosMasExactos() {
        int n = AlmacenDatosLinealRAM.n;
        double speso = 0.0;
        delta_y = 0.0;

        double sxy = 0.0;
        double sx2 = 0.0;
        double sy2 = 0.0;
        double sx = 0.0;
        double sy = 0.0;

        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];
            double dy_actual = AlmacenDatosLinealRAM.dy[i];
            // Every dy must be nonzero, because a zero gives an infinite weight.
            double pesoi = 1 / dy_actual;
            speso = speso + pesoi;
            sx = sx + pesoi * x_actual;
            sy = sy + pesoi * y_actual;
            sx2 = sx2 + pesoi * x_actual * x_actual;
            sy2 = sy2 + pesoi * y_actual * y_actual;
            sxy = sxy + pesoi * x_actual * y_actual;
        }

        // These are the same closed forms as the unweighted fit, with the count replaced by the
        // sum of the weights. b is solved directly rather than from m.
        m = (sxy * speso - sx * sy) / (speso * sx2 - sx * sx);
        b = (sx2 * sy - sx * sxy) / (speso * sx2 - sx * sx);

        double media_x = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            media_x = media_x + x_actual;
        }
        media_x = media_x / n;

        double media_y = 0.0;
        for (int i = 0; i < n; i++) {
            double y_actual = AlmacenDatosLinealRAM.y[i];
            media_y = media_y + y_actual;
        }
        media_y = media_y / n;

        double s2x = 0.0;
        double s2y = 0.0;
        double sxy_l = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];
            sxy_l = sxy_l + (x_actual - media_x) * (y_actual - media_y);
            s2x = s2x + (x_actual - media_x) * (x_actual - media_x);
            s2y = s2y + (y_actual - media_y) * (y_actual - media_y);
        }
        // The correlation here uses plain, unweighted means, as in the unweighted fit.
        correlacion = sxy_l / Math.sqrt(s2x * s2y);

        double suma_cuadrado_regresion = 0.0;
        double sum_pesos = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];
            double dy_actual = AlmacenDatosLinealRAM.dy[i];
            double pesoi = 1 / dy_actual;
            AlmacenDatosLinealRAM.y_ajustada[i] = b + m * x_actual;
            sum_pesos = sum_pesos + pesoi;
            suma_cuadrado_regresion = suma_cuadrado_regresion + (y_actual - (b + m * x_actual)) * (sum_pesos) * (y_actual - (b + m * x_actual));

        }
        delta_y = Math.sqrt(suma_cuadrado_regresion / (sum_pesos - 2));

        double s2eda = 0.0;
        sum_pesos = 0.0;
        double sxeda = 0.0;
        for (int i = 0; i < n; i++) {
            double x_actual = AlmacenDatosLinealRAM.x[i];
            double y_actual = AlmacenDatosLinealRAM.y[i];
            double dy_actual = AlmacenDatosLinealRAM.dy[i];
            double pesoi = 1 / dy_actual;
            s2eda = s2eda + pesoi * x_actual * x_actual;
            sxeda = sxeda + pesoi * x_actual;
            sum_pesos = sum_pesos + pesoi;
        }

        // The same intercept and slope uncertainty formulas as before, with n replaced by the sum
        // of the weights.
        delta_b = delta_y * Math.sqrt(s2eda / (sum_pesos * s2eda - sxeda * sxeda));
        delta_m = delta_y * Math.sqrt(sum_pesos / (sum_pesos * s2eda - sxeda * sxeda));
    }

    public double getPendiente() {
        return m;
    }

    public double getIntercepto() {
        return b;
    }

    public double getCorrelacion() {
        return correlacion;
    }

    public double getIncertidumbreY() {
        return delta_y;
    }

    public double getIncertidumbrePendiente() {
        return delta_m;
    }

    public double getIncertidumbreIntercepto() {
        return delta_b;
    }
}
