/*
 * Each 16-byte input is handled as two separate 8-byte halves: encrypt with K1, decrypt with K2,
 * encrypt with K1, and decrypt runs the chain in reverse. Every single-DES step goes through
 * desBlock or reverseDesBlock, which rebuild subKeys from an 8-byte key and then call cryptBlock,
 * which runs the rounds through feistel. Bits are held as byte arrays with one 0 or 1 per element;
 * toBits builds them and permute rearranges them with 1-based tables. subKeys is shared instance
 * state, so each key schedule must be built right before the cryptBlock call that uses it.
 */
package com.valrevia.sim.des.impl;

import com.valrevia.sim.des.BlockCipher;

/**
 * <pre>
 * Two-key Triple DES (encrypt-decrypt-encrypt) over 16-byte inputs,
 * processed as two independent 8-byte blocks.
 * </pre>
 */
public final class DesCipher implements BlockCipher {
   
    /**
     * 56 entries with 1-based positions into the 64 key bits; permute uses it to reduce the key to
     * the 56 bits the schedule works on.
     */
    private static final byte[] CP_1 = {
        57, 49, 41, 33, 25, 17, 9,
        1, 58, 50, 42, 34, 26, 18,
        10, 2, 59, 51, 43, 35, 27,
        19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15,
        7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29,
        21, 13, 5, 28, 20, 12, 4
    };
   
    /**
     * 48 entries with 1-based positions into the joined 56-bit C and D halves; it is applied once
     * per round to produce that round's subkey.
     */
    private static final byte[] CP_2 = {
        14, 17, 11, 24, 1, 5, 3, 28,
        15, 6, 21, 10, 23, 19, 12, 4,
        26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40,
        51, 45, 33, 48, 44, 49, 39, 56,
        34, 53, 46, 42, 50, 36, 29, 32
    };
    /**
     * Left-rotation counts for C and D, one per round; they add up to 28, so after round 16 each
     * half is back at its starting rotation.
     */
    private static final byte[] SHIFTS = {1,1,2,2,2,2,2,2,1,2,2,2,2,2,2,1 };
   
    /**
     * Widens the 32-bit right half to 48 bits by repeating some source positions, so it can be
     * XORed with a subkey and split into eight 6-bit groups.
     */
    private static final byte[] EXPANSION = {
        32, 1, 2, 3, 4, 5, 4, 5,
        6, 7, 8, 9, 8, 9, 10, 11,
        12, 13, 12, 13, 14, 15, 16, 17,
        16, 17, 18, 19, 20, 21, 20, 21,
        22, 23, 24, 25, 24, 25, 26, 27,
        28, 29, 28, 29, 30, 31, 32, 1
    };
   
