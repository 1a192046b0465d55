package org.talleto.environment.converter;

import java.io.File;

import org.talleto.common.home.ArtifactoryHome;
import org.talleto.converter.ConverterPreconditionException;
import org.talleto.version.CompoundVersionDetails;

/**
 * A conversion step on the installation home, run between a source and a target version.
 */
public interface BasicEnvironmentConverter {

    boolean isInterested(ArtifactoryHome home, CompoundVersionDetails source, CompoundVersionDetails target);

    void convert(ArtifactoryHome home, CompoundVersionDetails source, CompoundVersionDetails target);

    void assertConversionPreconditions(ArtifactoryHome home) throws ConverterPreconditionException;

    /**
     * A missing file passes; an existing one must be readable and writable, in a writable directory.
     */
    default void assertTargetFilePermissions(File file) throws ConverterPreconditionException {
        if (!file.exists()) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (!file.canRead() || !file.canWrite() || parent == null || !parent.canWrite()) {
            throw new ConverterPreconditionException(
                    "Insufficient permissions on '" + file.getAbsolutePath() + "': it must be readable and writable,"
                            + " in a writable directory");
        }
    }
}
