/*
 * A single retryable operation; any exception it throws counts as one failed attempt.
 */
package com.solvato.p.client;

public interface RetryCall<T> {
    public T call() throws Exception;
}