    /**
     * Eight consecutive 64-entry boxes, each read as 4 rows of 16 values from 0 to 15; feistel
     * indexes it as s_num*64 + row*16 + col.
     */
    private static final byte[] SBOX = {
        // for S1
        14,  4, 13,  1,  2, 15, 11,  8,
        3, 10,  6, 12,  5,  9,  0,  7,
        0, 15,  7,  4, 14,  2, 13,  1,
        10,  6, 12, 11,  9,  5,  3,  8,
        4,  1, 14,  8, 13,  6,  2, 11,
        15, 12,  9,  7,  3, 10,  5,  0,
        15, 12,  8,  2,  4,  9,  1,  7,
        5, 11,  3, 14, 10,  0,  6, 13,
       
        // for S2
        15,  1,  8, 14,  6, 11,  3,  4,
        9,  7,  2, 13, 12,  0,  5, 10,
        3, 13,  4,  7, 15,  2,  8, 14,
        12,  0,  1, 10,  6,  9, 11,  5,
        0, 14,  7, 11, 10,  4, 13,  1,
        5,  8, 12,  6,  9,  3,  2, 15,
        13,  8, 10,  1,  3, 15,  4,  2,
        11,  6,  7, 12,  0,  5, 14,  9,
       
        // for S3
        10,  0,  9, 14,  6,  3, 15,  5,
        1, 13, 12,  7, 11,  4,  2,  8,
        13,  7,  0,  9,  3,  4,  6, 10,
        2,  8,  5, 14, 12, 11, 15,  1,
        13,  6,  4,  9,  8, 15,  3,  0,
        11,  1,  2, 12,  5, 10, 14,  7,
        1, 10, 13,  0,  6,  9,  8,  7,
        4, 15, 14,  3, 11,  5,  2, 12,
       
        // for S4
        7, 13, 14,  3,  0,  6,  9, 10,
        1,  2,  8,  5, 11, 12,  4, 15,
        13,  8, 11,  5,  6, 15,  0,  3,
        4,  7,  2, 12,  1, 10, 14,  9,
        10,  6,  9,  0, 12, 11,  7, 13,
        15,  1,  3, 14,  5,  2,  8,  4,
        3, 15,  0,  6, 10,  1, 13,  8,
        9,  4,  5, 11, 12,  7,  2, 14,
       
        // for S5
        2, 12,  4,  1,  7, 10, 11,  6,
        8,  5,  3, 15, 13,  0, 14,  9,
        14, 11,  2, 12,  4,  7, 13,  1,
        5,  0, 15, 10,  3,  9,  8,  6,
        4,  2,  1, 11, 10, 13,  7,  8,
        15,  9, 12,  5,  6,  3,  0, 14,
        11,  8, 12,  7,  1, 14,  2, 13,
        6, 15,  0,  9, 10,  4,  5,  3,
       
        // for S6
        12,  1, 10, 15,  9,  2,  6,  8,
        0, 13,  3,  4, 14,  7,  5, 11,
        10, 15,  4,  2,  7, 12,  9,  5,
        6,  1, 13, 14,  0, 11,  3,  8,
        9, 14, 15,  5,  2,  8, 12,  3,
        7,  0,  4, 10,  1, 13, 11,  6,
        4,  3,  2, 12,  9,  5, 15, 10,
        11, 14,  1,  7,  6,  0,  8, 13,
       
        // for S7
        4, 11,  2, 14, 15,  0,  8, 13,
        3, 12,  9,  7,  5, 10,  6,  1,
        13,  0, 11,  7,  4,  9,  1, 10,
        14,  3,  5, 12,  2, 15,  8,  6,
        1,  4, 11, 13, 12,  3,  7, 14,
        10, 15,  6,  8,  0,  5,  9,  2,
        6, 11, 13,  8,  1,  4, 10,  7,
        9,  5,  0, 15, 14,  2,  3, 12,
       
        // for S8
        13,  2,  8,  4,  6, 15, 11,  1,
        10,  9,  3, 14,  5,  0, 12,  7,
        1, 15, 13,  8, 10,  3,  7,  4,
        12,  5,  6, 11,  0, 14,  9,  2,
        7, 11,  4,  1,  9, 12, 14,  2,
        0,  6, 10, 13, 15,  3,  5,  8,
        2,  1, 14,  7,  4, 10,  8, 13,
        15, 12,  9,  0,  3,  5,  6, 11
    };
    
    /**
     * Reorders the 32 bits that the S-box stage writes, as the final step of feistel.
     */
    private static final byte[] P_PERM = {
        16, 7, 20, 21,
        29, 12, 28, 17,
        1, 15, 23, 26,
        5, 18, 31, 10,
        2, 8, 24, 14,
        32, 27, 3, 9,
        19, 13, 30, 6,
        22, 11, 4, 25
    };
   
    /**
     * Applied to the 64 input bits before the rounds; FINAL_PERM is applied after the halves are
     * swapped.
     */
    private static final byte[] INITIAL_PERM = {
        58, 50, 42, 34, 26, 18, 10, 2,
        60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6,
        64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1,
        59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5,
        63, 55, 47, 39, 31, 23, 15, 7
    };
   
    private static final byte[] FINAL_PERM = {
        40, 8, 48, 16, 56, 24, 64, 32,
        39, 7, 47, 15, 55, 23, 63, 31,
        38, 6, 46, 14, 54, 22, 62, 30,
        37, 5, 45, 13, 53, 21, 61, 29,
        36, 4, 44, 12, 52, 20, 60, 28,
        35, 3, 43, 11, 51, 19, 59, 27,
        34, 2, 42, 10, 50, 18, 58, 26,
        33, 1, 41, 9, 49, 17, 57, 25
    };
	
    /**
     * Sixteen 48-bit round keys, one bit per element; every desBlock or reverseDesBlock call
     * replaces all of them, so they always belong to the key used last.
     */
    private byte[][] subKeys = new byte [16][48];
    
