/*
 * Implements a KeyStoreSpi that holds key entries and trusted-certificate entries in memory,
 * ordered by alias, and saves them as one blob. engineStore writes a version, an entry count and
 * each entry (a type tag, then the entry's own versioned fields) to a buffer. It passes the buffer
 * through the store-password cipher and writes a magic int, the length and the result. engineLoad
 * undoes those steps in the same order. Key bytes inside a key entry are also passed separately
 * through that entry's key password.
 */
package com.tridium.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

public class Tks extends KeyStoreSpi
{
	/**
	 * Written as the first four bytes of every stored stream and checked first on load.
	 */
	public static final int MAGIC = 71077345;
	
	/**
	 * Created once by the static block and shared by every store; it is only used when a password
	 * is non-empty.
	 */
	private static CryptoUtil pbe;
	/**
	 * Maps alias String to Entry; the comparator makes iteration follow alias order, so stores
	 * write entries sorted by alias.
	 */
	private TreeMap aliases;
	
	public Enumeration engineAliases()
	{
		// Walks the live key set, so changing the store while enumerating makes the TreeMap
		// iterator throw ConcurrentModificationException.
		return new Aliases();
	}

	public boolean engineContainsAlias(String alias)
	{
		boolean flag = false;
		if(aliases.get(alias) != null)
			flag = true;
		return flag;
	}

	public void engineDeleteEntry(String alias)
		throws KeyStoreException
	{
		aliases.remove(alias);
	}

	public Certificate engineGetCertificate(String alias)
	{
		Entry entry = entryOf(alias);
		if(entry == null)
			return null;
		if(entry instanceof TrustEntry)
			return ((TrustEntry)entry).cert;
		KeyEntry keyentry = (KeyEntry)entry;
		if(keyentry.chain == null || keyentry.chain.length == 0)
			return null;
		else
			return keyentry.chain[0];
	}

	/**
	 * Scans entries in alias order and returns the first match; a null certificate matches a trust
	 * entry without a cert or a key entry with an empty chain.
	 */
	public String engineGetCertificateAlias(Certificate certificate)
	{
		for(Iterator iterator = aliases.values().iterator(); iterator.hasNext();)
		{
			Entry entry = (Entry)iterator.next();
			if(entry.matches(certificate))
				return entry.alias;
		}

		return null;
	}

	public Certificate[] engineGetCertificateChain(String alias)
	{
		Entry entry = entryOf(alias);
		if(entry instanceof KeyEntry)
			return ((KeyEntry)entry).chain;
		else
			return null;
	}

	public Date engineGetCreationDate(String alias)
	{
		Entry entry = (Entry)aliases.get(alias);
		if(entry == null)
			return null;
		else
			return new Date(entry.creation);
	}

	/**
	 * The password given here decrypts only this entry's key bytes, not the whole store.
	 */
	public Key engineGetKey(String alias, char password[])
		throws NoSuchAlgorithmException, UnrecoverableKeyException
	{
		Entry entry = entryOf(alias);
		if(entry == null)
			throw new UnrecoverableKeyException((new StringBuffer()).append("Alias not found: ").append(alias).toString());
		if(entry instanceof TrustEntry)
			throw new UnrecoverableKeyException((new StringBuffer()).append("Alias not a key entry: ").append(alias).toString());
		else
			return ((KeyEntry)entry).decodeKey(password);
	}

	public boolean engineIsCertificateEntry(String alias)
	{
		Entry entry = entryOf(alias);
		if(entry == null)
			return false;
		else
			return entry instanceof TrustEntry;
	}

	public boolean engineIsKeyEntry(String alias)
	{
		Entry entry = entryOf(alias);
		if(entry == null)
			return false;
		else
			return entry instanceof KeyEntry;
	}

