/*
 * Plain holder for two string values with getters and setters; nothing validates or converts them,
 * and either stays null until it is set.
 */
package com.torbenia.sign.model;

public class SinopecEncPublicKeyEntity {
    private String EncSessionKeyByPublicKey;
    private String EncSessionKeyByKeyname;

    public String getEncSessionKeyByPublicKey() {
        return EncSessionKeyByPublicKey;
    }

    public void setEncSessionKeyByPublicKey(String encSessionKeyByPublicKey) {
        EncSessionKeyByPublicKey = encSessionKeyByPublicKey;
    }

    public String getEncSessionKeyByKeyname() {
        return EncSessionKeyByKeyname;
    }

    public void setEncSessionKeyByKeyname(String encSessionKeyByKeyname) {
        EncSessionKeyByKeyname = encSessionKeyByKeyname;
    }
}
