package com.gardevio.common;

/**
 * Listens to the keep-alive daemons; they hand it on as they start and stop.
 */
public interface AlexListener {
}