	public void engineLoad(InputStream inputstream, char password[])
		throws IOException, NoSuchAlgorithmException, CertificateException
	{
		// A null stream leaves the store as it is, which is how KeyStore.load(null, ...) gets an
		// empty store.
		if(inputstream == null)
			return;
		try
		{
			int i = readInt(inputstream);
			if(i != MAGIC)
				throw new IOException("Not a vendorco keystore.");
			// Second header int is the byte count of the encrypted body that follows.
			i = readInt(inputstream);
			byte data[] = new byte[i];
			int j = inputstream.readNBytes(data, 0, i);
			// readNBytes returns fewer bytes only when the stream ends early.
			if(j != i)
				throw new IOException("Corrupt keystore.");
			data = decrypt(data, password);
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			// The inner version must be 0, the value engineStore writes.
			i = datainputstream.readInt();
			if(i != 0)
				throw new IOException((new StringBuffer()).append("Unexpected version: ").append(i).toString());
			j = datainputstream.readInt();
			for(; --j >= 0;)
			{
				// entry type tag: 0 = key entry, anything else = trusted certificate entry
				Entry entry;
				if(datainputstream.readInt() == 0)
					entry = new KeyEntry();
				else
					entry = new TrustEntry();
				entry.read(datainputstream);
				// Entries are added to the existing map, so loading twice merges stores, and a
				// repeated alias keeps the later entry.
				aliases.put(entry.alias, entry);
			}

		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
			throw ioexception;
		}
		catch(NoSuchAlgorithmException nosuchalgorithmexception)
		{
			nosuchalgorithmexception.printStackTrace();
			throw nosuchalgorithmexception;
		}
		catch(CertificateException certificateexception)
		{
			certificateexception.printStackTrace();
			throw certificateexception;
		}
		catch(Throwable throwable)
		{
			// Any other failure, such as an Exception from the cipher or from Entry.read, is
			// rethrown as an IOException carrying only its message.
			throwable.printStackTrace();
			throw new IOException(throwable.getMessage());
		}
	}

	public void engineSetCertificateEntry(String alias, Certificate certificate)
		throws KeyStoreException
	{
		Entry entry = entryOf(alias);
		if(entry == null)
		{
			TrustEntry trustentry = new TrustEntry();
			trustentry.alias = alias;
			// Only a new trust entry gets a creation time; replacing the certificate of an
			// existing one keeps its original time.
			trustentry.creation = System.currentTimeMillis();
			trustentry.cert = certificate;
			aliases.put(alias, trustentry);
		} else
		{
			if(entry instanceof KeyEntry)
				throw new KeyStoreException("Alias in use for a key entry.");
			((TrustEntry)entry).cert = certificate;
		}
	}

	public void engineSetKeyEntry(String alias, Key key, char password[], Certificate chain[])
		throws KeyStoreException
	{
		try
		{
			Entry entry = entryOf(alias);
			if(entry == null)
			{
				KeyEntry keyentry = new KeyEntry();
				keyentry.alias = alias;
				keyentry.creation = System.currentTimeMillis();
				keyentry.chain = chain;
				// Encoding happens before the put, so if it throws, the alias is not added.
				keyentry.encodeKey(key, password);
				aliases.put(alias, keyentry);
			} else
			{
				// If the alias holds a trust entry, this cast throws ClassCastException, which the
				// catch turns into a KeyStoreException.
				KeyEntry keyentry = (KeyEntry)entry;
				keyentry.encodeKey(key, password);
				keyentry.chain = chain;
			}
		}
		catch(Exception exception)
		{
			throw new KeyStoreException(exception.getMessage());
		}
	}

	public void engineSetKeyEntry(String alias, byte key[], Certificate chain[])
		throws KeyStoreException
	{
		// Pre-encoded key bytes are always refused.
		throw new KeyStoreException("Unsupported Operation");
	}

	public int engineSize()
	{
		return aliases.size();
	}

	public void engineStore(OutputStream outputstream, char password[])
		throws IOException, NoSuchAlgorithmException, CertificateException
	{
		try
		{
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeInt(0);
			dataoutputstream.writeInt(aliases.size());
			for(Iterator iterator = aliases.values().iterator(); iterator.hasNext();)
			{
				Entry entry = (Entry)iterator.next();
				if(entry instanceof KeyEntry)
					dataoutputstream.writeInt(0);
				else
					dataoutputstream.writeInt(1);
				entry.write(dataoutputstream);
			}

			// Closing flushes the DataOutputStream so toByteArray sees every byte.
			dataoutputstream.close();
			byte data[] = bytearrayoutputstream.toByteArray();
			data = encrypt(data, password);
			// The header stays in plain bytes so load can check it and size its buffer before
			// decrypting.
			writeInt(outputstream, MAGIC);
			writeInt(outputstream, data.length);
			outputstream.write(data);
			// The caller's stream is flushed but not closed.
			outputstream.flush();
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
			throw ioexception;
		}
		catch(NoSuchAlgorithmException nosuchalgorithmexception)
		{
			nosuchalgorithmexception.printStackTrace();
			throw nosuchalgorithmexception;
		}
		catch(CertificateException certificateexception)
		{
			certificateexception.printStackTrace();
			throw certificateexception;
		}
		catch(Throwable throwable)
		{
			throwable.printStackTrace();
			throw new IOException(throwable.getMessage());
		}
	}

	// An empty or missing password leaves the data unencrypted.
	static byte[] decrypt(byte data[], char password[])
		throws Exception
	{
		if(password == null || password.length == 0)
			return data;
		else
			return pbe.decrypt(data, password);
	}

