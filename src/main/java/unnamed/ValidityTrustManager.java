/*
 * Checks server certificate chains in order. An empty chain or authentication type is rejected,
 * then the first certificate's dates are checked, then the whole chain goes to the platform's
 * default X509 trust manager.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 校验服务端证书有效期，并由系统默认信任库校验证书链
 */
public class ValidityTrustManager implements X509TrustManager {

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws java.security.cert.CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty server certificate chain");
		}
		if (authType == null || authType.length() == 0) {
			throw new CertificateException("Empty authentication type");
		}
		// Only the first certificate's validity window is checked here; an expired or
		// not-yet-valid one throws before the platform check runs.
		chain[0].checkValidity();
		platformTrustManager().checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	// 系统默认的 X509 信任管理器
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store; a new
			// factory is built on every server check.
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}
}
