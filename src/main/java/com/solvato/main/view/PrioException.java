/*
 * Throwable whose constructor prints its info to standard output and does not keep it as the
 * message.
 */
package com.solvato.main.view;

public class PrioException extends Throwable {
	public PrioException(String info) {
		System.out.println("PrioException = " + info);
	}
}
