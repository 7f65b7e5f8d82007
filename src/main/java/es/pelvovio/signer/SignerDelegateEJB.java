/*
 * Serves signing calls through a dynamic proxy: invoke passes each interface call to run and wraps
 * its failures. run sorts the arguments by parameter type, overlays the params on the properties,
 * loads key and chain from the keystore and builds the signed attributes. Then, by the method
 * name's prefix, it creates a signature, adds a signer to an existing one, or counter-signs the
 * existing one's top-level signers.
 */
package es.pelvovio.signer;

import es.pelvovio.afirma.signer.SignerDelegateException;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

import java.io.*;
import java.lang.reflect.*;
import java.security.*;
import java.util.*;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.cms.*;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.esf.*;
import org.bouncycastle.asn1.ess.*;
import org.bouncycastle.asn1.pkcs.*;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.cert.*;
import org.bouncycastle.cert.jcajce.*;
import org.bouncycastle.cms.*;
import org.bouncycastle.cms.jcajce.*;
import org.bouncycastle.operator.*;
import org.bouncycastle.operator.jcajce.*;

/**
 * Serves every overload as CAdES-BES, reading each argument by its declared type. props names a
 * PKCS#12 keystore; each key=value of params overrides it for one call.
 */
public class SignerDelegateEJB implements InvocationHandler {

