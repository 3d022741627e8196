/*
 * Holds the quadratic-regression state as static fields shared across the app: the point lists x
 * and y with their count n, the fit coefficients and their uncertainties, the correlation, the
 * fitted curves, and flags that the dialogs set. construirMatriz turns the first n x values into a
 * design matrix with rows [x², x, 1]. organizarDatos sorts the pairs by x. Both methods need x
 * (and, for sorting, y) to hold at least n Double entries first; leer in ManejadorArchivos fills
 * them and sets n.
 */
package com.ixnedor.regresiones.cuadratica.datos;

import Jama.Matrix;

import java.util.Vector;

public class AlmacenDatosCuadraticaRAM
{
    public static boolean esNuevo = false;
    public static String path = "";
    /**
     * Set by DialogoGuardar: true on YES, false on NO.
     */
    public static boolean guardar = false;

    /**
     * Replaced on every construirMatriz call with an n×3 matrix.
     */
    public static Matrix X;
    public static int alto;
    public static int dimension_letras;

    public static Vector x = new Vector();
    public static Vector y = new Vector();

    public static int n;

    public static double a = 0;
    public static double b = 0;
    public static double c = 0;

    public static double delta_a = 0;
    public static double delta_b = 0;
    public static double delta_c = 0;

    public static double correlacion = 1;

    public static Vector x_ajustada = new Vector();
    public static Vector y_ajustada = new Vector();

    /**
     * Set by DialogoEliminarFila: true on YES, false on NO; it keeps its value until the next
     * answer.
     */
    public static boolean eliminar_fila = false;


    /**
     * Each row is [x², x, 1], so x = 2 gives [4, 2, 1]. x needs at least n Double elements, or
     * elementAt or the cast throws.
     */
    public static void construirMatriz(int n)
    {
        double[][] arreglo_valores = new double [n] [3];
        for(int i = 0; i < n; i++)
        {
            for(int j = 0; j < 3; j ++)
            {
                if (j == 0)
                {
                    arreglo_valores [i][j] = ((double) x.elementAt(i)) * ((double) x.elementAt(i));

                }

                if (j == 1)
                {
                    arreglo_valores [i][j] = (double) x.elementAt(i);
                }

                if (j == 2)
                {
                    arreglo_valores [i][j] = 1;
                }
            }
        }
        X = new Matrix(arreglo_valores);
    }


    /**
     * Bubble sort over the static n, not the vector size: n passes, each comparing adjacent x
     * values. y is swapped in the same step, so pairs stay together, e.g. x=[3,1], y=[9,1] becomes
     * x=[1,3], y=[1,9].
     */
    public static void organizarDatos()
    {
        for (int j = 0; j < n; j++)
        {
            for (int k = 0; k < (n - 1); k++)
            {
                // The strict comparison leaves pairs with equal x in their original order.
                if ((Double)x.elementAt(k) > (Double)x.elementAt(k + 1))
                {
                    double mayor = (Double)x.elementAt(k);
                    double valor = (Double)y.elementAt(k);

                    x.setElementAt(x.elementAt(k + 1), k);
                    y.setElementAt(y.elementAt(k + 1), k);

                    x.setElementAt(mayor, k + 1);
                    y.setElementAt(valor, k + 1);
                }
            }
        }
    }
}
