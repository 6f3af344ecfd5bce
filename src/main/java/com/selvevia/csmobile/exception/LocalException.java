package com.selvevia.csmobile.exception;

/**
 * A failure of a local call to the hotel's services.
 */
public class LocalException extends Exception {
}
