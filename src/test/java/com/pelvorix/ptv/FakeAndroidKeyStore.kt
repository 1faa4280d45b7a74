/*
 * Registers an in-memory security provider named "AndroidKeyStore" that serves a KeyStore and an
 * AES KeyGenerator, so JVM tests can run code that asks the JCA for either service. The generator
 * and the store share the one keys map. engineGenerateKey saves each new key under the alias read
 * from its init spec, and the store's getters read that key back by alias. install must run before
 * anything requests these services, and it adds the provider at most once per process.
 */
package com.pelvorix.ptv

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the device's Android keystore, which Robolectric lacks: an in-memory "AndroidKeyStore"
 * provider with AES key generation, enough for the secure preferences to open.
 */
object FakeAndroidKeyStore {
    /**
     * Lives in the object, so every Store, every Generator and every test in the JVM share it.
     * Keys stay until their alias is overwritten or deleted. The synchronized wrapper keeps
     * concurrent puts and gets from corrupting the map.
     */
    private val keys = Collections.synchronizedMap(mutableMapOf<String, SecretKey>())

    fun install() {
        // Returns early when a provider of that name is already registered, so each test class can
        // call install and the first registration stays.
        if (Security.getProvider("AndroidKeyStore") != null) return
        // The JCA creates Store and Generator reflectively from these class names. That is why
        // both are public nested classes with no-argument constructors.
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "test keystore") {
            init {
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyGenerator.AES", Generator::class.java.name)
            }
        })
    }

    /**
     * A KeyStoreSpi backed only by the keys map, so only secret-key entries exist. Certificate
     * lookups return null or false, and load and store do nothing, so loading with a null stream
     * works and nothing is persisted.
     */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        /**
         * Every alias, present or not, reports the current time as its creation date.
         */
        override fun engineGetCreationDate(alias: String?): Date = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Casts to SecretKey, so storing any other kind of key throws ClassCastException.
            keys[alias] = key as SecretKey
        }
        /**
         * Raw key bytes and certificate entries are accepted and dropped without error.
         */
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = Unit
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = Unit
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * Copies the key set into a list first, so the enumeration is a snapshot and later puts or
         * removes do not disturb it.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        /**
         * Counted in bits; engineGenerateKey divides it by 8, so 256 gives a 32-byte key.
         */
        private var size = 256

        // KeyGenParameterSpec is read reflectively, as Robolectric may load it in another class loader.
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Calls the spec's getKeystoreAlias and getKeySize getters by name. A spec that lacks
            // either getter throws NoSuchMethodException here.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            size = params.javaClass.getMethod("getKeySize").invoke(params) as Int
        }
        override fun engineInit(random: SecureRandom?) = Unit
        /**
         * The int overload sets the key size in bits directly and leaves the alias as it was.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
        /**
         * Fills size / 8 random bytes (256 gives 32) and wraps them as an AES key. It records the
         * key under the current alias before returning it, so engineGetKey later returns this same
         * object. Generating again for the same alias replaces the earlier key.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(size / 8).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }
}
