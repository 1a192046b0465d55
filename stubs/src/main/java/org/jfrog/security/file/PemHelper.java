package org.jfrog.security.file;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Stand-in for the outside class org.jfrog.security.file.PemHelper: reads a certificate and a
 * private key from PEM files with the JDK's own classes.
 */
public final class PemHelper {

    private PemHelper() {
    }

    /**
     * The first CERTIFICATE block of the file, as X.509.
     */
    public static X509Certificate readCertificate(File file) throws IOException, GeneralSecurityException {
        byte[] der = readBlock(file, "CERTIFICATE");
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * The PKCS#8 PRIVATE KEY block of the file, as an RSA key or else an EC key.
     */
    public static PrivateKey readPrivateKey(File file) throws IOException, GeneralSecurityException {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(readBlock(file, "PRIVATE KEY"));
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(spec);
        } catch (GeneralSecurityException e) {
            return KeyFactory.getInstance("EC").generatePrivate(spec);
        }
    }

    private static byte[] readBlock(File file, String type) throws IOException, GeneralSecurityException {
        String pem = Files.readString(file.toPath(), StandardCharsets.US_ASCII);
        String begin = "-----BEGIN " + type + "-----";
        String end = "-----END " + type + "-----";
        int start = pem.indexOf(begin);
        int stop = start < 0 ? -1 : pem.indexOf(end, start);
        if (stop < 0) {
            throw new GeneralSecurityException("No " + type + " block in " + file);
        }
        String base64 = pem.substring(start + begin.length(), stop).replaceAll("\\s", "");
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Bad " + type + " block in " + file, e);
        }
    }
}
