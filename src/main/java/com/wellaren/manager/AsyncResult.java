/*
 * A server reply as AccountSessionManager parses it: outcome, message and payload.
 */
package com.wellaren.manager;

public final class AsyncResult<T> {
	public boolean success;
	public String message;
	public T data;
}
