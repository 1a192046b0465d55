/*
 * Tests the JAXB binding of the retention settings classes. A single context is built once, and
 * the read and write helpers unmarshal and marshal through it under a fixed namespaced root
 * element. The main test reads a full document, checks the values filled in for omitted elements,
 * writes the result back and rereads it, then compares the two object graphs with equals. Two
 * smaller tests read an empty root element and pass the settings through Java serialization.
 */
package org.talleto.descriptor.retention;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor;
import org.talleto.descriptor.retention.search.criteria.ArtifactRetentionPolicySearchCriteriaDescriptor;

class RetentionBindingTest {

    /**
     * The write helper puts its root element in this namespace, so the written XML can be read
     * again by the same read helper that parses SETTINGS.
     */
    private static final String NS = "http://artifactory.jfrog.org/xsd/3.5.11";

    /**
     * The first policy leaves out type, description, expiration months and skipTrashcan, gives its
     * properties include no operator, and has an empty repositories exclude element. These gaps
     * are what the default-value assertions below rely on. The second policy uses the package
     * search form instead of the generic one.
     */
    private static final String SETTINGS = """
            <retentionSettings xmlns="http://artifactory.jfrog.org/xsd/3.5.11">
              <jfrogColdStorageArchivingNamespace>cold</jfrogColdStorageArchivingNamespace>
              <jfrogColdStorageMasterToken>
                <tokenId>t1</tokenId>
                <accessToken>secret</accessToken>
                <expirationInMillis>1000</expirationInMillis>
                <baseUrl>http://cold</baseUrl>
              </jfrogColdStorageMasterToken>
              <retentionPolicies>
                <retentionPolicy>
                  <key>archive-old</key>
                  <enabled>true</enabled>
                  <cronExp>0 0 2 * * ?</cronExp>
                  <durationInMinutes>60</durationInMinutes>
                  <searchCriteriaForm>
                    <properties>
                      <include>
                        <values>
                          <property><propertyKey>build</propertyKey><propertyValue>old</propertyValue></property>
                        </values>
                      </include>
                    </properties>
                    <repositories>
                      <include><operator>and</operator><values><value>libs</value><value>tmp</value></values></include>
                      <exclude/>
                    </repositories>
                    <createdBefore>86400000</createdBefore>
                  </searchCriteriaForm>
                </retentionPolicy>
                <retentionPolicy>
                  <key>restore</key>
                  <enabled>false</enabled>
                  <type>PACKAGE_RESTORE</type>
                  <packageRetention>true</packageRetention>
                  <packageSearchCriteriaForm>
                    <packageType>docker</packageType>
                    <packageRepos><repo>a</repo><repo>b</repo></packageRepos>
                  </packageSearchCriteriaForm>
                </retentionPolicy>
              </retentionPolicies>
            </retentionSettings>
            """;

    /**
     * A JAXBContext is costly to create and is thread-safe, so it is built once; marshallers and
     * unmarshallers are not thread-safe, so each helper call creates its own.
     */
    private static final JAXBContext CONTEXT = context();

