/*
 * Holds one AdMob unit's targeting through setters alone. Gson writes the fields out under their
 * own names, so renaming a field changes the key in the stored JSON that InitBuildTest reads back.
 */
package com.mivifen.ads.Targeter;

/**
 * The AdMob settings of one ad unit, as JsonUtils fills them from the server's ad list and Gson
 * stores them.
 */
public class ModulAdmob {
    private String unitID;
    private boolean mediated;
    private boolean kW;
    /**
     * Holds the SetKW text split at "|", so "a|b" is stored as ["a","b"].
     */
    private String[] keyWord;
    private boolean gender;
    private boolean male;
    /**
     * The birth flag goes with the birthday text, which InitBuildTest sees kept as given,
     * "2001-02-03".
     */
    private boolean birth;
    private String birthday;
    /**
     * SetLoc "12.34|56.78" is split into latCode "12.34" and longCode "56.78".
     */
    private String latCode;
    private String longCode;
    private boolean children;

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public void setMediated(boolean mediated) {
        this.mediated = mediated;
    }

    public void setKW(boolean kW) {
        this.kW = kW;
    }

    public void setKeyWord(String[] keyWord) {
        this.keyWord = keyWord;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public void setBirth(boolean birth) {
        this.birth = birth;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLatCode(String latCode) {
        this.latCode = latCode;
    }

    public void setLongCode(String longCode) {
        this.longCode = longCode;
    }

    public void setChildren(boolean children) {
        this.children = children;
    }
}
