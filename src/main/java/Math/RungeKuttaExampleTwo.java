package Math;

import flanagan.integration.RungeKutta;

/**
 * Runs one three-equation system through fourth-order, Fehlberg and Cash-Karp Runge-Kutta so the
 * three results can be compared.
 */
public class RungeKuttaExampleTwo{

	public static void main(String[] arg){
		// CREATE INSTANCE OF CLASS CONTAINING THE DERIVATIVE FUNCTIONS
		Derivn1 dn = new Derivn1();
		// SET THE K COEFFICIENTS IN THE DERIVATIVE CLASS
		double k1 = 5.0D, k2 = 2.0D;
		// The k values must be set before any integration, since every procedure below evaluates
		// its derivatives through dn.
		dn.setKvalues(k1, k2);

		// INITIAL VALUES
		int n = 3; // number of simultaneous differential equations
		double h = 0.01D; // initial step size
		double x0 = 0.0D; // initial value of independent variable
		double xn = 1.0D; // final value of independent variable

		// Both arrays have length n. Each integration call replaces yn with the array it returns.
		double[] y0 = new double[n]; // initial value of dependent variables
		double[] yn = new double[n]; // calculated values of dependent variables at xn
		y0[0] = 5.0D;
		y0[1] = 1.0D;
		y0[2] = 0.5D;

		// DIRECT FOURTH ORDER RUNGE-KUTTA PROCEDURE
		yn = RungeKutta.fourthOrder(dn, x0, y0, xn, h);

		// OUTPUT
		System.out.println("Fourth order Runge-Kutta procedure");
		// Indices 0 to 2 assume n = 3; changing n needs matching output lines.
		System.out.println("The value of y[0] at x = " + xn + " is " + yn[0]);
		System.out.println("The value of y[1] at x = " + xn + " is " + yn[1]);
		System.out.println("The value of y[2] at x = " + xn + " is " + yn[2]);

		// DETERMINE TOLERANCES FOR FEHLBERG AND CASH-KARP PROCEDURES
		double reltol = 1.0e-07D, abstol = 1.0e-07D;

		// FEHLBERG RUNGE-KUTTA PROCEDURE
		yn = RungeKutta.fehlberg(dn, x0, y0, xn, h, abstol, reltol);

		// OUTPUT
		System.out.println("\nFehlberg-Runge-Kutta procedure");
		System.out.println("The value of y[0] at x = " + xn + " is " + yn[0]);
		System.out.println("The value of y[1] at x = " + xn + " is " + yn[1]);
		System.out.println("The value of y[2] at x = " + xn + " is " + yn[2]);

		// CASH-KARP RUNGE-KUTTA PROCEDURE
		yn = RungeKutta.cashKarp(dn, x0, y0, xn, h, abstol, reltol);

		// OUTPUT
		System.out.println("\nCash-Karp-Runge-Kutta procedure");
		System.out.println("The value of y[0] at x = " + xn + " is " + yn[0]);
		System.out.println("The value of y[1] at x = " + xn + " is " + yn[1]);
		System.out.println("The value of y[2] at x = " + xn + " is " + yn[2]);

	} // main()
} // class
