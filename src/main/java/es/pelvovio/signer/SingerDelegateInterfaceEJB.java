/*
 * Declares thirty operations in six families of five overloads, each returning a byte array built
 * from caller-supplied bytes and reporting failure only through SignerDelegateException. sign
 * takes data alone, coSign takes data plus existing signature bytes, and counterSign takes only
 * signature bytes. Within a family, each longer overload adds signature type and mode, then an
 * algorithm name, then a SignaturePolicyBean, then a role. Every family has a WithParams twin that
 * also takes a trailing String array.
 */
package es.pelvovio.signer;

import es.pelvovio.afirma.signer.SignerDelegateException;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureMode;
import es.pelvovio.afirma.signer.bean.SignatureConfig.SignatureType;
import es.pelvovio.afirma.signer.bean.SignaturePolicyBean;

import java.util.Properties;

/**
 * None of the members has a default body, so every implementing class must supply all thirty
 * overloads, and adding a member here breaks each existing implementation until it is written
 * there too.
 */
public interface SingerDelegateInterfaceEJB {

    /**
     * Every overload takes a Properties object, and the checked exception is the only one
     * declared, so an implementation has to wrap any other checked failure in
     * SignerDelegateException before it reaches the caller.
     */
    byte[] sign(byte[] data, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    byte[] sign(byte[] data, SignatureType type, SignatureMode mode, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    byte[] sign(byte[] data, SignatureType type, SignatureMode mode, java.lang.String algorithm, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    byte[] sign(byte[] data, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    /**
     * Unlike the shorter overloads, the role goes between the boolean flag and props. Because
     * algorithm and role are both String, swapping them at a call site still compiles, so argument
     * positions must be checked by hand.
     */
    byte[] sign(byte[] data, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, java.lang.String role, Properties props)
            throws SignerDelegateException;

    /**
     * In every WithParams overload props comes just before params, and params is a plain array
     * rather than varargs. Callers therefore build the array themselves even when there is only
     * one value.
     */
    byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, java.lang.String algorithm, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] signWithParams(byte[] data, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, java.lang.String role, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] signWithParams(byte[] data, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    /**
     * data and signature have the same type, so passing them in the wrong order compiles without
     * complaint. The compiler cannot catch that mistake, only the implementation can.
     */
    byte[] coSign(byte[] data, byte[] signature, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    byte[] coSign(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    byte[] coSign(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    byte[] coSign(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, Properties props)
            throws SignerDelegateException;

    /**
     * This overload mirrors the longest sign overload with the signature inserted second. Its
     * boolean flag and role keep the same relative order as there.
     */
    byte[] coSign(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, java.lang.String role, Properties props)
            throws SignerDelegateException;

    byte[] coSignWithParams(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, java.lang.String role, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] coSignWithParams(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] coSignWithParams(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] coSignWithParams(byte[] data, byte[] signature, SignatureType type, SignatureMode mode, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] coSignWithParams(byte[] data, byte[] signature, boolean signAsTriphase, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    /**
     * The counter-sign family takes neither data nor the boolean flag, so its overloads differ
     * from the others only in the optional type, mode, algorithm, policy and role arguments.
     */
    byte[] counterSign(byte[] signature, Properties props)
            throws SignerDelegateException;

    byte[] counterSign(byte[] signature, SignatureType type, SignatureMode mode, Properties props)
            throws SignerDelegateException;

    byte[] counterSign(byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, Properties props)
            throws SignerDelegateException;

    byte[] counterSign(byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, Properties props)
            throws SignerDelegateException;

    /**
     * Here the role sits directly before props, whereas in sign and coSign the boolean flag sits
     * between the policy and the role.
     */
    byte[] counterSign(byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, java.lang.String role, Properties props)
            throws SignerDelegateException;

    byte[] counterSignWithParams(byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, java.lang.String role, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] counterSignWithParams(byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, SignaturePolicyBean spb, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] counterSignWithParams(byte[] signature, SignatureType type, SignatureMode mode, java.lang.String algorithm, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    byte[] counterSignWithParams(byte[] signature, SignatureType type, SignatureMode mode, Properties props, java.lang.String[] params)
            throws SignerDelegateException;

    /**
     * Like every WithParams overload, this shortest one still needs both props and the params
     * array. Callers with no extra values must decide for themselves what to pass for them.
     */
    byte[] counterSignWithParams(byte[] signature, Properties props, java.lang.String[] params)
            throws SignerDelegateException;
}
