package com.ixnedor.regresiones.cuadratica.componentes;

import Jama.Matrix;

import com.ixnedor.regresiones.cuadratica.datos.AlmacenDatosCuadraticaRAM;

//Esta clase realiza todos los cálculos para obtener la regresión polinomial de grado 2

public class RegresionCuadratica
{
	private double a;
	private double b;
	private double c;
	private double correlacion;
	private double delta_a;
	private double delta_b;
	private double delta_c;
	
    public RegresionCuadratica()
    {
        realizarCalculos();
    }

	private void realizarCalculos()
    {
		double Sx = 0;
		double Sy = 0;
		double Sx3 = 0;
		double Sx4 = 0;
		double Sx2 = 0;
		double Sx2y = 0;
		double Sxy = 0;
		
	    int n = AlmacenDatosCuadraticaRAM.n;
		
	    //Calculo de las sumatorias que intervienen en los coeficientes a b y c
	    
		for(int i = 0; i < n; i++)
		{
			double dato_x = (Double) AlmacenDatosCuadraticaRAM.x.elementAt(i);
			double dato_y = (Double) AlmacenDatosCuadraticaRAM.y.elementAt(i);
			
			Sx = Sx + dato_x;
			Sy = Sy + dato_y;
			Sx3 = Sx3 + dato_x*dato_x*dato_x;
			Sx4 = Sx4 + dato_x*dato_x*dato_x*dato_x;
			Sx2 = Sx2 + dato_x*dato_x;
			Sx2y = Sx2y + dato_x*dato_x*dato_y;
			Sxy = Sxy + dato_x*dato_y;
		}
		
		//Solución de a mediante el Método de Cramer; b y c por sustitución
		
        double Numeradora_a_1 = Sy*Sx2*Sx2 + n*Sxy*Sx3 + Sx*Sx*Sx2y;
        // Numerator and denominator are both Cramer determinants with their signs flipped, so the
        // ratio is unchanged. With fewer than three distinct x the denominator is 0 and a becomes
        // NaN or infinite.
        double Numeradora_a_2 = n*Sx2*Sx2y + Sx*Sx3*Sy + Sx*Sxy*Sx2;
        double Numeradora_a = Numeradora_a_1 - Numeradora_a_2;
        
        double Denominadora_a_1 = Sx2*Sx2*Sx2 + n*Sx3*Sx3 + Sx4*Sx*Sx;
        double Denominadora_a_2 = n*Sx2*Sx4 + 2*Sx*Sx2*Sx3;
        double Denominadora_a = Denominadora_a_1 - Denominadora_a_2;
        
        a = Numeradora_a/Denominadora_a;
        
        // Once a is known, the first two normal equations leave a 2×2 system in c and b. This is b
        // from that system.
        double Numerador_b = (n*(Sxy - a*Sx3) - (Sy - a*Sx2)*Sx);
        double Denominador_b = (n*Sx2 - Sx*Sx);
        
        b = Numerador_b/Denominador_b;
        
        double Numerador_c = (Sy - a*Sx2 - b*Sx);
        
        // c is taken from the first normal equation: n·c = Sy − a·Sx2 − b·Sx.
        c = Numerador_c/n;
        
        //Construccion de curva de ajuste
        
        double minimo = 0;
        double ultimo_x = 0;
        
        for(int i = 0; i < n; i++)
		{
        	ultimo_x = (Double) AlmacenDatosCuadraticaRAM.x.elementAt(i);
		}
        
        // ultimo_x ends as the last x in input order, not the largest. minimo takes the first x,
        // then the least x, so the curve starts at the least x.
        for(int i = 0; i < n; i++)
		{
        	ultimo_x = (Double) AlmacenDatosCuadraticaRAM.x.elementAt(i);
			if(i == 0)
			{
				minimo = ultimo_x;
			}
			if(ultimo_x < minimo)
			{
				minimo = ultimo_x;
			}
		}
        
    	double incremento = (ultimo_x - minimo)/50;
    	
    	// Fifty steps, with the limit raised by half a step so that the end point is included
    	// despite rounding and no step past it is. This gives 51 points, appended to the shared
    	// fitted series.
    	for(double x = minimo; x < (ultimo_x + incremento/2); x += incremento)
    	{
			double y = c + b*x + a*x*x;
    		AlmacenDatosCuadraticaRAM.x_ajustada.addElement(x);
			AlmacenDatosCuadraticaRAM.y_ajustada.addElement(y);
    	}
    	
    	//Cálculo del coeficiente de correlación (R)
		
		double acum_correlacion = 0;
		double numerador = 0;
		double denominador = 0;
		double y_promedio = 0;
    	
		for(int i = 0; i < n; i++)
		{
			double dato_y = (Double) AlmacenDatosCuadraticaRAM.y.elementAt(i);
			acum_correlacion = acum_correlacion + dato_y;
			
			if(i == (n - 1))
			{
				y_promedio = acum_correlacion/n;
			}
			
		}
		
		for(int i = 0; i < n; i++)
		{
			double dato_x = (Double) AlmacenDatosCuadraticaRAM.x.elementAt(i);
			double dato_y = (Double) AlmacenDatosCuadraticaRAM.y.elementAt(i);
			
			double y_ajustada = c + b*dato_x + a*dato_x*dato_x;
			
			numerador = numerador + (y_ajustada - y_promedio)*(y_ajustada - y_promedio);
			denominador = denominador + (dato_y - y_promedio)*(dato_y - y_promedio);
			// R = sqrt(explained variation / total variation). Only the value after the last point
			// counts. If all y are equal, the denominator is 0 and the result is NaN.
			correlacion = Math.sqrt(numerador/denominador);
		}

		AlmacenDatosCuadraticaRAM.construirMatriz(n);
		calcularIncertidumbres();
    }

