package org.talleto.descriptor.retention;

import jakarta.xml.bind.annotation.XmlType;

import lombok.Generated;

import org.talleto.descriptor.Descriptor;
import org.talleto.descriptor.authentication.AuthenticationToken;
import org.jfrog.common.config.diff.GenerateDiffFunction;

@XmlType(name = "RetentionMasterTokenType")
@GenerateDiffFunction
public class ArtifactRetentionMasterToken extends AuthenticationToken implements Descriptor {

    @Generated
    public ArtifactRetentionMasterToken() {
    }
}
