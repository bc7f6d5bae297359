/*
 * Base Cipher that forwards encrypt and decrypt to another Cipher supplied at construction;
 * subclasses may override either method.
 */
package com.talvavia.sdk.witgame.common.crypto;

import java.util.Objects;

public abstract class AbstractCipher implements Cipher {

	private AbstractCipher() {
		// Do nothing.
	}

	public AbstractCipher(Cipher algorithm) {
		// A null algorithm fails here with a NullPointerException instead of on the first encrypt
		// or decrypt call.
		Objects.requireNonNull(algorithm,"algorithm is null");
		this.algorithm = algorithm;
	}

	protected Cipher algorithm;

	@Override
	public byte[] encrypt(byte[] target) {
		return algorithm.encrypt(target);
	}

	@Override
	public byte[] decrypt(byte[] target) {
		return algorithm.decrypt(target);
	}
}
