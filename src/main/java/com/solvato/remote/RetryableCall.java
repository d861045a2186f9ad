/*
 * One unit of remote work that RetryHandler may invoke repeatedly.
 */
package com.solvato.remote;

public interface RetryableCall<T> {

    T call() throws Exception;
}
