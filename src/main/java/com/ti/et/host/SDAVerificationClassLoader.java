package com.ti.et.host;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.logging.Logger;

/**
 * Every class comes from the parent loader. Classes whose name starts with SDA_PKG are kept only
 * if one of their signer certificates verifies against pk. All other classes are returned
 * unchecked.
 */
@Deprecated
public final class SDAVerificationClassLoader extends URLClassLoader {

    private final static boolean VERIFY = true;
    
    private final static String SDA_PKG = "com.ti.eps.sda";
    private final static Logger LOG = Logger.getLogger(SDAVerificationClassLoader.class.getName());
    /**
     * Static, so each constructor call replaces the key used by every instance.
     */
    private static PublicKey pk = null;

    /**
     * Creates a SDAVerifiationClassLoader with a requested public key to be used for signature verifications.
     * @param pk Public Key certificate.
     */
    public SDAVerificationClassLoader(PublicKey pk) {
        super(new URL[0], SDAVerificationClassLoader.class.getClassLoader());
        SDAVerificationClassLoader.pk = pk;
    }

    /**
     * Loads the specified class.
     * @param name the class name.
     * @param resolve The class resolution.
     * @return The loaded class.
     * @throws java.lang.ClassNotFoundException If the class cannot be read or it is not signed with the pk.
     */
    @Override
    public synchronized Class<?> loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        Class c = null;
        try {
            // First, check already loaded classes.
            c = findLoadedClass(name);
            if (c != null) {
                return c;
            }

            // The parent always does the loading, and the resolve flag is never used. Verification
            // only inspects the class the parent returned.
            c = this.getParent().loadClass(name);
            if (c == null) {
                LOG.severe("Error loading class " + name);
                throw new ClassNotFoundException();
            }

            // This is a plain prefix test on the binary name, not a package boundary.
            if (name.startsWith(SDA_PKG)) {
                LOG.fine("trying to verify (" + name + ")");

                if (VERIFY) {
                    verifyClass(c);
                }
            }
            LOG.info("after loading System class " + name);
            
            return c;
        } catch (Exception ex) {
            /*
             * An exception occurred, we cannot be able to
             * locate the requested class.
             */
            LOG.severe("Error loading class " + name + ": " + ex);
            // Every failure, including a rejected signature, becomes a ClassNotFoundException with
            // no message or cause. The detail appears only in the log.
            throw new ClassNotFoundException();
        }
    }
    /**
     * Verify a class.
     * @param clazz the loaded class.
     * @throws java.lang.ClassNotFoundException If the class is not signed with the pk passed in the Constructor.
     */
    private static void verifyClass(Class<?> clazz) throws ClassNotFoundException {
        boolean verified = false;

        // Get signers of the class.
        Certificate[] signers = (Certificate[]) clazz.getSigners();
        // A class with no signers leaves verified false and is rejected.
        if (signers != null) {
            /*
             * For each of the signers, verify that the
             * class signed with their public key. As
             * soon as there is a match between a signer's
             * certificate and the public key, break the loop.
             */
            for (Certificate certificate : signers) {
                try {
                    // The first certificate that verifies against pk ends the loop. Failures from
                    // the other certificates are ignored.
                    certificate.verify(pk);
                    verified = true;
                    break;
                } catch (Exception e) {
                }
            }
        }

        // The class was not signed with our public key. Throw an exception.
        if (!verified) {
            LOG.severe("Error verifying class " + clazz.getName());
            throw new ClassNotFoundException("Class not signed");
        }
    }
}