	private void calcularIncertidumbres()
	{
		Matrix X_transpuesta = AlmacenDatosCuadraticaRAM.X.transpose();
		Matrix X_transpuesta_X = X_transpuesta.times(AlmacenDatosCuadraticaRAM.X);
		Matrix X_transpuesta_X_inversa = X_transpuesta_X.inverse();
		
		double sigma_cuadrado = calculoSigmaCuadrado();
		
		// Jama's timesEquals scales the inverse in place. The diagonal of σ²(XᵀX)⁻¹ holds the
		// coefficient variances, and their order follows the columns built by construirMatriz.
		Matrix X_transpuesta_X_inversa_sigma = X_transpuesta_X_inversa.timesEquals(sigma_cuadrado);
		
		delta_a = Math.sqrt(X_transpuesta_X_inversa_sigma.get(0,0));
		delta_b = Math.sqrt(X_transpuesta_X_inversa_sigma.get(1,1));
		delta_c = Math.sqrt(X_transpuesta_X_inversa_sigma.get(2,2));
	}

	private double calculoSigmaCuadrado()
	{
		int n = AlmacenDatosCuadraticaRAM.n;
		
		double acumulador = 0;
		for(int i = 0; i < n; i++)
		{
			double y = (Double) AlmacenDatosCuadraticaRAM.y.elementAt(i);
			double x = (Double) AlmacenDatosCuadraticaRAM.x.elementAt(i);
			double Ycalculado = c + b*x + a*x*x;
			double residuo = y - Ycalculado;
			acumulador = acumulador + residuo*residuo;
		}
		
		// Divides by n − 3 because three coefficients are fitted. Three points give a zero
		// divisor, and fewer give a negative one.
		return acumulador/(n - 3);
	}

	public double get_a()
    {
        return a;
    }

    public double get_b()
    {
        return b;
    }
    
    public double get_c()
    {
    	return c;
    }

	public double getCorrelacion()
	{
		return correlacion;
	}

	public double getIncertidumbreA()
	{
		return delta_a;
	}

	public double getIncertidumbreB()
	{
		return delta_b;
	}

	public double getIncertidumbreC()
	{
		return delta_c;
	}
}
