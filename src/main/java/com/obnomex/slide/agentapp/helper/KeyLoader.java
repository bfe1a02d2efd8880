package com.obnomex.slide.agentapp.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads the back end's RSA public key (res/raw/rsa_2048_pub) that sign-in passwords are
 * encrypted with: an X.509 SubjectPublicKeyInfo, either as DER bytes or as PEM text.
 */
public class KeyLoader {

    public static PublicKey load(InputStream in) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        byte[] bytes = out.toByteArray();
        String text = new String(bytes, "US-ASCII");
        if (text.contains("-----BEGIN PUBLIC KEY-----")) {
            String base64 = text.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");
            bytes = Base642.decode(base64);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
    }
}
