/*
 * Encrypts or decrypts a span of a byte array, using a key read at an offset together with an
 * initial vector.
 */
package com.valrevia.sim.des;

/**
 * A block cipher over byte arrays.
 */
public interface BlockCipher {

	byte[] encrypt(byte[] input, int start, byte[] dstKey, int keyOffset, int len, byte[] initVector);

	byte[] decrypt(byte[] input, int start, byte[] dstKey, int keyOffset, int len, byte[] initVector);
}
