package localtls;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * What the local HTTPS stand-ins share (the Branch API, the analytics collector's direct events):
 * a certificate for the name a stand-in is reached by, made once with the JDK's keytool and kept
 * in a key store (dir/NAME.p12), the server TLS context on it, and this JVM's trust in each such
 * certificate.
 */
public final class LocalTls {
    private static final char[] PASSWORD = "local-stand-in".toCharArray();
    private static KeyStore anchors;

    private LocalTls() { }

    /**
     * The TLS context that serves the certificate for name, with the subject alternative names
     * san in keytool's form ("dns:api.branch.io", "ip:127.0.0.1").
     */
    public static SSLContext serverContext(File dir, String name, String san) throws IOException, GeneralSecurityException {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(dir, name, san), PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    /**
     * Makes this JVM trust the certificate for name (made by serverContext), as a device trusts a
     * real server's, and the ones it trusted so before: the trust store is set to one that holds
     * them. Call it before the app starts: TLS contexts made with the default trust (the analytics
     * SDK makes one for every HTTPS client) read it when they are made. Robolectric's Conscrypt
     * trust manager reads no trust store, so the default trust manager is the JDK's (SunX509),
     * which does.
     */
    public static synchronized void trustInThisJvm(File dir, String name) throws IOException, GeneralSecurityException {
        if (anchors == null) {
            anchors = KeyStore.getInstance("PKCS12");
            anchors.load(null, null);
        }
        anchors.setCertificateEntry(name, keyStore(dir, name, null).getCertificate(name));
        File trustFile = File.createTempFile("local-stand-ins-trust", ".p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            anchors.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        Security.setProperty("ssl.TrustManagerFactory.algorithm", "SunX509");
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, null, null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The key store of name's certificate; made when missing (with san). */
    private static KeyStore keyStore(File dir, String name, String san) throws IOException, GeneralSecurityException {
        File file = new File(dir, name + ".p12");
        if (!file.isFile()) {
            dir.mkdirs();
            String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", file.getPath(),
                    "-storetype", "PKCS12", "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD),
                    "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + name, "-ext", "SAN=" + san)
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            process.getInputStream().transferTo(output);
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool failed: " + output.toString(StandardCharsets.UTF_8));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }
}
