package org.talleto.version.converter.v312;

import lombok.NonNull;

import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The basic authentication configuration has moved to config service, so we should not update it in the converter.
 */
public class AddBasicAuthenticationEnabledConverter implements XmlConverter {
    private static final Logger log = LoggerFactory.getLogger(AddBasicAuthenticationEnabledConverter.class);

    /**
     * Leaves the document unchanged and only logs, so this step never writes basic authentication
     * settings.
     */
    @Override
    public void convert(@NonNull Document doc) {
        log.info("Skipping {} since basic authentication config has moved to Config service", getClass().getSimpleName());
    }
}