    /**
     * Generates the 16 48-bit keys used in the 16 rounds.
     */
    private void generateSubKeys(byte[] key) {
        //First, permuted choice 1 on the key
        byte[] permKey = permute(toBits(key,64), CP_1, 56);
        // first 28 bits => C; second 28 bits => D
        byte[] C = new byte[28];
        // The 56 permuted bits are split into two 28-bit halves that rotate independently.
        byte[] D = new byte[28];

        System.arraycopy(permKey,0,C,0,28);
        System.arraycopy(permKey,28,D,0,28);

        //16 rounds of shifting and permutations
        for (int i=0; i< 16; i++) {
            // rotateLeft changes C and D in place and returns the same arrays, so rotations add
            // up: by round 3 each half has moved 1+1+2 = 4 places.
            C = rotateLeft(C,28,SHIFTS[i]);
            D = rotateLeft(D,28,SHIFTS[i]);
          
            // The rotated halves are joined back into permKey so that CP_2 selects from the
            // current 56 bits.
            System.arraycopy(C,0,permKey,0,28);
            System.arraycopy(D,0,permKey,28,28);
          
            subKeys[i] = permute(permKey,CP_2,48);
        }
    }
   
    /**
     * Converts bytes to a bit array of the given size, one bit per element.
     * A size of 4 takes the low four bits of the first byte.
     */
    private static byte[] toBits(byte[] input, int size) {
    	byte byte_num=0;
    	byte[] output = new byte[size];
    	// Size 4 reads only the low four bits of input[0], most significant first; for example 11
    	// (binary 1011) gives 1, 0, 1, 1. feistel uses this for S-box values.
    	if(size==4){
            for (byte i=0; i< size; i++){
        		byte_num = (byte)(i/8);
                output[i] = (byte)((input[byte_num] >> (3-(i%8)))&1);
            }
    	}
    	else {
            // Bit i comes from byte i/8 at shift 7 - i%8, so 0x80 in the first byte sets element
            // 0; the & 1 keeps negative bytes from adding sign bits.
            for (byte i=0; i< size; i++){
        		byte_num = (byte)(i/8);
                output[i] = (byte)((input[byte_num] >> (7-(i%8)))&1);
            }
    	}
    	
    	
        return output;
    }
   
    /**
     * Rotates a bit array of length 28 left by the given number of positions.
     */
    private static byte[] rotateLeft(byte[] input, int size, int positions) {
        // temp saves the bits that the shift overwrites: with positions 2, bits 2..27 move to
        // 0..25 and the saved bits 0 and 1 land at 26 and 27.
        byte[] temp = new byte[28];

        System.arraycopy(input,0,temp,0,28);
        System.arraycopy(input,positions,input,0,28-positions);
        System.arraycopy(temp,0,input,28-positions,positions);
        return input;
    }
  
    /**
     * Encrypts the first 8-byte block of the input with DES.
     */
    private byte[] desBlock(byte[] input, int start, byte[] dstKey, int keyOffset, byte[] prevCrypt) {
        byte [] chBuf = new byte[8];
        byte [] newBuf = new byte [8];
        byte [] outBuf = new byte[8];
        if(prevCrypt!=null){
            System.arraycopy(prevCrypt, 0, chBuf, 0, 8);
        }
        for(int idx = 0;idx<8;idx+=8){
        	// Only the first 8 bytes of input are used, and toBits reads only the first 8 bytes of
        	// dstKey.
        	System.arraycopy(input, 0, newBuf, 0, 8);
        	// The schedule is rebuilt on every call because the previous call may have keyed
        	// subKeys with the other half of the Triple DES key.
        	generateSubKeys(dstKey);

            // Mode 0 applies subkeys 0 through 15 in order.
            byte[] bytEncryptBuf = cryptBlock(newBuf,0);

            System.arraycopy(bytEncryptBuf,0,outBuf,0,8);
            System.arraycopy(outBuf, 0, chBuf, 0, 8);	

        }
        return outBuf;
    }
   