	/**
	 * Mirrors decrypt: with a null or empty password, the store body or key bytes are written as
	 * given.
	 */
	static byte[] encrypt(byte data[], char password[])
		throws Exception
	{
		if(password == null || password.length == 0)
			return data;
		else
			return pbe.encrypt(data, password);
	}

	// Big-endian 32-bit integer.
	int readInt(InputStream inputstream)
		throws IOException
	{
		// Bytes 00 00 01 02 give 258; read() returns -1 at end of stream, and that value is added
		// into the sum instead of raising EOFException.
		return (inputstream.read() << 24) + (inputstream.read() << 16) + (inputstream.read() << 8) + inputstream.read();
	}

	void writeInt(OutputStream outputstream, int i)
		throws IOException
	{
		// Writes the high byte first, so 258 is written as 0, 0, 1, 2, the order readInt expects.
		outputstream.write(i >>> 24 & 255);
		outputstream.write(i >>> 16 & 255);
		outputstream.write(i >>> 8 & 255);
		outputstream.write(i & 255);
	}

	private final Entry entryOf(String alias)
	{
		return (Entry)aliases.get(alias);
	}

	private final void initAliases()
	{
		aliases = new TreeMap(new EntryComparator());
	}

	public Tks()
	{
		initAliases();
	}

	static 
	{
		try
		{
			// A failure here is logged and not rethrown, so the class still loads with pbe left
			// null.
			pbe = new CryptoUtil();
		}
		catch(Exception exception)
		{
			System.out.println("Unable to initialize Password Based Encryption.");
			exception.printStackTrace();
		}
	}
	
	
	/**
	 * Enumeration over the alias keys in sorted order, as engineAliases requires.
	 */
	private class Aliases implements Enumeration
	{

		public boolean hasMoreElements()
		{
			return keys.hasNext();
		}

		public Object nextElement()
		{
			return keys.next();
		}

		private final void init()
		{
			keys = aliases.keySet().iterator();
		}

		Iterator keys;
		final Tks outer;

		private Aliases()
		{
			outer = Tks.this;
			init();
		}

	}

	
	/**
	 * Trusted-certificate entry; on disk it is its own version 0, then the base Entry fields, then
	 * one certificate.
	 */
	static class TrustEntry extends Entry
	{

		public boolean matches(Certificate certificate)
		{
			// A null argument matches only an entry whose cert is also null.
			if(certificate == null)
			{
				boolean flag = false;
				if(cert == null)
					flag = true;
				return flag;
			} else
			{
				if(cert == null)
					return false;
				else
					return cert.equals(certificate);
			}
		}

		public void read(DataInputStream datainputstream)
			throws Exception
		{
			int i = datainputstream.readInt();
			if(i != 0)
				throw new Exception((new StringBuffer()).append("Unexpected version: ").append(i).toString());
			super.read(datainputstream);
			cert = readCert(datainputstream);
		}

		public void write(DataOutputStream dataoutputstream)
			throws Exception
		{
			dataoutputstream.writeInt(0);
			super.write(dataoutputstream);
			writeCert(cert, dataoutputstream);
		}

		Certificate cert;

		TrustEntry()
		{
		}
	}

	/**
	 * Key entry holding the key's algorithm, encoding format and encoded bytes (passed through the
	 * key password), plus a certificate chain and whether it was private.
	 */
	static class KeyEntry extends Entry
	{

		public Key decodeKey(char password[])
			throws UnrecoverableKeyException
		{
			try
			{
				byte encoded[] = Tks.decrypt(key, password);
				EncodedKeySpec encodedkeyspec;
				// Both spellings are accepted; any other format, such as "RAW", ends in
				// UnrecoverableKeyException.
				if(format.equals("PKCS#8") || format.equals("PKCS8"))
					encodedkeyspec = new PKCS8EncodedKeySpec(encoded);
				else
				if(format.equals("X.509") || format.equals("X509"))
				{
					encodedkeyspec = new X509EncodedKeySpec(encoded);
				} else
				{
					throw new Exception((new StringBuffer()).append("Unknown format: ").append(format).toString());
				}

				KeyFactory keyfactory = KeyFactory.getInstance(alg);
				Key key = null;
				// isPrivate, set in encodeKey, decides whether the bytes are rebuilt as a private
				// or a public key.
				if(isPrivate)
					key = keyfactory.generatePrivate(encodedkeyspec);
				else
					key = keyfactory.generatePublic(encodedkeyspec);
				return key;
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				throw new UnrecoverableKeyException(exception.getMessage());
			}
		}

