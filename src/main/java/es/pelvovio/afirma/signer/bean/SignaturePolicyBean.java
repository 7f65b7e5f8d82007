package es.pelvovio.afirma.signer.bean;

/** The policy a signer declares: its OID, the Base64 hash of its document and the hash's JCA name. */
public class SignaturePolicyBean {

    private final String identifier, hash, hashAlgorithm;

    public SignaturePolicyBean(String identifier, String hash, String hashAlgorithm) {
        this.identifier = identifier;
        this.hash = hash;
        this.hashAlgorithm = hashAlgorithm;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getHash() {
        return hash;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }
}
