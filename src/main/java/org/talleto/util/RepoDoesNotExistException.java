package org.talleto.util;

/**
 * An exception thrown when a specific repo does not exist in the server
 */
public class RepoDoesNotExistException extends DoesNotExistException {

    /**
     * The message is passed unchanged to DoesNotExistException.
     */
    public RepoDoesNotExistException(String message) {
        super(message);
    }
}
