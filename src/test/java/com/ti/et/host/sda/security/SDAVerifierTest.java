/*
 * Creates two EC key stores with keytool and compiles two empty classes. It packs those classes
 * into jars, signing some with JarSigner, and runs SDAVerifier.verifyClasses in a child JVM. Each
 * child gets a fresh work folder holding a copy of one store as ks/sda-dist.store, and its exit
 * code tells the result. The cases are: a class signed by the store's "ca" key passes; an unsigned
 * class in an excepted package is skipped; a class signed by another key fails; a store without
 * the "ca" alias fails; a missing store fails. SDAVerificationClassLoader is also checked to
 * return JDK and JUnit classes while refusing unsigned classes of its packages.
 */
package com.ti.et.host.sda.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import jdk.security.jarsigner.JarSigner;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Makes its own key pairs ("ca" and "other") and signs test jars with them. A class counts as
 * signed only when loaded from a signed jar, so verifyClasses runs in a child JVM (this class's
 * Child) whose class path holds the jars and whose working folder holds ks/ and lib/.
 */
public class SDAVerifierTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Must match the "secret" given to keytool for both the store and the key.
     */
    private static final char[] PASS = "secret".toCharArray();
    /**
     * Set once in makeKeysAndClasses and shared by every test.
     */
    private static File classes, caStore, otherStore;

    /** The child JVM's main: exit 0 when verified, 2 on SecurityException. */
    public static class Child {
        public static void main(String[] args) {
            try {
                // The child runs in the work folder set through ProcessBuilder.directory. Any
                // exception other than SecurityException escapes main, so the JVM exits with code
                // 1, apart from 0 and 2.
                SDAVerifier.verifyClasses();
                System.exit(0);
            } catch (SecurityException e) {
                System.exit(2);
            }
        }
    }

    @BeforeClass
    public static void makeKeysAndClasses() throws Exception {
        // The two stores hold one key pair each, under the aliases "ca" and "other".
        caStore = keyPair("ca");
        otherStore = keyPair("other");
        classes = tmp.newFolder("classes");
        File src = tmp.newFolder("src");
        File signed = write(src, "com/ti/et/sdatest/Signed.java", "package com.ti.et.sdatest; public class Signed {}");
        // Skipped's package holds the excepted name fragment, so its class can ship unsigned. The
        // system compiler returns 0 on success.
        File skipped = write(src, "com/ti/eps/nav/hostlink/Skipped.java", "package com.ti.eps.nav.hostlink; public class Skipped {}");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
                signed.getPath(), skipped.getPath()));
    }

    @Test
    public void acceptsClassesSignedByTheStoreKeyAndSkipsExceptions() throws Exception {
        File dir = workFolder(caStore);
        // signedJar writes the signed jar as lib/analytics.jar inside the work folder.
        File jar = signedJar(dir, "analytics.jar", caStore, "ca", "com/ti/et/sdatest/Signed.class");
        // an unsigned class whose name holds an excepted fragment is never checked
        File skipped = jar(new File(dir, "lib/navnet.jar"), "com/ti/eps/nav/hostlink/Skipped.class");
        // The jars come first on the child's class path, followed by the main and test class
        // folders.
        assertVerifier(0, dir, jar, skipped);
    }

    @Test
    public void rejectsClassSignedByAnotherKey() throws Exception {
        File dir = workFolder(caStore);
        // The store in ks/ holds the "ca" key, but the jar is signed with "other", so the child
        // must exit with 2.
        File jar = signedJar(dir, "analytics.jar", otherStore, "other", "com/ti/et/sdatest/Signed.class");
        assertVerifier(2, dir, jar);
    }

    @Test
    public void rejectsStoreWithoutCaAlias() throws Exception {
        // The jar's signer matches the key in the store, yet that store has no "ca" alias, so
        // verification still fails.
        File dir = workFolder(otherStore);
        File jar = signedJar(dir, "analytics.jar", otherStore, "other", "com/ti/et/sdatest/Signed.class");
        assertVerifier(2, dir, jar);
    }

    @Test(expected = SecurityException.class)
    public void rejectsMissingStore() {
        // the tests run in the project folder, which holds no ks/sda-dist.store
        SDAVerifier.verifyClasses();
    }

    @Test
    public void loaderRejectsUnsignedClassInItsPackagesAndPassesOthers() throws Exception {
        // A freshly generated public key, so nothing loaded here is signed by it.
        SDAVerificationClassLoader loader = new SDAVerificationClassLoader(
                KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic());
        // The same Class objects as the test's own mean these loads go to the existing classes
        // rather than being verified.
        assertSame(Arrays.class, loader.loadClass("java.util.Arrays", false));
        assertSame(Test.class, loader.loadClass("org.junit.Test", false));
        for (String name : new String[] {getClass().getName(), "com.ti.eps.nav.host.MessageUtils"}) {
            try {
                loader.loadClass(name, false);
                // Thrown inside the try but not caught, since the catch takes only
                // ClassNotFoundException, so a class that loads fails the test.
                throw new AssertionError(name + " was let through");
            } catch (ClassNotFoundException expected) {
            }
        }
    }

    private static File keyPair(String alias) throws Exception {
        File store = new File(tmp.getRoot(), alias + ".jks");
        // Uses keytool from the running JVM's home. JKS matches the KeyStore.getInstance("JKS") in
        // signedJar, and keytool's output goes to alias.log. The process must exit with 0.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", alias, "-keyalg", "EC", "-dname", "CN=" + alias, "-storetype", "JKS",
                "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), alias + ".log")).start();
        assertEquals(0, p.waitFor());
        return store;
    }

    private static File workFolder(File store) throws IOException {
        // A new uniquely named folder for each test, so the Files.copy below, which fails on an
        // existing target, never collides.
        File dir = tmp.newFolder();
        new File(dir, "lib").mkdir();
        new File(dir, "ks").mkdir();
        Files.copy(store.toPath(), new File(dir, "ks/sda-dist.store").toPath());
        return dir;
    }

    private static File write(File root, String path, String text) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * Each entry path is relative to the compiled classes folder and is stored under that same
     * name. No manifest is written.
     */
    private static File jar(File jar, String... entries) throws IOException {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String entry : entries) {
                // putNextEntry closes the previous entry, and Files.copy streams the class bytes
                // into the new one.
                out.putNextEntry(new JarEntry(entry));
                Files.copy(new File(classes, entry).toPath(), out);
            }
        }
        return jar;
    }

    private static File signedJar(File dir, String name, File store, String alias, String... entries) throws Exception {
        // The unsigned jar stays at dir/name.unsigned, outside lib/ and off the child's class
        // path. Only the signed copy under lib/ is used.
        File unsigned = jar(new File(dir, name + ".unsigned"), entries);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASS);
        }
        // The signer uses the alias's private key and its certificate chain as an X.509 path, both
        // read with PASS.
        JarSigner signer = new JarSigner.Builder((PrivateKey) ks.getKey(alias, PASS), CertificateFactory
                .getInstance("X.509").generateCertPath(Arrays.asList(ks.getCertificateChain(alias)))).build();
        File signed = new File(dir, "lib/" + name);
        try (ZipFile in = new ZipFile(unsigned); OutputStream out = new FileOutputStream(signed)) {
            signer.sign(in, out);
        }
        return signed;
    }

    private static void assertVerifier(int exitCode, File dir, File... jars) throws Exception {
        StringBuilder cp = new StringBuilder();
        for (File jar : jars) {
            // Each jar is followed by the platform path separator, ready for the two class folders
            // appended next.
            cp.append(jar.getAbsolutePath()).append(File.pathSeparator);
        }
        // Adds the class folders that hold SDAVerifier and this test class, which includes Child.
        cp.append(location(SDAVerifier.class)).append(File.pathSeparator).append(location(SDAVerifierTest.class));
        Path log = new File(dir, "child.log").toPath();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp.toString(),
                Child.class.getName()).directory(dir).redirectErrorStream(true)
                .redirectOutput(log.toFile()).start();
        int code = p.waitFor();
        // The child's log is the failure message, so a wrong exit code shows the child's output.
        assertEquals(Files.readString(log), exitCode, code);
    }

    private static String location(Class<?> c) throws Exception {
        // Going through toURI decodes escaped characters in the location, such as %20, before
        // making a file path.
        return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
