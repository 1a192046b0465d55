/*
 * Empty marker interface that declares no methods, adding only a type.
 */
package org.talleto.model;

public interface SpecificRepoTypeConfig {
}
