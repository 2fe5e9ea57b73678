/*
 * Wraps an SM2 public key by copying the first 65 bytes of the given array; shorter input throws.
 */
package com.torbenia.security.x509;

import sun.security.x509.X509Key;

public final class SM2PublicKey  extends X509Key {
    private byte[] sm2PubKey = new byte[65];
    /**
     * 构造SM2公钥对象
     * @param key 公钥字节数组
     */
    public SM2PublicKey(byte[] key){
        System.arraycopy(key, 0, this.sm2PubKey, 0, 65);
    }
}