    /**
     * The DES round function: expansion, key mixing, S-boxes and permutation.
     */
    private byte[] feistel(byte[] input, byte[] key) {
        // permute returns a new array, so the XOR on the next line changes this expanded copy and
        // never the stored subkey.
        byte[] new_input = permute(input,EXPANSION,48);
        new_input = xorInPlace(new_input,key,48);
    	
        int offset = 0,row=0,col=0;
        byte bit_offset =0;
        byte[] block_buf = new byte [1];
        byte[] output = new byte[32];
    	
       for(int s_num=0; s_num < 8; s_num++){
        	offset = (s_num*6);
            bit_offset = (byte)(s_num*4);
            // Each 6-bit group takes its row from the two outer bits and its column from the inner
            // four: bits 1,0,1,1,0,1 give row 3 and column 6, so in s_num 2 the index is 128 + 48
            // + 6 = 182.
            row = (new_input[offset]<<1) + new_input[offset+5];
            col = (new_input[offset+1]<<3) + (new_input[offset+2]<<2) +
                  (new_input[offset+3]<<1) + new_input[offset+4];
            block_buf[0] = SBOX[(s_num*64)+(row*16)+col];
            // The 4-bit S-box value fills output positions s_num*4 through s_num*4+3.
            System.arraycopy(toBits(block_buf,4),0,output,bit_offset,4);
        }
        new_input = permute(output,P_PERM,32);
        return new_input;
    }
   
    /**
     * Exclusive ors the first parameter with the second.
     * @param		a	a bit array
     * @param		b	a bit array
     * @return		the modified first array
     */
    private static byte[] xorInPlace(byte[] a, byte[] b, int len) {
        for (int i=0; i<len; i++)
            a[i] ^= b[i];
        return a;
    }
   
    /**
     * Runs the 16 DES rounds on one block.
     * @param		mode	0 to encrypt, 1 to decrypt
     */
    private byte[] cryptBlock(byte[] input, int mode) {
       
    	byte[] temp = new byte[32];
       
        // The 8 input bytes become 64 permuted bits; left takes bits 0..31 and right takes bits
        // 32..63.
        input = permute(toBits(input,64),INITIAL_PERM,64);
        byte[] left = new byte[32];
        byte[] right = new byte [32] ;

        System.arraycopy(input,0,left,0,32);
        System.arraycopy(input,32,right,0,32);

        // Decryption runs the same round with the subkeys in reverse order; with any other mode
        // value the rounds are skipped and only the permutations and swap run.
        if (mode == 0) {
            // do encryption
            for (int i=0; i<16; i++) {
                // temp keeps the old right half, which becomes the new left after right is
                // replaced by feistel(right, key) XOR left.
                System.arraycopy(right, 0, temp,0,32);
                right = feistel(right,subKeys[i]);
                right = xorInPlace(right,left,32);
                System.arraycopy(temp,0,left,0,32);
            }
        } else if (mode == 1) {
            // do decryption
            for (int i=15; i>=0; i--)  {
                System.arraycopy(right, 0, temp,0,32);
                right = feistel(right,subKeys[i]);
                right = xorInPlace(right,left,32);
                System.arraycopy(temp,0,left,0,32);
            }
        }

        // The halves are written back and then exchanged, so the final permutation sees right
        // before left; temp is reused as scratch space for the exchange.
        System.arraycopy(left,0,input,0,32);
        System.arraycopy(right,0,input,32,32);

        //swap the sides
        System.arraycopy(input,0,temp,0,32);
        System.arraycopy(input,32,input,0,32);
        System.arraycopy(temp,0,input,32,32);

        input = permute(input,FINAL_PERM,64);
        
        byte[] out = new byte[8];
        // The bits are packed back into bytes most significant first, the reverse of toBits; bit 0
        // set gives 0x80 in out[0].
        for(int k=0; k<64;k++){
        	out[k/8] |= input[k] << (7-(k%8));	
        }
       
        return out;
    }
   
    
    
	/**
	 * Decrypts the first 8-byte block of the input with DES.
	 */
	private byte[] reverseDesBlock(byte[] input, int start, byte[] dstKey, int keyOffset, byte[] prevCrypt) {
		byte [] chBuf = new byte[8];
		byte [] outBuf = new byte [8];
		if(prevCrypt!=null){
	       System.arraycopy(prevCrypt, 0, chBuf, 0, 8);
		}
		for(int idx = 0;idx<8;idx+=8){
	        	
	        	// subKeys is rebuilt from the first 8 bytes of dstKey, then cryptBlock runs in
	        	// mode 1 on a copy of the first 8 input bytes.
	        	generateSubKeys(dstKey);
	        	
	            byte[] bytDecryptBuf = new byte[8];
	            System.arraycopy(input, 0, bytDecryptBuf, 0, 8);
	            System.arraycopy(cryptBlock(bytDecryptBuf,1),0,outBuf,0,8); 

	            System.arraycopy(input, 0, chBuf, 0, 8);

		}
		return outBuf;
	}
   