    private static JAXBContext context() {
        try {
            // The checked JAXBException is wrapped in an unchecked one so the method can run in a
            // static field initializer; a failure here surfaces when the class loads and stops
            // every test in it.
            return JAXBContext.newInstance(ArtifactRetentionSettings.class, ArtifactRetentionPolicyDescriptor.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ArtifactRetentionSettings read(String xml) throws JAXBException {
        // The declared-type overload binds the root element to ArtifactRetentionSettings whatever
        // the element's name, so the class needs no root-element annotation; getValue unwraps the
        // returned JAXBElement.
        return CONTEXT.createUnmarshaller()
                .unmarshal(new StreamSource(new StringReader(xml)), ArtifactRetentionSettings.class).getValue();
    }

    private static String write(ArtifactRetentionSettings settings) throws JAXBException {
        StringWriter out = new StringWriter();
        // Marshalling needs a root element name, which the JAXBElement wrapper supplies with the
        // QName built from NS.
        CONTEXT.createMarshaller().marshal(
                new JAXBElement<>(new QName(NS, "retentionSettings"), ArtifactRetentionSettings.class, settings), out);
        return out.toString();
    }

    @Test
    void settingsReadWithDefaultsAndWrittenBack() throws JAXBException {
        ArtifactRetentionSettings settings = read(SETTINGS);

        assertEquals("cold", settings.getJfrogColdStorageArchivingNamespace());
        ArtifactRetentionMasterToken token = settings.getJfrogColdStorageMasterToken();
        // the token's inherited fields are bound as qualified elements (package-info of the authentication package)
        assertEquals("t1", token.getTokenId());
        assertEquals("secret", token.getAccessToken());
        assertEquals(1000L, token.getExpirationInMillis());
        assertEquals("http://cold", token.getBaseUrl());
        // scope has no element in SETTINGS, so it stays null rather than taking a default.
        assertNull(token.getScope());

        List<ArtifactRetentionPolicyDescriptor> policies = settings.getRetentionPolicies();
        assertEquals(2, policies.size());
        ArtifactRetentionPolicyDescriptor archive = policies.get(0);
        assertEquals("archive-old", archive.getKey());
        assertTrue(archive.isEnabled());
        // The first policy has no type element, yet it reads as "ARCHIVE", a default the
        // descriptor supplies.
        assertEquals("ARCHIVE", archive.getType());
        assertEquals(60L, archive.getDurationInMinutes());
        // Omitted numeric and boolean elements fall back to 0 and false.
        assertEquals(0L, archive.getExpirationTimeInMonths());
        assertFalse(archive.isSkipTrashcan());
        assertNull(archive.getDescription());
        assertNull(archive.getPackageSearchCriteriaForm());

        ArtifactRetentionPolicySearchCriteriaDescriptor form = archive.getSearchCriteriaForm();
        assertEquals(86400000L, form.getCreatedBefore());
        assertNull(form.getDownloadedBefore());
        assertNull(form.getPaths());
        ArtifactRetentionPolicyPropertiesInclusionCriteriaDescriptor properties = form.getProperties().getInclude();
        // The properties include has no operator element and reads as "or".
        assertEquals("or", properties.getOperator());
        assertEquals("build", properties.getValues().get(0).getPropertyKey());
        assertEquals("old", properties.getValues().get(0).getPropertyValue());
        // An absent exclude element stays null. The empty exclude element below is different: it
        // still creates an object.
        assertNull(form.getProperties().getExclude());
        assertEquals("and", form.getRepositories().getInclude().getOperator());
        assertEquals(List.of("libs", "tmp"), form.getRepositories().getInclude().getValues());
        ArtifactRetentionPolicyPathsInclusionCriteriaDescriptor emptyExclude = form.getRepositories().getExclude();
        // The object created from the empty exclude gets the default operator "or", while its
        // value list stays null.
        assertEquals("or", emptyExclude.getOperator());
        assertNull(emptyExclude.getValues());

        ArtifactRetentionPolicyDescriptor restore = policies.get(1);
        assertEquals("PACKAGE_RESTORE", restore.getType());
        assertTrue(restore.isPackageRetention());
        assertEquals("docker", restore.getPackageSearchCriteriaForm().getPackageType());
        assertEquals(List.of("a", "b"), restore.getPackageSearchCriteriaForm().getPackageRepos());

        String xml = write(settings);
        // The defaulted type and operator are written out as explicit elements, so they survive
        // the round trip instead of being defaulted again on read.
        assertTrue(xml.contains("<type>ARCHIVE</type>"), xml);
        assertTrue(xml.contains("<operator>or</operator>"), xml);
        ArtifactRetentionSettings back = read(xml);
        // These equality checks depend on the value-based equals of the settings, the search form
        // and the token; identity would always fail because read builds new objects.
        assertEquals(settings, back);
        assertEquals(form, back.getRetentionPolicies().get(0).getSearchCriteriaForm());
        assertEquals(token, back.getJfrogColdStorageMasterToken());
    }

    @Test
    void emptySettingsKeepAnEmptyPolicyList() throws JAXBException {
        // A root element with no children at all.
        ArtifactRetentionSettings settings = read("<retentionSettings xmlns=\"" + NS + "\"/>");
        // The policy list comes back empty, not null, so callers can iterate it without a null
        // check.
        assertTrue(settings.getRetentionPolicies().isEmpty());
        assertNull(settings.getJfrogColdStorageMasterToken());
    }

    @Test
    void serializedSettingsKeepTheMasterToken() throws IOException, ClassNotFoundException {
        // The token is filled through setters, including tokenType and scope, which the XML test
        // does not set.
        ArtifactRetentionMasterToken token = new ArtifactRetentionMasterToken();
        token.setTokenId("tok-1");
        token.setAccessToken("secret");
        token.setTokenType("Bearer");
        token.setScope("applied-permissions/admin");
        token.setExpirationInMillis(1700000000000L);
        ArtifactRetentionSettings settings = new ArtifactRetentionSettings();
        settings.setJfrogColdStorageMasterToken(token);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Java serialization needs the settings and the token, including fields inherited from its
        // parent class, to be serializable. Each field is then compared after readObject.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(settings);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            ArtifactRetentionMasterToken back = ((ArtifactRetentionSettings) in.readObject()).getJfrogColdStorageMasterToken();
            assertEquals("tok-1", back.getTokenId());
            assertEquals("secret", back.getAccessToken());
            assertEquals("Bearer", back.getTokenType());
            assertEquals("applied-permissions/admin", back.getScope());
            assertEquals(1700000000000L, back.getExpirationInMillis());
        }
    }
}
