/*
 * Unchecked exception that carries only a message, with no cause.
 */
package org.talleto.exception;

public class ProductVersionNotFoundException extends RuntimeException {

    public ProductVersionNotFoundException(String s) {
        super(s);
    }
}
