/*
 * Tests SignedUrlConfig. When the maxValidForSeconds element is absent it reads as 31536000, which
 * is 365 × 86400; an explicit element overrides it. Its diff reports the field only when the two
 * values differ, giving the old and new numbers.
 */
package org.talleto.descriptor.signature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.StringReader;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffResult;
import org.junit.jupiter.api.Test;

class SignedUrlConfigTest {

    private static SignedUrlConfig read(String xml) throws JAXBException {
        return JAXBContext.newInstance(SignedUrlConfig.class).createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), SignedUrlConfig.class).getValue();
    }

    @Test
    void maxValidForSecondsDefaultsToAYear() throws JAXBException {
        // Both documents must use the bound namespace, or the child element would not match the
        // field.
        String ns = "xmlns=\"http://artifactory.jfrog.org/xsd/3.5.11\"";
        // An empty element keeps the default of 365 × 86400 = 31536000 seconds.
        assertEquals(31536000L, read("<signedUrlConfig " + ns + "/>").getMaxValidForSeconds());
        assertEquals(60L, read("<signedUrlConfig " + ns + "><maxValidForSeconds>60</maxValidForSeconds></signedUrlConfig>")
                .getMaxValidForSeconds());
    }

    @Test
    void diffReportsTheChangedMaximum() {
        DiffFunctionsImpl diffs = new DiffFunctionsImpl();
        SignedUrlConfig left = new SignedUrlConfig();
        SignedUrlConfig right = new SignedUrlConfig();
        // Two new instances both hold the default, so the diff has no entries.
        assertEquals(0, diffs.diffFor(SignedUrlConfig.class, left, right).getNumberOfDiffs());

        right.setMaxValidForSeconds(60L);
        DiffResult<?> result = diffs.diffFor(SignedUrlConfig.class, left, right);
        assertEquals(1, result.getNumberOfDiffs());
        Diff<?> diff = result.getDiffs().get(0);
        assertEquals("maxValidForSeconds", diff.getFieldName());
        // The left side reports the default as a Long, 31536000, against the 60 set on the right.
        assertEquals(31536000L, diff.getLeft());
        assertEquals(60L, diff.getRight());
    }
}
