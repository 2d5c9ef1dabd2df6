/*
 * Builds java.security certificate and key objects from streams. Public and private keys are read
 * as text, Base64-decoded through Base64Encoder and given to the KeyFactory for the named
 * algorithm as X.509 or PKCS#8 specs.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyUtils {

	public static Certificate loadCertificate(InputStream ins) throws Exception {
		// generateCertificate reads one encoded certificate from ins; the stream is not closed
		// here.
		CertificateFactory cf = CertificateFactory.getInstance(""); //$NON-NLS-1$
		return cf.generateCertificate(ins);
	}

	public static PublicKey loadPublicKey(String algorithm, InputStream ins) throws NoSuchAlgorithmException, Exception  {
		PublicKey publicKey = null;
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		StringWriter strWriter = new StringWriter();
		// Text is read in the platform default charset; ins is neither null-checked nor closed, so
		// a null stream throws here instead of yielding null as loadPrivateKey does.
		IoUtils.copyReader(new InputStreamReader(ins), strWriter);
		String result = strWriter.toString();
		byte[] publicKeyBuffer = Base64Encoder.decode(result);
		KeySpec pubKeySpec = new X509EncodedKeySpec(publicKeyBuffer);
		publicKey = keyFactory.generatePublic(pubKeySpec);

		return publicKey;
	}

	public static PrivateKey loadPrivateKey(String algorithm, InputStream ins) throws NoSuchAlgorithmException, Exception {

		PrivateKey privateKey = null;
		// A null stream or empty algorithm returns null without throwing, unlike loadPublicKey.
		if ((null != ins) && !TextUtils.isEmpty(algorithm)) {
			KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
			String result = IoUtils.readStreamToString(ins);
			byte[] privateKeyBuffer = Base64Encoder.decode(result);
			// The decoded bytes must form a PKCS#8 PrivateKeyInfo, otherwise generatePrivate
			// throws InvalidKeySpecException.
			KeySpec privKeySpec = new PKCS8EncodedKeySpec(privateKeyBuffer);
			privateKey = keyFactory.generatePrivate(privKeySpec);
		}

		return privateKey;
	}
}
