package com.ixnedor.regresiones.lineal.datos;

public class AlmacenDatosLinealRAM {
    public static boolean esNuevo = false;
    public static String path = "";
    public static boolean guardar = false;
    //datos importantes para los cálculos y sus barras de error
    public static double x[] = new double[100];
    public static double y[] = new double[100];
    public static double dx[] = new double[100];
    public static double dy[] = new double[100];
    public static double y_ajustada[] = new double[100];
    public static double m = 0, b = 0;
    public static double delta_b = 0, delta_m = 0;
    public static double correlacion = 1;
    /**
     * Number of valid rows; only indices 0 to n-1 of the arrays hold data.
     */
    public static int n;
    public static int alto;
    public static boolean eliminar_fila = false;

    /**
     * Bubble sort by x over the first n entries. Each y is swapped with its x so the pairs stay
     * matched; n passes of n-1 comparisons each.
     */
    public static void organizarDatos(){
        //Ordena los datos para graficarlos del más pequeño al más grande
        //y por si el usuario digitó algún dato por fuera del orden.
        for(int j=0;j<n;j++){
            for(int k=0; k<n-1; k++){
                if(x[k]>x[k+1]){
                    double mayor = x[k], valor;
                    valor = y[k];
                    x[k] = x[k + 1];
                    y[k] = y[k + 1];
                    x[k + 1] = mayor;
                    y[k + 1] = valor;
                }
            }
        }
    }
}
