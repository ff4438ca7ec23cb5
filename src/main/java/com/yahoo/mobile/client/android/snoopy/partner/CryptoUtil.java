package com.yahoo.mobile.client.android.snoopy.partner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.yahoo.mobile.client.share.logging.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Stores the TAG to use for the log.
     */
    private static final String TAG = CryptoUtil.class.getSimpleName();
    private static final char[] HEX_CHARS = {'0', '1', '2', '3',
                                             '4', '5', '6', '7',
                                             '8', '9', 'a', 'b',
                                             'c', 'd', 'e', 'f'};

    /**
     * Cipher instance to encrypt the data
     */
    private Cipher cipherEncrypt;

    /**
     * Cipher instance to decrypt the data
     */
    private Cipher cipherDecrypt;

    /**
     * Creates the instance of the object.
     *
     * @param context The context to access to the system settings table
     */
    @SuppressLint("GetInstance")
    public CryptoUtil(Context context) {

        // This is not SUPER secure, but this is ok for not sensitive information
        String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");

        // The key is the android ID repeated twice
        byte[] rawSymmetricKey = hexStringToByteArray(androidID + androidID);

        // Transforms the byte key in a real symmetric key
        SecretKeySpec keySpec = new SecretKeySpec(rawSymmetricKey, "AES");

        // Starts the cipher in encrypt mode
        try {
            this.cipherEncrypt = Cipher.getInstance("AES");
            this.cipherEncrypt.init(Cipher.ENCRYPT_MODE, keySpec, cipherEncrypt.getParameters() );

            // Starts the cipher in decrypt mode
            this.cipherDecrypt = Cipher.getInstance("AES");
            this.cipherDecrypt.init(Cipher.DECRYPT_MODE, keySpec);
        }
        catch(RuntimeException rtex) {
            Log.w(TAG, "Can not create the encryption objects");
        }
        catch(Exception ex) {
            Log.w(TAG, "Can not create the encryption objects");
        }
    }

    /**
     * Encrypt a string and returns it in a HEX representation (as arrays of ascii)
     *
     * @param value The vaue to encrypt
     * @return the encryped value in ascii format.
     */
    public String encrypt(String value) {
        String result = value;
        try {
            byte[] rawResult = this.cipherEncrypt.doFinal( value.getBytes("UTF-8") );
            result = toHexString(rawResult, 0, rawResult.length);
        }
        catch(Exception ex) {
            Log.w(TAG, "Can not encrypt the data");
        }
        return result;
    }

    /**
     * Decrypt a string HEX (ascii) representation and returns the decrypted value
     *
     * @param encryptedValue The encrypted value
     * @return The decrypted value
     */
    public String decrypt(String encryptedValue) {
        String result = encryptedValue;
        try {
            byte[] decodedValue = hexStringToByteArray(encryptedValue);
            byte[] rawResult = this.cipherDecrypt.doFinal(decodedValue);
            result = new String(rawResult, "UTF-8");
        }
        catch(Exception ex) {
            Log.w(TAG, "Can not decrypt the data");
        }
        return result;
    }


    /**
     * Converts a byte array into a string representation.
     *
     * @param buffer The buffer to encode in hex.
     * @param offset The offset in the buffer from where start the encoding.
     * @param count The byte count to encode.
     * @return The string encoded in HEXA
     */
    private String toHexString(byte[] buffer, int offset, int count) {
        char[] resultBuffer = new char[count * 2];
        int resultBufferIx = 0;

        for (int bufferIx = offset, end = offset + count; bufferIx < end; ++bufferIx) {
            int byteValue = buffer[bufferIx] & 0xFF;
            resultBuffer[resultBufferIx++] = HEX_CHARS[(byteValue >> 4) & 0x0F];
            resultBuffer[resultBufferIx++] = HEX_CHARS[byteValue & 0x0F];
        }
        return new String(resultBuffer);
    }

    /**
     * Converts a string into a byte array
     *
     * @param s The string to convert
     * @return The byte array
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int index = 0, end = 0; index < data.length; index++) {
            data[index] = (byte) ((hexit(s.charAt(end++)) << 4) | hexit(s.charAt(end++)));
        }
        return data;
    }

    /**
     * Converts a hexadecimal character (lower or upper case) to an int.
     * 0 - f are 0 - 15, any other character is -1
     *
     * @param c The hexadecimal character
     * @return The value of the character depending on the position in the alpha below: 0123456789abcdef
     */
    private int hexit(int c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        } else {
            return -1;
        }
    }

}
