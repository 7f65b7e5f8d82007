/*
 * Command-line driver: loads keystore properties from the first argument, reads the data file
 * named by the second and passes any further key=value arguments as per-call overrides. It signs
 * the data, co-signs that result, then counter-signs the co-signature, writing each step beside
 * the data file and printing its path. A signing failure exits with status 1.
 */
import es.pelvovio.afirma.signer.SignerDelegateException;
import es.pelvovio.signer.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

/** SignExample <keystore properties file> <data file> [key=value ...] */
public class SignExample {

    public static void main(String[] args) throws IOException {
        Properties props = new Properties();
        props.load(new FileReader(args[0]));
        String[] params = Arrays.copyOfRange(args, 2, args.length);
        byte[] data = Files.readAllBytes(Path.of(args[1]));
        SingerDelegateInterfaceEJB signer = SignerDelegateEJB.newInstance();
        try {
            byte[] signed = write(args[1] + ".sign.p7s", signer.signWithParams(data, false, props, params));
            byte[] coSigned = write(args[1] + ".cosign.p7s", signer.coSignWithParams(data, signed, false, props, params));
            write(args[1] + ".countersign.p7s", signer.counterSignWithParams(coSigned, props, params));
        } catch (SignerDelegateException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    private static byte[] write(String name, byte[] signature) throws IOException {
        Files.write(Path.of(name), signature);
        System.out.println(name);
        return signature;
    }
}
