package es.pelvovio.afirma.signer.bean;

/**
 * The format of a signature and whether the signed data travels inside it.
 */
public class SignatureConfig {

    /** CAdES-BES is the one format produced. */
    public enum SignatureType { CADES }

    /** IMPLICIT keeps the signed data inside the signature; EXPLICIT leaves it out (detached). */
    public enum SignatureMode { IMPLICIT, EXPLICIT }
}
