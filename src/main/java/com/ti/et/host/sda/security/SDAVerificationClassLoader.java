package com.ti.et.host.sda.security;

import java.net.URL;
import java.net.URLClassLoader;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.logging.Logger;

/**
 * Custom ClassLoader to verify com.ti.et, com.ti.eps and com.ti.datamodel classes.
 */
public final class SDAVerificationClassLoader extends URLClassLoader {

    /**
     * Custom ClassLoader to verify com.ti.et, com.ti.eps and com.ti.datamodel classes.
     */
    private final static boolean VERIFY = true;
    
    /**
     * These are prefix tests, so a name such as com.ti.etx.A also matches SDA_PKG.
     */
    private final static String SDA_PKG = "com.ti.et";
    private final static String NSPIRE_PKG = "com.ti.eps";
    private final static String NSPIRE_DATAMODEL_PKG = "com.ti.datamodel";
    private final static Logger LOG = Logger.getLogger(SDAVerificationClassLoader.class.getName());
    /**
     * Static and set through setPk, so the most recently constructed loader's key applies to all
     * instances.
     */
    private static PublicKey pk = null;

    /**
     * Creates a SDAVerifiationClassLoader with a requested public key to be used for signature verifications.
     * @param pk Public Key certificate.
     */
    public SDAVerificationClassLoader(final PublicKey pk) {
        // With no URLs of its own, this loader finds nothing itself; every class comes from the
        // parent.
        super(new URL[0], SDAVerificationClassLoader.class.getClassLoader());
        setPk(pk);
    }

    /**
     * Loads the specified class.
     * @param name the class name.
     * @param resolve The class resolution.
     * @return The loaded class.
     * @throws java.lang.ClassNotFoundException If the class cannot be read or it is not signed with the pk.
     */
    @Override
    public synchronized Class<?> loadClass(final String name, final boolean resolve)
            throws ClassNotFoundException {
        Class c = null;
        try {
            // First, check already loaded classes.
            c = findLoadedClass(name);
            if (c != null) {
                return c;
            }

            // The parent loads first, and only the class it returns is checked. The resolve flag
            // is never used.
            c = this.getParent().loadClass(name);
            if (c == null) {
                LOG.severe("Error loading class " + name);
                throw new ClassNotFoundException();
            }

            // The three branches act the same. Since the prefixes do not overlap, their order does
            // not change the result.
            if (name.startsWith(SDA_PKG)) {
                LOG.finest("trying to verify (" + name + ")");

                if (VERIFY) {
                    verifyClass(c);
                }
            }
            else if (name.startsWith(NSPIRE_PKG)) {
                LOG.finest("trying to verify (" + name + ")");

                if (VERIFY) {
                    verifyClass(c);
                }
            }
            else if (name.startsWith(NSPIRE_DATAMODEL_PKG)) {
                LOG.finest("trying to verify (" + name + ")");

                if (VERIFY) {
                    verifyClass(c);
                }
            }
            // This is logged for every class returned, including those outside the three prefixes,
            // which were never verified.
            LOG.finest("Success -- Class loaded and verified." + name);
            
            return c;
        } catch (Exception ex) {
            /*
             * An exception occurred, we cannot be able to
             * locate the requested class.
             */
            LOG.severe("Error loading class " + name);
            LOG.severe(ex.getMessage());
            // The caller sees only a bare ClassNotFoundException. The original message survives
            // only in the log.
            throw new ClassNotFoundException();
        }
    }
    /**
     * Verify a class.
     * @param clazz the loaded class.
     * @throws java.lang.ClassNotFoundException If the class is not signed with the pk passed in the Constructor.
     */
    private static void verifyClass(final Class<?> clazz) throws ClassNotFoundException {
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
                    // The first certificate that verifies against pk accepts the class. Exceptions
                    // from the other certificates are swallowed.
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
    
    private static void setPk(final PublicKey pk) {
        SDAVerificationClassLoader.pk = pk;
    }
}
