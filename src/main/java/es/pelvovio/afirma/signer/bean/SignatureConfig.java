package es.pelvovio.afirma.signer.bean;

/** A signature's format and whether the signed data travels inside it. */
public class SignatureConfig {

    /** CAdES-BES is the one format produced. */
    public enum SignatureType { CADES }

    /** IMPLICIT keeps the data inside the signature; EXPLICIT leaves it out. */
    public enum SignatureMode { IMPLICIT, EXPLICIT }
}
