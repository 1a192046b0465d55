/*
 * Moves SAML encrypted-assertion keys from PEM files in the home directory into the access
 * configuration. The certificate and private key are read and passed to the access config holder
 * with override set to false. The XML document itself is never read or changed.
 */
package org.talleto.version.converter.v336;

import java.io.File;

import lombok.extern.slf4j.Slf4j;

import org.talleto.common.home.ArtifactoryHome;
import org.talleto.config.AccessConfigHolder;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jfrog.access.client.model.SamlEncryptedAssertion;
import org.jfrog.security.file.PemHelper;

@Slf4j
public class MigrateSamlEncryptionToAccessConverter implements XmlConverter {

    @Override
    public void convert(Document config) {

        ArtifactoryHome artifactoryHome = ArtifactoryHome.get();
        File publicKeyFile = artifactoryHome.getArtifactorySAMLEncryptedAssertionPublicKeyFile();
        File privateKeyFile = artifactoryHome.getArtifactorySAMLEncryptedAssertionPrivateKeyFile();

        // Both key files must exist; if either is missing, nothing is migrated.
        if (!publicKeyFile.exists() || !privateKeyFile.exists()) {
            return;
        }

        // Any read or parse failure is caught and logged only at debug level, so the conversion
        // carries on without the SAML setting.
        try {

            AccessConfigHolder.getInstance().setSamlEncryption(SamlEncryptedAssertion.builder()
                    .override(false)
                    .certificate(PemHelper.readCertificate(publicKeyFile))
                    .privateKey(PemHelper.readPrivateKey(privateKeyFile))
                    .build());

        } catch (Exception e) {
            log.debug("failed to read Saml Encryption files");
        }
    }
}