    public static SingerDelegateInterfaceEJB newInstance() {
        return (SingerDelegateInterfaceEJB) Proxy.newProxyInstance(SingerDelegateInterfaceEJB.class.getClassLoader(),
                new Class<?>[] {SingerDelegateInterfaceEJB.class}, new SignerDelegateEJB());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods such as toString and hashCode run on the handler itself, not as signing
        // calls.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        try {
            return run(method, args);
        } catch (Exception e) {
            // Any Exception, checked or not, is rethrown as SignerDelegateException naming the
            // method; Errors pass through.
            throw new SignerDelegateException(method.getName() + " failed: " + e, e);
        }
    }

    private byte[] run(Method method, Object[] args) throws Exception {
        Map<Class<?>, Object> first = new HashMap<>(), second = new HashMap<>();
        Class<?>[] types = method.getParameterTypes();
        // The first argument of each parameter type goes into first and the next one into second.
        // containsKey is true even for a null value, so with a null algorithm followed by "Clerk"
        // the role still lands in second and the algorithm falls back to its default.
        for (int i = 0; i < args.length; i++) {
            (first.containsKey(types[i]) ? second : first).put(types[i], args[i]);
        }
        // The caller's properties become the defaults of a fresh object, so params override them
        // for this call without touching the caller's instance; with no Properties argument only
        // params count.
        Properties props = new Properties((Properties) first.get(Properties.class));
        for (String param : (String[]) first.getOrDefault(String[].class, new String[0])) {
            // Splits at the first '=', so "a=b=c" sets key "a" to "b=c"; an item with no '=' fails
            // the call.
            int eq = param.indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("param without '=': " + param);
            }
            props.setProperty(param.substring(0, eq), param.substring(eq + 1));
        }
        String role = (String) second.get(String.class);
        SignaturePolicyBean spb = (SignaturePolicyBean) first.get(SignaturePolicyBean.class);
        boolean counter = method.getName().startsWith("counter");
        byte[] data = (byte[]) first.get(byte[].class);
        // Names starting with "sign" build a fresh signature; "counter" names take the first byte
        // array as the existing signature, and any other name (co-signing) takes the second byte
        // array.
        CMSSignedData signed = method.getName().startsWith("sign") ? null : new CMSSignedData(counter ? data : (byte[]) second.get(byte[].class));
        String algorithm = (String) Objects.requireNonNullElse(first.get(String.class), "SHA256withRSA");

        char[] password = props.getProperty("keystore.password", "").toCharArray();
        KeyStore ks = KeyStore.getInstance(new File(Objects.requireNonNull(props.getProperty("keystore"), "no keystore")), password);
        // With no keystore.alias the first alias the keystore lists is used, and it must hold a
        // private key, not just a certificate.
        String alias = props.getProperty("keystore.alias", ks.aliases().nextElement());
        if (!ks.isKeyEntry(alias)) {
            throw new KeyStoreException("no key under alias " + alias);
        }
        PrivateKey key = (PrivateKey) ks.getKey(alias, password);
        java.security.cert.Certificate[] chain = ks.getCertificateChain(alias);

        ASN1EncodableVector attributes = new ASN1EncodableVector();
        // SigningCertificateV2 carries the SHA-256 hash of the leaf certificate; ESSCertIDv2 built
        // from the hash alone defaults to SHA-256, matching it.
        byte[] certHash = MessageDigest.getInstance("SHA-256").digest(chain[0].getEncoded());
        attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2, new DERSet(new SigningCertificateV2(new ESSCertIDv2(certHash)))));
        if (spb != null) {
            // A malformed policy OID or Base64 hash throws here and fails the whole call.
            OtherHashAlgAndValue hash = new OtherHashAlgAndValue(new DefaultDigestAlgorithmIdentifierFinder().find(spb.getHashAlgorithm()),
                    new DEROctetString(Base64.getDecoder().decode(spb.getHash())));
            attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_ets_sigPolicyId,
                    new DERSet(new SignaturePolicyIdentifier(new SignaturePolicyId(new ASN1ObjectIdentifier(spb.getIdentifier()), hash)))));
        }
        if (role != null) {
            org.bouncycastle.asn1.x509.Attribute[] claimed = {new org.bouncycastle.asn1.x509.Attribute(X509AttributeIdentifiers.id_at_role, new DERSet(new DERUTF8String(role)))};
            attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_ets_signerAttr, new DERSet(new SignerAttribute(claimed))));
        }
        ContentSigner jcaSigner = new JcaContentSignerBuilder(algorithm).build(key);
        // When the boolean argument is true, the signer buffers what the generator writes, the DER
        // of the signed attributes, and signs it with a new Signature for the same algorithm and
        // key; false or absent uses the plain JCA signer.
        ContentSigner contentSigner = !Boolean.TRUE.equals(first.get(boolean.class)) ? jcaSigner : new ContentSigner() {
            /** Pre-sign: the DER of the signed attributes. */
            private final ByteArrayOutputStream preSign = new ByteArrayOutputStream();

            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return jcaSigner.getAlgorithmIdentifier();
            }

            public OutputStream getOutputStream() {
                return preSign;
            }

            public byte[] getSignature() {
                try {
                    Signature signature = Signature.getInstance(algorithm);
                    signature.initSign(key);
                    signature.update(preSign.toByteArray());
                    return signature.sign();
                } catch (GeneralSecurityException e) {
                    throw new RuntimeOperatorException(e.getMessage(), e);
                }
            }
        };
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
                .build(contentSigner, new X509CertificateHolder(chain[0].getEncoded())));
        // The leaf's own chain comes first; for co- and counter-signing the existing signature's
        // certificates are merged in, and the set drops duplicates.
        Collection<X509CertificateHolder> certificates = new LinkedHashSet<>(new JcaCertStore(Arrays.asList(chain)).getMatches(null));
        if (signed != null) {
            certificates.addAll(signed.getCertificates().getMatches(null));
        }
        JcaCertStore store = new JcaCertStore(certificates);
        if (counter) {
            List<SignerInformation> signers = new ArrayList<>();
            // Each top-level signer gets a new counter-signature computed over its signature
            // value.
            for (SignerInformation signer : signed.getSignerInfos()) {
                signers.add(SignerInformation.addCounterSigners(signer, generator.generateCounterSigners(signer)));
            }
            signed = CMSSignedData.replaceSigners(signed, new SignerInformationStore(signers));
            // Certificates are swapped for the merged store while attribute certificates and CRLs
            // are kept.
            return CMSSignedData.replaceCertificatesAndCRLs(signed, store, signed.getAttributeCertificates(), signed.getCRLs()).getEncoded();
        }
        if (signed != null) {
            generator.addSigners(signed.getSignerInfos());
        }
        generator.addCertificates(store);
        // Data is encapsulated unless the mode argument is EXPLICIT, so a missing mode gives an
        // implicit signature.
        return generator.generate(new CMSProcessableByteArray(data), first.get(SignatureMode.class) != SignatureMode.EXPLICIT).getEncoded();
    }
}
