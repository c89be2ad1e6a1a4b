/*
 * Checks at startup that the classes in a fixed set of application jars are signed by the
 * certificate stored under alias "ca" in a local keystore. verifyClasses finds the keystore and
 * jar folder for the platform, reads the public key, builds a SDAVerificationClassLoader around
 * it, and walks every top-level class entry of each jar through that loader. A class outside the
 * skip list that cannot be loaded or is not signed by that key ends the run with a
 * SecurityException. The skip list is static state filled during each call to verifyClasses.
 */
package com.ti.et.host.sda.security;

import com.ti.et.phoenix.utils.PlatformManagement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

/**
 * Verify if the classes loaded into classpath are properly signed.
 */
public final class SDAVerifier {
    
    private final static String CERT_ALIAS = "ca";
    private final static String KS_PATH = "ks" + File.separator + "sda-dist.store";
    /**
     * Substrings of class names that are skipped. It is filled by addJarClassExceptions and read
     * by isClassFlaggedAsException.
     */
    private final static List<String> CLASS_EXCEPTIONS = new ArrayList<>();
    
    private final static Logger LOG = Logger.getLogger(SDAVerifier.class.getName());
    
    
    private SDAVerifier() {
    }

    /**
     * Starts the verification of all SDA classes.
     * @throws java.lang.SecurityException When an error has occurred (e.g.: ClassNotFoundException, CertificateException, etc...)
     */
    public static void verifyClasses() throws SecurityException {
        new SDAVerifier();

        try {
            LOG.info("Load and verify SDA classes");

            // Relative paths here and for the jar folder are resolved against the working
            // directory, so outside macOS the process must start in the install folder.
            String finalKsPath = "";

            // on mac, the keystore is in the Resources folder
            if (PlatformManagement.isMac()) {

                // The keystore sits next to the library folder. For example, a library path of
                // /App/Contents/MacOS gives /App/Contents/Resources/ks/sda-dist.store.
                final Path libPath = Paths.get(System.getProperty("java.library.path"));
                final Path resourcesPath = libPath.getParent().resolve("Resources");
                final String resourcePathStr = resourcesPath.toString();

                if (resourcePathStr != null && resourcePathStr.endsWith("/")) {
                    finalKsPath = resourcePathStr + KS_PATH;
                } else {
                    finalKsPath = resourcePathStr + File.separator + KS_PATH;
                }
            } else {
                finalKsPath = KS_PATH;
            }
            // The key is read before the loader is built because SDAVerificationClassLoader keeps
            // it in a static field that verifyClass checks against.
            final PublicKey publicKey = getPublicKeyByAlias(finalKsPath, CERT_ALIAS);
            
            // A checked exception thrown inside run reaches the caller as a
            // PrivilegedActionException, which is caught below.
            SDAVerificationClassLoader loader = AccessController.doPrivileged(new PrivilegedExceptionAction<SDAVerificationClassLoader>() {

                @Override
                public SDAVerificationClassLoader run() throws IOException, CertificateException {
                    return new SDAVerificationClassLoader(publicKey);
                }
            });
            
            // Each call appends the same five entries again. Matching stops at the first hit, so
            // duplicates do not change the result.
            addJarClassExceptions();
            List<String> jarsToVerifyList = getJarsToVerifyList();

            // elsewhere, the jars are in the lib folder
            File jarFolder = null;
            if (PlatformManagement.isMac()) {
                final Path libPath = Paths.get(System.getProperty("java.library.path"));
                final Path javaPath = libPath.getParent().resolve("Java");
                jarFolder = javaPath.toFile();
            } else {
                jarFolder = new File("lib" + File.separator);
            }
            // Only the file names inside these jars are used. The loader has no URLs of its own
            // and loads each class through its parent, so the jars must also be on the application
            // class path.
            URL[] classpathURLs = getClasspathURLs(jarFolder, jarsToVerifyList);
            verificationProcess(loader, classpathURLs);
 
        } catch (CertificateException ex) {
            LOG.severe("Class failed verification: " + ex.getMessage());
            throw new SecurityException(ex);
        } catch (PrivilegedActionException ex) {
            LOG.severe("Error opening/closing InputStream." + ex.getMessage());
            throw new SecurityException(ex);
        } catch (ClassNotFoundException ex) {
            LOG.severe("Class not found: " + ex.getMessage());
            throw new SecurityException(ex);
        } catch (IOException ex) {
            LOG.severe("Error obtaining the Public Key certificate. " + ex.getMessage());
            throw new SecurityException(ex);
        }
    }

