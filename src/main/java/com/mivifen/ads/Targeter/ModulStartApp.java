/*
 * Holds one StartApp unit's targeting. Gson stores it under its field names, so ageSet, loc and
 * cpmSet appear as keys beside the values they mark.
 */
package com.mivifen.ads.Targeter;

/**
 * The StartApp settings of one ad unit, as JsonUtils fills them from the server's ad list and
 * Gson stores them.
 */
public class ModulStartApp {
    private String unitID;
    private boolean kW;
    /**
     * Holds a single string, where ModulAdmob keeps an array.
     */
    private String keyWord;
    private boolean gender;
    private boolean male;
    private boolean ageSet;
    private int age;
    private boolean loc;
    private String latCode;
    private String longCode;
    private boolean cpmSet;
    private double cpm;

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public void setKW(boolean kW) {
        this.kW = kW;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setGender(boolean gender) {
        this.gender = gender;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    /**
     * The boolean overload sets the flag and the int overload sets the value. In InitBuildTest a
     * missing or unreadable SetAge such as "old" leaves age 40 with the flag false.
     */
    public void setAge(boolean ageSet) {
        this.ageSet = ageSet;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setLoc(boolean loc) {
        this.loc = loc;
    }

    public void setLatCode(String latCode) {
        this.latCode = latCode;
    }

    public void setLongCode(String longCode) {
        this.longCode = longCode;
    }

    /**
     * setCPM sets the flag and setCpm sets the value. "1,5" is not read as a number, which leaves
     * cpm 1.0 and the flag false.
     */
    public void setCPM(boolean cpmSet) {
        this.cpmSet = cpmSet;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }
}