    /**
     * Permutes the input bits using a 1-based table; the output has len bits.
     */
    private static byte[] permute(byte[] input, byte[] table, int len) {
        // temp holds up to 64 entries, which covers every table here; table values are 1-based, so
        // an entry of 58 reads input[57].
        byte[] temp = new byte[64];
       
        byte[] output = new byte[len];
        for (int i=0; i<len; i++){
            temp[i] = input[table[i]-1];
        }
        System.arraycopy(temp,0,output,0,len);
        return output;
    }
    
	
	/**
	 * Triple DES encryption of 16 bytes; the first 8 key bytes are K1, the next 8 are K2.
	 */
	@Override
	public final byte[] encrypt(byte[] input, int start, byte[] dstKey, int keyOffset, int len, byte[] initVector) {
		
        byte[][] ttt = new byte [2][8];
        byte[] prevcrypt = new byte[8];
        byte[] dstbuft = new byte [8];
        byte[] dstbuf = new byte[16];
        len=16;
        // Each 8-byte half of the 16 input bytes is processed on its own, so two equal input
        // halves produce two equal output halves.
        for(int i = 0;i<len;i+=8){

			System.arraycopy(input, i, dstbuft, 0, 8);
        	// The first step encrypts with K1, which is the first 8 bytes of dstKey.
        	ttt[0] = desBlock(dstbuft,8,dstKey,0,null);
        	

        	byte[] tt = new byte[8];
        	// K2 is copied into its own array because the block helpers read their key from index
        	// 0.
        	System.arraycopy(dstKey, 8, tt, 0, 8);
        	
        	// Decrypting with K2 and then encrypting with K1 completes the chain; if K1 equals K2,
        	// the first two steps cancel and the result is single DES with K1.
        	ttt[1] = reverseDesBlock(ttt[0],8,tt,0,null);
        	
        	
        	byte[] tmpa = desBlock(ttt[1],8,dstKey,0,null);
            // The result fills bytes i through i+7 of the 16-byte output.
            System.arraycopy(tmpa, 0, dstbuf, i, 8);
            System.arraycopy(dstbuf, i, prevcrypt, 0, 8);
		}
		
		
		
		return dstbuf;
	}
	
	/**
	 * Triple DES decryption of 16 bytes; the first 8 key bytes are K1, the next 8 are K2.
	 */
	@Override
	public final byte[] decrypt(byte[] input, int start, byte[] dstKey, int keyOffset, int len, byte[] initVector) {
		
        byte[][] ttt = new byte [2][8];
        byte[] prevcrypt = new byte[8];
        byte[] dstbuf = new byte[16];
        
        len=16;
        // Runs the encrypt steps in reverse: decrypt with K1, encrypt with K2, then decrypt with
        // K1.
        for(int i = 0;i<len;i+=8){
        	
        	byte[] srcbuf= new byte[len-i];
        	// srcbuf holds the rest of the input from i onward, but reverseDesBlock reads only its
        	// first 8 bytes.
        	System.arraycopy(input, i, srcbuf, 0, len-i);
        	
        	ttt[0] = reverseDesBlock(srcbuf,8,dstKey,0,null);
        	
        	byte[] bufa = new byte[8];
        	System.arraycopy(dstKey, 8, bufa, 0, bufa.length);
        	
        	ttt[1] = desBlock(ttt[0],8,bufa,0,null);
        	byte[] bl = new byte[len-i];
        	System.arraycopy(dstbuf, i, bl, 0, bl.length);
        	
        	byte[] tmpa = reverseDesBlock(ttt[1],8,dstKey,0,null);
        	System.arraycopy(tmpa, 0, dstbuf, i, 8);
            System.arraycopy(input, i, prevcrypt, 0, 8);
		}
        return dstbuf;
	}
}
