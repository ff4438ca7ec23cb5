package com.yahoo.mobile.client.share.account.controller;

public final class Fnv1aHash {

    /** 64-bit fnv_prime. */
    private static final long FNV_64_PRIME = 0x100000001b3L;

    /** 64-bit fnv_offset_basis */
    private static final long FNV_64_INIT = 0xcbf29ce484222325L;

    private static final long LONG_MASK = 0xFFFFFFFFFFFFFFFFL;

    /**
     * Calculate the 64-bit FNV-1a hash of a string.
     *
     * The FNV offset basis is 0xcbf29ce484222325 and the FNV prime is 0x100000001b3.
     *
     * 1. Set the hash to the FNV offset basis.
     * 2. For each character of the string:
     *      a. Bitwise XOR the character with the hash.
     *      b. Multiply the hash by the FNV prime.
     *
     * @param data The string to compute the hash for.
     * @return The 64-bit FNV-1a hash of the string.
     */
    public static String hash64(String data) {
        long hash = FNV_64_INIT;

        // Assume string to bytes is 1-to-1
        for (final Character character : data.toCharArray()) {
            // XORs each UTF-16 char value, so a non-ASCII character contributes its full char
            // value rather than its UTF-8 bytes.
            hash ^= character;
            // Overflow wraps modulo 2^64, which is the arithmetic FNV-1a expects.
            hash *= FNV_64_PRIME;
        }
        // Always 16 lowercase hex digits with leading zeros, which decode to 8 bytes.
        return String.format("%016x", hash & LONG_MASK);
    }
}
