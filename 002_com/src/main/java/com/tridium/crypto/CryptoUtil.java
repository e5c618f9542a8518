/*
 * Encrypts and decrypts byte arrays with Blowfish through one shared Cipher, building a fresh key
 * from the password on each call.
 */
package com.tridium.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil
{
    /**
     * One Cipher is reused by both methods, so they are synchronized to keep another thread from
     * re-initialising it between init and doFinal.
     */
    private Cipher cipher;

    public CryptoUtil()
        throws Exception {
        cipher = Cipher.getInstance("Blowfish");
    }

    public synchronized byte[] encrypt(byte data[], char password[])
        throws Exception
    {
        SecretKeySpec secretkeyspec = generate(password);
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secretkeyspec);
        return cipher.doFinal(data);
    }

    public synchronized byte[] decrypt(byte data[], char password[])
        throws Exception
    {
        SecretKeySpec secretkeyspec = generate(password);
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, secretkeyspec);
        return cipher.doFinal(data);
    }

    // Builds the Blowfish key from the low byte of each password char, then wipes the temporary bytes.
    private final SecretKeySpec generate(char password[])
        throws Exception
    {
        int i = password.length;
        byte keyBytes[] = new byte[i];
        // Each char keeps only its low 8 bits, so 'A' (0x41) becomes 0x41 and a char such as
        // 0x0141 also becomes 0x41.
        for(; --i >= 0; keyBytes[i] = (byte)password[i]);
        SecretKeySpec secretkeyspec = new SecretKeySpec(keyBytes, "Blowfish");
        for(i = keyBytes.length; --i >= 0; keyBytes[i] = 0);
        return secretkeyspec;
    }
}
