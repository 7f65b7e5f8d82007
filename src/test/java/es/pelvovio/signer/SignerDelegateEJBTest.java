/*
 * Exercises the proxy against a PKCS#12 test keystore: implicit, explicit and pre-sign signing,
 * co- and counter-signing with params, role and policy attributes, and failure wrapping. Each
 * result is parsed back, and every signer and counter-signer is checked against its certificate.
 */
package es.pelvovio.signer;

import static org.junit.Assert.*;

import es.pelvovio.afirma.signer.SignerDelegateException;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

import java.util.Properties;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.*;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;

public class SignerDelegateEJBTest {

    private final SingerDelegateInterfaceEJB signer = SignerDelegateEJB.newInstance();
    private final Properties props = new Properties();
    private final byte[] data = "data".getBytes();

    {
        props.setProperty("keystore", "src/test/resources/test.p12");
        props.setProperty("keystore.password", "secret");
    }

    /** Asserts that each signer and counter-signer verifies. */
    private static SignerInformationStore verify(CMSSignedData signed, SignerInformationStore signers) throws Exception {
        for (SignerInformation info : signers) {
            // The certificate is looked up by the signer's identifier in the signature's own
            // store, so the generator must have embedded it.
            Object cert = signed.getCertificates().getMatches(info.getSID()).iterator().next();
            assertTrue(info.verify(new JcaSimpleSignerInfoVerifierBuilder().build((X509CertificateHolder) cert)));
            // Recursion walks counter-signatures of any depth.
            verify(signed, info.getCounterSignatures());
        }
        return signers;
    }

    private SignerInformationStore verify(byte[] signature) throws Exception {
        CMSSignedData signed = new CMSSignedData(signature);
        // Implicit signatures must carry the original data back out.
        assertArrayEquals(data, (byte[]) signed.getSignedContent().getContent());
        return verify(signed, signed.getSignerInfos());
    }

    @Test
    public void signImplicitAndExplicitTriphase() throws Exception {
        assertEquals(1, verify(signer.sign(data, false, props)).size());
        byte[] explicit = signer.sign(data, null, SignatureMode.EXPLICIT, "SHA512withRSA", true, props);
        // EXPLICIT leaves no content inside, so the signature only verifies once the data is
        // supplied beside it.
        assertNull(new CMSSignedData(explicit).getSignedContent());
        CMSSignedData detached = new CMSSignedData(new CMSProcessableByteArray(data), explicit);
        verify(detached, detached.getSignerInfos());
    }

    @Test
    public void coSignAndCounterSignWithParams() throws Exception {
        byte[] coSigned = signer.coSign(data, signer.sign(data, false, props), false, props);
        assertEquals(2, verify(coSigned).size());
        // Params alone supply the keystore here; the empty Properties must stay empty, showing
        // that overrides go to a copy.
        Properties empty = new Properties();
        // Each of the two co-signers gets exactly one counter-signature.
        for (SignerInformation info : verify(signer.counterSignWithParams(coSigned, empty, new String[] {"keystore=src/test/resources/test.p12", "keystore.password=secret"}))) {
            assertEquals(1, info.getCounterSignatures().size());
        }
        assertTrue(empty.isEmpty());
    }

    @Test
    public void nullAlgorithmKeepsRoleAndPolicy() throws Exception {
        SignaturePolicyBean spb = new SignaturePolicyBean("1.2.3.4", "AAAA", "SHA-256");
        SignerInformation info = verify(signer.sign(data, null, null, null, spb, false, "Clerk", props)).iterator().next();
        // With a null algorithm the SHA256withRSA default applies, so the expected digest OID is
        // the one for SHA-256.
        assertEquals("2.16.840.1.101.3.4.2.1", info.getDigestAlgOID());
        String attributes = info.toASN1Structure().getAuthenticatedAttributes().toString();
        assertTrue(attributes, attributes.contains("Clerk") && attributes.contains("1.2.3.4"));
    }

    @Test
    public void failuresThrowSignerDelegateException() {
        // A missing keystore property and a non-CMS input each fail, and the thrown exception
        // keeps the underlying cause.
        assertNotNull(assertThrows(SignerDelegateException.class, () -> signer.sign(data, false, new Properties())).getCause());
        assertNotNull(assertThrows(SignerDelegateException.class, () -> signer.counterSign(data, props)).getCause());
    }
}
