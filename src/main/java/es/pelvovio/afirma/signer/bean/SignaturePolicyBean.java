package es.pelvovio.afirma.signer.bean;

/**
 * The signature policy a signer declares: the policy's OID, the Base64 hash of the policy
 * document and that hash's JCA digest name, such as SHA-256.
 */
public class SignaturePolicyBean {

    private final String identifier;
    private final String hash;
    private final String hashAlgorithm;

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
