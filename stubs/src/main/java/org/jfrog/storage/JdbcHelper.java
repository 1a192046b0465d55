package org.jfrog.storage;

/**
 * Stand-in for the outside class org.jfrog.storage.JdbcHelper: used only as a parameter type.
 */
public class JdbcHelper {
}