    /**
     * Attempts to verify if class are loadable from Jar Files and properly signed.
     * @param loader Custom Class Loader
     * @param classpathURLs Jar Files to verify/check
     * @throws java.lang.ClassNotFoundException
     */
    private static void verificationProcess(final SDAVerificationClassLoader loader, final URL[] classpathURLs) throws ClassNotFoundException {
        for (URL url : classpathURLs) {
            // A jar that cannot be opened, for example because it is missing, is logged at the
            // finest level and skipped, so verification goes on with the next URL.
            try (JarFile jarFile = new JarFile(new File(url.toURI()))) {
                LOG.finest("----- Verifying  " + jarFile.getName());
                final Enumeration e = jarFile.entries();

                while (e.hasMoreElements()) {
                    JarEntry entry = (JarEntry) e.nextElement();

                    // Turns an entry path into a binary class name, for example com/ti/et/A.class
                    // into com.ti.et.A.
                    String className = entry.getName().replace('/', '.').replaceAll(".class$", "");
                    // Directories, resources and nested classes, whose names contain '$', are left
                    // out, so only top-level classes are checked.
                    if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".class") && !className.contains("$")) {
                        if(isClassFlaggedAsException(className)) {
                            LOG.finest("skipping --->" + className);
                        } else {
                            LOG.finest("verifying --->" + className);
                            // A ClassNotFoundException from loadClass, raised for a missing or
                            // unsigned class, is not caught here and ends the whole verification.
                            try {
                                // Try to load the class with the custom SDAVerificationClassLoader.
                                loader.loadClass(className, false);        
                            } catch(NoClassDefFoundError ex) {
                                // Dependencies cannot be resolved in Jar Files.
                                // To avoid issues in the verification process just log them.
                                LOG.finest("Unable to link dependencies imported by class: " + className);
                            }
                        }
                    }
                }
            } catch (URISyntaxException ex) {
                LOG.severe("JarFile wrong uri format" + ex.getMessage());
            } catch (IOException ex) {
                LOG.finest("JarFile not found. Unable to load from: " + url);
            }
        }
    }

    /**
     * Uses substring matching, so a fragment can match anywhere in the name. For example,
     * "com.ti.util" also covers com.ti.utils.X and com.ti.utility.Y. A null name never matches.
     */
    private static boolean isClassFlaggedAsException(final String className) {
        boolean isException = false;
        for (String cException : CLASS_EXCEPTIONS) {
            if(null != className && className.contains(cException)) {
                isException = true;
                break;
            }
        }
        return isException;
    }


    /**
     * Names of the jar files whose classes are verified.
     * @return list of jar file names.
     */
    private static List<String> getJarsToVerifyList() {
        // Fixed order of jars to check. Names are relative and are resolved against the jar folder
        // in getClasspathURLs.
        List<String> jarList = new ArrayList();
        jarList.add("abstractshiny.jar");
        jarList.add("analytics.jar");
        jarList.add("commproxy.jar");
        jarList.add("docfw.jar");
        jarList.add("livepresenter.jar");
        jarList.add("ManagementUtils.jar");
        jarList.add("myfilesws.jar");
        jarList.add("navbackend.jar");
        jarList.add("navnet.jar");
        jarList.add("navnetcommproxy.jar");
        jarList.add("navws.jar");
        jarList.add("networkmanager.jar");
        jarList.add("nspirejdk.jar");
        jarList.add("pxconnect.jar");
        jarList.add("sda_core.jar");
        jarList.add("sda_client.jar");
        jarList.add("sfnt.jar");
        jarList.add("sfntd.jar");
        jarList.add("sfntg.jar");
        jarList.add("sfnti.jar");
        jarList.add("tieps-aa_v1.jar");
        jarList.add("tieps-foundation_v1.jar");
        jarList.add("tieps-usefile_v1.jar"); 
        jarList.add("transfertool.jar"); 
        jarList.add("upgrade.jar"); 
        jarList.add("wizardframework.jar");

        return jarList;
    }
    
    /**
     * Get the Public Key certificate per alias, from a local keystore.
     * @param ksFullPath Path of the local keystore.
     * @param alias Alias associated with a Public Key certificate.
     * @return Public Key certificate found into keystore.
     * @throws java.security.cert.CertificateException
     * @throws java.io.IOException
     */
    private static PublicKey getPublicKeyByAlias(final String ksFullPath, final String alias) throws CertificateException, IOException {
        PublicKey pk = null;
        KeyStore ks = null;
        InputStream ksFis = null;

        LOG.finest("Loading from path: " + ksFullPath);

        LOG.finest("Get public key for alias");
        
        // An empty alias fails with an IllegalArgumentException, which verifyClasses does not
        // catch.
        if(alias==null || alias.length()==0) {
            throw new IllegalArgumentException("alias must be specified");
        }
        try {
            // The store uses the platform default type and is loaded with a null password. Any
            // failure to open or parse it becomes the same "Invalid keystore"
            // CertificateException.
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ksFis = new FileInputStream(ksFullPath);
            ks.load(ksFis, null);
        } catch (Exception ex) {
            throw new CertificateException("Invalid keystore");
        } finally {
            // Closing in finally releases the file even when load fails. An IOException from close
            // itself propagates to the caller.
            if(null != ksFis) {
                ksFis.close();
            }
        }

        try {
            // A missing alias and a certificate without a public key both end in the "Certificate
            // not found for alias" exception below.
            final Certificate cert = ks.getCertificate(alias);
            if(cert != null) {
                final PublicKey publicKey = cert.getPublicKey();
                if (publicKey != null) {
                    pk = publicKey;
                    LOG.finest("Public key for alias: " + pk);
                }
            }

            if(pk==null) {
                throw new CertificateException("Certificate not found for alias");
            }
        } catch (KeyStoreException ex) {
            throw new CertificateException("Invalid keystore");
        } 

        return pk;
    }
        
    /** 
     * Builds the URLs of the given jars, resolving relative names against a folder.
     * @param dir folder holding the jars
     * @param jarNames names of the jars
     * @return URLs of the jars
     */
    private static URL[] getClasspathURLs(final File dir, final List<String> jarNames) {
        List<URL> classpathURLs = new ArrayList<>();
        for (String jar: jarNames) {
                // An absolute name is used as it is. A relative one is joined to dir, for example
                // "sda_core.jar" with lib/ gives lib/sda_core.jar.
                File file = new File(jar);
                //not an absolute path
                if (!file.isAbsolute()) {
                    file = new File(dir, jar);
                }
                try {
                    // toURI makes the path absolute against the working directory before it
                    // becomes a file URL.
                    URL url = file.toURI().toURL();
                    classpathURLs.add(url);
                    LOG.finest("adding classpath entry for:" + url.toString());
                } catch (MalformedURLException mue) {
                    // A jar whose URL cannot be built is only logged and left out of the result,
                    // so it is never verified.
                    LOG.severe("Unable to create URI/URL for " + jar);
                }
            }
        return classpathURLs.toArray(new URL[classpathURLs.size()]);
    }
    
    /** 
     * Registers the class name fragments that are skipped during verification.
     */
    private static void addJarClassExceptions() {
        CLASS_EXCEPTIONS.add("com.ti.utils");
        CLASS_EXCEPTIONS.add("com.ti.util");
        CLASS_EXCEPTIONS.add("com.ti.et.lb.actions.LBActionOpenFile");
        CLASS_EXCEPTIONS.add("IAssessmentAnalysisTool");
        CLASS_EXCEPTIONS.add("com.ti.eps.nav.hostlink");
    }
}
