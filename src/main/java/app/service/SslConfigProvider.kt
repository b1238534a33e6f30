/*
 * Builds a TLS socket factory and X.509 trust manager whose trust comes from the certificates
 * returned by TrustedCertificates.pem(), and caches the pair after the first successful build.
 * getSslConfig drives the flow. openPemStream uses copyPemBlock and a shared flag to keep only the
 * BEGIN/END blocks of the PEM text. createSslManagers parses those blocks into an empty key store
 * from createKeyStore. The resulting key and trust managers then initialise an SSLContext.
 */
package app.service

import android.content.Context
import niska.sdk.internal.TrustedCertificates
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.jvm.internal.Ref

object SslConfigProvider {
  /**
   * Null until getSslConfig finishes once; no lock guards it, so concurrent first calls can each
   * build their own pair.
   */
  private var cachedConfig: Pair<SSLSocketFactory, X509TrustManager>? = null

  fun getSslConfig(context: Context): Pair<SSLSocketFactory, X509TrustManager> {
    // Later calls reuse the cached pair without reading or parsing the PEM text again.
    if (cachedConfig != null) return cachedConfig!!

    val pemInputStream = openPemStream(context)
    val sslManagers = createSslManagers(pemInputStream)
    val keyManagers = sslManagers.first
    val trustManagers = sslManagers.second

    val sslContext = SSLContext.getInstance("TLS")
    // A null SecureRandom lets the provider use its default randomness source.
    sslContext.init(keyManagers, trustManagers, null)

    val sslSocketFactory = sslContext.socketFactory
    // The cast throws ClassCastException if the factory's first trust manager is not an
    // X509TrustManager.
    val x509TrustManager = trustManagers[0] as X509TrustManager
    val config = Pair(sslSocketFactory, x509TrustManager)
    cachedConfig = config
    return config
  }

  @Throws(IOException::class)
  private fun openPemStream(context: Context): InputStream {
    val encoded = TrustedCertificates.pem()

    // trimIndent removes shared leading whitespace so marker lines start with
    // "-----BEGIN"/"-----END", which copyPemBlock tests with startsWith.
    val decodedBytes =
      encoded.trimIndent().toByteArray(Charsets.UTF_8)
    val reader = InputStreamReader(decodedBytes.inputStream())

    val out = ByteArrayOutputStream()
    // Shared across lines: true while the reader is inside a BEGIN/END block.
    val state = Ref.BooleanRef()
    // Example: for lines "junk", "-----BEGIN CERTIFICATE-----", a base64 line, "-----END
    // CERTIFICATE-----", "junk", only the three middle lines are written, each followed by "\n".
    reader.forEachLine { line ->
      copyPemBlock(state, out, line)
    }
    reader.close()
    return out.toByteArray().inputStream()
  }

  private fun copyPemBlock(
    state: Ref.BooleanRef,
    out: ByteArrayOutputStream,
    line: String,
  ) {
    // Order matters: the flag is set before writing so the BEGIN line is copied, and cleared after
    // writing so the END line is copied too.
    if (line.startsWith("-----BEGIN")) {
      state.element = true
    }
    if (state.element) {
      out.write(line.toByteArray(Charsets.UTF_8))
      out.write("\n".toByteArray(Charsets.UTF_8))
    }
    if (line.startsWith("-----END")) {
      state.element = false
    }
  }

  @Throws(
    IOException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    UnrecoverableKeyException::class,
    CertificateException::class,
  )
  private fun createSslManagers(pemInputStream: InputStream): Pair<Array<KeyManager>, Array<TrustManager>> {
    val certificateFactory = CertificateFactory.getInstance("X.509")
    val certificates = certificateFactory.generateCertificates(pemInputStream)
    // An empty parse fails with IllegalArgumentException rather than producing a context that
    // trusts nothing.
    require(certificates.isNotEmpty()) { "expected non-empty set of trusted certificates" }

    val password = "password".toCharArray()
    val keyStore = createKeyStore(password)

    var index = 0
    for (certificate in certificates) {
      // Aliases are positions as text ("0", "1", …), so each certificate gets its own entry
      // instead of overwriting the previous one.
      keyStore.setCertificateEntry(index++.toString(), certificate)
    }

    val keyManagerFactory =
      KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
    keyManagerFactory.init(keyStore, password)

    val trustManagerFactory =
      TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    // Every certificate entry in the store becomes a trust anchor for the returned trust managers.
    trustManagerFactory.init(keyStore)

    return Pair(keyManagerFactory.keyManagers, trustManagerFactory.trustManagers)
  }

  @Throws(
    IOException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    CertificateException::class,
  )
  private fun createKeyStore(password: CharArray): KeyStore {
    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
    // Loading with a null stream creates an empty store; setCertificateEntry throws
    // KeyStoreException on a store that was never loaded.
    keyStore.load(null, password)
    return keyStore
  }
}
