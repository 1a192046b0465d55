/*
 * Empty marker interface that declares no methods; VirtualRepositoryRepoTypeConfig implements it.
 */
package org.talleto.model;

public interface SpecificTypeRepositoryConfig {
}
