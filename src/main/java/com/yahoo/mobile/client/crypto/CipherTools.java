package com.yahoo.mobile.client.crypto;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.yapps.R;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class exists to provide utility methods for ciphers.<br>
 * <br>
 * To enable ciphering for any piece of code that does reading and writing, the
 * following pattern should be followed:<br>
 * <br>
 * <code>
 * CipherTools cipherTools = new CipherTools(mContext);<br>
 * ....<br>
 * ....<br>
 * OutputStream outputStream = cipherTools.getCipherOutputStream(out);<br>
 * .... <br>
 * InputStream inputStream = cipherTools.getCipherInputStream(in);<br>
 * </code><br>
 * <br>
 * The strategy above will only encrypt as write and decrypt as read occurs...no
 * decryption or encryption occurs as the actual underlying stream is
 * open/closed. Streams are only wrapped when R.bool.ENABLE_CIPHER is set.
 */
public class CipherTools implements ICipherTools {

    private static final String TAG = CipherTools.class.getSimpleName();
    private static final String CIPHER_CONFIG = "AES/CBC/PKCS5Padding";

    static private final byte[] CACHE_KEY = new byte[32];
    static private final byte[] CACHE_IV = new byte[16];
    static public final SecretKeySpec CACHE_KEY_SPEC = new SecretKeySpec(
            CACHE_KEY, "AES");
    static public final IvParameterSpec CACHE_IV_SPEC = new IvParameterSpec(
            CACHE_IV);

    // This will always be ApplicationContext, so it's okay to keep it around.
    private final Context mAppContext;

    public CipherTools(Context context) {
        mAppContext = context.getApplicationContext();
    }

    private Cipher getNewDecryptCipher() {
        Cipher decryptCipher = null;

        try {
            decryptCipher = Cipher.getInstance(CIPHER_CONFIG);
            decryptCipher.init(Cipher.DECRYPT_MODE, CACHE_KEY_SPEC,
                    CACHE_IV_SPEC);
        } catch (NoSuchAlgorithmException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        } catch (NoSuchPaddingException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        } catch (InvalidKeyException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        } catch (InvalidAlgorithmParameterException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        }
        return decryptCipher;
    }

    private Cipher getNewEncryptCipher() {
        Cipher encryptCipher = null;

        try {
            encryptCipher = Cipher.getInstance(CIPHER_CONFIG);
            encryptCipher.init(Cipher.ENCRYPT_MODE, CACHE_KEY_SPEC,
                    CACHE_IV_SPEC);
        } catch (NoSuchAlgorithmException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        } catch (NoSuchPaddingException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        } catch (InvalidKeyException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        } catch (InvalidAlgorithmParameterException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "Error initalizing cipher", e);
            }
        }
        return encryptCipher;
    }

    @Override
    public OutputStream getCipherOutputStream(OutputStream outputStream) {
        // Honor app setting for enabling the cipher
        if (mAppContext.getResources().getBoolean(R.bool.ENABLE_CIPHER)) {
            Cipher encryptCipher = getNewEncryptCipher();
            if (encryptCipher != null) {
                outputStream = new CipherOutputStream(outputStream,
                        encryptCipher);
            }
        }
        return outputStream;
    }

    @Override
    public InputStream getCipherInputStream(InputStream inputStream) {
        if (mAppContext.getResources().getBoolean(R.bool.ENABLE_CIPHER)) {
            Cipher decryptCipher = getNewDecryptCipher();
            if (decryptCipher != null) {
                inputStream = new CipherInputStream(inputStream, decryptCipher);
            }
        }
        return inputStream;
    }
}
