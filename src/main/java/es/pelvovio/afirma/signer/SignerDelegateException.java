package es.pelvovio.afirma.signer;

/** The one exception of the signing service: every failure, with its cause. */
public class SignerDelegateException extends Exception {

    public SignerDelegateException(String message, Throwable cause) {
        super(message, cause);
    }
}
