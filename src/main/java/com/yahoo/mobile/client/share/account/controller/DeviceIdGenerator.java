/*
 * Builds a 21-byte device identifier and returns it as a string. The first byte packs device type
 * and major version; then come 8 bytes hashed from the Android ID, 3 bytes hashed from the build
 * fingerprint and 4 timestamp bytes. The last 5 bytes are a hash over the first 16. The hash
 * algorithm, FNV-1a by default or SHA-1, is fixed at construction and used for all three hashes.
 * The package-private getters for inputs, version and timestamp are marked for tests.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.IntDef;
import android.support.annotation.VisibleForTesting;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class DeviceIdGenerator {

    /**
     * Placed in the top two bits of the first byte: 0x02 << 6 gives 0x80.
     */
    public static final byte DEVICE_TYPE_ANDROID = 0x02;

    /**
     * The fields written by generateDeviceId add up to 1 + 8 + 3 + 4 + 5 = 21, so the buffer is
     * exactly full after the last put.
     */
    public static final int DEVICE_ID_LENGTH_BYTES = 21;

    /**
     * Keeps the major version in the low six bits so it cannot spill into the device-type bits.
     */
    private static final int MASK_6BITS = 0x3f;

    private static final byte BYTE_MASK = (byte) 0xFF;

    public static final int HASH_ALGORITHM_FNV1A = 0x02;

    public static final int HASH_ALGORITHM_SHA1 = 0x01;

    /**
     * Retained only in source, so only lint enforces it; the constructor repeats the check at
     * runtime.
     */
    @IntDef({
            HASH_ALGORITHM_FNV1A,
            HASH_ALGORITHM_SHA1
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface HashAlgorithm {}

    // Context is used for reading the Android ID
    private final Context mContext;

    private final int mAlgorithm;

    public DeviceIdGenerator(Context context) {
        this(context, HASH_ALGORITHM_FNV1A);
    }

    /**
     * Any value other than 1 or 2 throws, which lets hash() treat everything that is not SHA-1 as
     * FNV-1a.
     */
    public DeviceIdGenerator(Context context, @HashAlgorithm int hashAlgorithm) {
        if (hashAlgorithm != HASH_ALGORITHM_FNV1A && hashAlgorithm != HASH_ALGORITHM_SHA1) {
            throw new UnsupportedOperationException("Unsupported algorithm");
        }
        this.mContext = context;
        this.mAlgorithm = hashAlgorithm;
    }

    public String generateDeviceId() {
        int currentPosition = 0;
        ByteBuffer byteBuffer = ByteBuffer.allocate(DEVICE_ID_LENGTH_BYTES).order(ByteOrder.BIG_ENDIAN);
        // With type 0x02 and version "9.1.0": (2 << 6) | 9 = 0x80 | 0x09 = 0x89.
        byte versionAndType = (byte) ((getDeviceType() << 6) | getMajorVersion("9.1.0"));
        byteBuffer.put(versionAndType);
        currentPosition++;
        // The input is wrapped in fixed prefix and suffix text before hashing, and the first 8
        // bytes of the digest are kept.
        byte[] result = hash(conditionInput(getAndroidId()), 8);
        byteBuffer.put(result);
        currentPosition += result.length;
        result = hash(conditionInput(getFingerprint()), 3);
        byteBuffer.put(result);
        currentPosition += result.length;
        result = getTimestampBytes();
        byteBuffer.put(result);
        currentPosition += result.length;
        // currentPosition is 16 here. Those 16 bytes are turned into a string and hashed, so the
        // final 5 bytes depend on every earlier field, including the timestamp.
        String phrase = AccountUtils.byteArrayToString(Arrays.copyOf(byteBuffer.array(), currentPosition));
        result = hash(phrase, 5);
        byteBuffer.put(result);
        // The backing array is full at this point, so all 21 bytes are converted.
        return AccountUtils.byteArrayToString(byteBuffer.array());
    }

    @VisibleForTesting
    String getFingerprint() {
        return Build.FINGERPRINT;
    }

    @VisibleForTesting
    String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String conditionInput(String input) {
        return "YAHOO" + input + "OOHAY";
    }

    @VisibleForTesting
    byte[] getTimestampBytes() {
        byte[] result = getCurrentTimeMillisBytes();
        // Keeps only the last four bytes of the array returned for the current time.
        return Arrays.copyOfRange(result, result.length - 4, result.length);
    }

    @VisibleForTesting
    byte[] getCurrentTimeMillisBytes() {
        return AccountUtils.longToBytes(System.currentTimeMillis());
    }

    @VisibleForTesting
    byte[] hash(String input, int desiredSize) {
        // The digest length depends on the algorithm. Arrays.copyOf truncates it to desiredSize
        // and would pad with zero bytes if the digest were shorter.
        byte[] result = AccountUtils.hexStringToByteArray(mAlgorithm == HASH_ALGORITHM_SHA1 ? computeSha1(input) : computeFNV1A(input));
        return Arrays.copyOf(result, desiredSize);
    }

    @VisibleForTesting
    byte getMajorVersion(String versionName) {
        // Byte.valueOf accepts only -128..127, so a major part such as "200", or any text, throws
        // and gives 0. An empty name splits to [""] and also gives 0. "64" masks to 0 and "9"
        // stays 9.
        String[] versionValues = versionName.split("\\.");
        byte major = 0;
        if (versionValues.length > 0) {
            try {
                major = (byte) (Byte.valueOf(versionValues[0]) & MASK_6BITS);
            } catch(NumberFormatException e) {
              // non-numeric major version falls back to 0
            }
        }
        return major;
    }

    @VisibleForTesting
    byte getDeviceType() {
        return DEVICE_TYPE_ANDROID;
    }

    /**
     * Generates a SHA1 hash for the given phrase
     * @param phrase The phrase to be hashed
     * @return Returns a String containing the hash
     */
    public String computeSha1(String phrase) {
        return AccountUtils.toSHA1(phrase);
    }

    /**
     * Generates a non-cryptographic FNV-1a 64-bit hash for the given phrase.
     * @param phrase The phrase to be hashed.
     * @return Returns a String containing the hash.
     */
    public String computeFNV1A(String phrase) {
        return Fnv1aHash.hash64(phrase);
    }
}
