/*
 * X509TrustManager that passes every check to the platform's default trust manager, which it looks
 * up once, at construction. A certificate failure is rethrown as an IllegalArgumentException, so a
 * rejected chain still aborts the check, but with an unchecked exception.
 */
package com.loopj.android.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class p implements X509TrustManager {
		final MySSLSocketFactory a;
		private final X509TrustManager platformTrustManager;
		p(MySSLSocketFactory socketFactory) {
			this.a = socketFactory;
			this.platformTrustManager = loadPlatformTrustManager();
		}

		private static X509TrustManager loadPlatformTrustManager() {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trust anchors.
				factory.init((KeyStore) null);
				// The first X509 manager the factory offers becomes the delegate; any others are
				// ignored.
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			// Reached when the factory offers no X509 manager. Construction then fails instead of
			// leaving the delegate null.
			throw new IllegalStateException("No X509TrustManager available");
		}

		public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
			try {
				platformTrustManager.checkClientTrusted(chain, authType);
			} catch (CertificateException e) {
				throw new IllegalArgumentException(e);
			}
		}

		public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
			try {
				platformTrustManager.checkServerTrusted(chain, authType);
			} catch (CertificateException e) {
				throw new IllegalArgumentException(e);
			}
		}

		public X509Certificate[] getAcceptedIssuers() {
			return platformTrustManager.getAcceptedIssuers();
		}
	}
