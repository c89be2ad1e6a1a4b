package com.ti.eps.sda;

import static org.junit.Assert.assertSame;

import com.ti.et.host.SDAVerificationClassLoader;
import com.ti.et.host.sda.security.SDAVerifier;

import java.security.KeyPairGenerator;

import org.junit.Test;

/**
 * This test lives in com.ti.eps.sda, the deprecated loader's package, so it is itself an unsigned
 * class that the loader must reject.
 */
@SuppressWarnings("deprecation")
public class DeprecatedSDAVerificationClassLoaderTest {

    @Test
    public void rejectsUnsignedClassInItsPackageAndPassesOthers() throws Exception {
        SDAVerificationClassLoader loader = new SDAVerificationClassLoader(
                KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic());
        // unsigned, but outside com.ti.eps.sda
        assertSame(SDAVerifier.class, loader.loadClass(SDAVerifier.class.getName(), false));
        try {
            loader.loadClass(getClass().getName(), false);
            throw new AssertionError("an unsigned com.ti.eps.sda class was let through");
        } catch (ClassNotFoundException expected) {
        }
    }
}
