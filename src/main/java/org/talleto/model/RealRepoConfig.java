/*
 * Marks a repository config as real: isReal always returns true and the repo-type config is
 * narrowed to RealRepoConfigType. Property-set references live in that type config's list, and
 * addPropertySetRef throws AlreadyExistsException for a reference already present, so adds made
 * through it never create duplicates. The Xray-unavailable mode is read from the security config.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.talleto.repo.xray.XrayNotAvailableMode;
import org.talleto.util.AlreadyExistsException;

/**
 * Config of a real repository.
 */
@SuppressWarnings("BooleanMethodIsAlwaysInverted")
public interface RealRepoConfig extends RepoConfig {

    @Override
    RealRepoConfigType getRepoTypeConfig();

    @Override
    default boolean isReal(){
        return true;
    }

    @JsonIgnore
    boolean isLocal();

    default boolean isPropertySetExists(String propertySetRef){
        return getRepoTypeConfig().getPropertySetRefs().contains(propertySetRef);
    }

    default void addPropertySetRef(String propertySetRef) {
        if (isPropertySetExists(propertySetRef)) {
            throw new AlreadyExistsException("Property set " + propertySetRef + " already exists");
        }
        getRepoTypeConfig().getPropertySetRefs().add(propertySetRef);
    }

    @Override
    @JsonIgnore
    default XrayNotAvailableMode getXrayNotAvailableMode(){
        return getSecurityConfig().getXrayNotAvailableMode();
    }


}