		public void encodeKey(Key newKey, char password[])
			throws Exception
		{
			alg = newKey.getAlgorithm();
			format = newKey.getFormat();
			key = Tks.encrypt(newKey.getEncoded(), password);
			isPrivate = newKey instanceof PrivateKey;
		}

		public boolean matches(Certificate certificate)
		{
			// A null certificate matches when there is no chain; otherwise only the first
			// certificate in the chain is compared.
			if(certificate == null)
			{
				if(chain == null)
					return true;
				if(chain.length == 0)
					return true;
				else
					return false;
			}
			if(chain == null)
				return false;
			if(chain.length == 0)
				return false;
			else
				return chain[0].equals(certificate);
		}

		/**
		 * The read order must match write exactly: version, base fields, algorithm, chain count
		 * and certificates, format, key length and bytes, then the private flag.
		 */
		public void read(DataInputStream datainputstream)
			throws Exception
		{
			int i = datainputstream.readInt();
			if(i != 0)
				throw new Exception((new StringBuffer()).append("Unexpected version: ").append(i).toString());
			super.read(datainputstream);
			alg = datainputstream.readUTF();
			int j = datainputstream.readInt();
			chain = new Certificate[j];
			for(int k = 0; k < j; k++)
				chain[k] = readCert(datainputstream);

			format = datainputstream.readUTF();
			j = datainputstream.readInt();
			// A stored length of 0 leaves key null, just as a null key was written with length 0.
			if(j > 0)
			{
				key = new byte[j];
				datainputstream.read(key);
			}
			isPrivate = datainputstream.readBoolean();
		}

		public void write(DataOutputStream dataoutputstream)
			throws Exception
		{
			dataoutputstream.writeInt(0);
			super.write(dataoutputstream);
			dataoutputstream.writeUTF(alg);
			int i = 0;
			// A null chain is written as count 0 and so reloads as an empty array.
			if(chain != null)
				i = chain.length;
			dataoutputstream.writeInt(i);
			for(int j = 0; j < i; j++)
				writeCert(chain[j], dataoutputstream);

			dataoutputstream.writeUTF(format);
			i = 0;
			if(key != null)
				i = key.length;
			dataoutputstream.writeInt(i);
			if(i > 0)
				dataoutputstream.write(key);
			dataoutputstream.writeBoolean(isPrivate);
		}

		String alg;
		String format;
		Certificate chain[];
		byte key[];
		boolean isPrivate;

		KeyEntry()
		{
		}
	}

	/**
	 * Base of both entry kinds; each subclass writes its own version first, then this class writes
	 * a second version, the alias and the creation time in epoch milliseconds.
	 */
	abstract static class Entry
	{

		public abstract boolean matches(Certificate certificate);

		public void read(DataInputStream datainputstream)
			throws Exception
		{
			int i = datainputstream.readInt();
			if(i != 0)
				throw new IOException((new StringBuffer()).append("Unexpected version: ").append(i).toString());
			alias = datainputstream.readUTF();
			creation = datainputstream.readLong();
		}

		Certificate readCert(DataInputStream datainputstream)
			throws Exception
		{
			// The stored type name, such as "X.509", selects the CertificateFactory used to
			// rebuild the certificate.
			String type = datainputstream.readUTF();
			int i = datainputstream.readInt();
			byte encoded[] = new byte[i];
			datainputstream.read(encoded);
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(encoded);
			CertificateFactory certificatefactory = CertificateFactory.getInstance(type);
			return certificatefactory.generateCertificate(bytearrayinputstream);
		}

		public final String toString()
		{
			// Returning the alias lets EntryComparator order Entry objects and alias strings the
			// same way.
			return alias;
		}

		public void write(DataOutputStream dataoutputstream)
			throws Exception
		{
			dataoutputstream.writeInt(0);
			dataoutputstream.writeUTF(alias);
			dataoutputstream.writeLong(creation);
		}

		void writeCert(Certificate certificate, DataOutputStream dataoutputstream)
			throws Exception
		{
			dataoutputstream.writeUTF(certificate.getType());
			byte encoded[] = certificate.getEncoded();
			dataoutputstream.writeInt(encoded.length);
			dataoutputstream.write(encoded);
		}

		String alias;
		long creation;

		Entry()
		{
		}
	}

	/**
	 * Orders by toString, which for String keys is case-sensitive lexicographic order, so "B"
	 * sorts before "a"; a null alias throws NullPointerException.
	 */
	static class EntryComparator
		implements Comparator
	{

		public int compare(Object first, Object second)
		{
			return first.toString().compareTo(second.toString());
		}

		EntryComparator()
		{
		}
	}

}
