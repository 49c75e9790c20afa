/*
 * Holds one set of audio-related settings and identity text: integer levels, switches, effect
 * choices and seven eq band values, plus strings for a name, a producer, two versions and two
 * serial numbers. Each field has a plain getter and setter with no range checks, so any int or
 * string is stored exactly as given. Every field starts at a fixed default, so a freshly built
 * instance already reports values before any setter runs. toString reads the fields directly and
 * lists all of them in declaration order.
 */
package com.talrivik.qusheng.module.entry;

import java.io.Serializable;

//音色实体
public class Soundes implements Serializable {
    /**
     * Most level, mode and switch fields start at 1 rather than 0, so a getter returning 1 cannot
     * tell an unset value from one that was explicitly set to 1.
     */
    private int mode = 1;
    private int mMicvol = 1;
    private int mLinevol = 1;
    private int jtVol = 1;
    private int mRecVol = 1;
    private int dodgeVal = 1;
    private int dodgeSpeed = 1;
    private int rVol = 1;
    private int rEchoVol = 1;
    private int rEchoDelay = 1;
    /**
     * battery is the only field that starts at 70; with no setter call, getBattery returns 70.
     */
    private int battery = 70;
    /**
     * These two effect fields and both danyin fields have no initializer, so they start at the int
     * default 0.
     */
    private int normalEffect;
    private int changeEffect;
    private int danyinBase;
    private int danyinRange;
    private int earReturn = 1;
    private int accomp = 1;
    private int erasure = 1;
    private int dodgeSwitch = 1;
    /**
     * eqMode starts at 1 while the seven band values below all start at 0.
     */
    private int eqMode = 1;
    private int eqValue1;
    private int eqValue2;
    private int eqValue3;
    private int eqValue4;
    private int eqValue5;
    private int eqValue6;
    private int eqValue7;
    /**
     * All text fields start non-null, so their getters return a string even if no setter has been
     * called.
     */
    private String name = "示例设备";
    private String producers="示例厂商";
    private String fversion="1.00";
    private String dversion="1.00";
    /**
     * FSeriesNo keeps a capital first letter, so its accessors are getFSeriesNo and setFSeriesNo,
     * while dSeriesNo pairs with getdSeriesNo and setdSeriesNo.
     */
    private String FSeriesNo="**********";
    private String dSeriesNo="Tosing02"   ;

    public int getDodgeVal() {
        return dodgeVal;
    }

    public void setDodgeVal(int dodgeVal) {
        this.dodgeVal = dodgeVal;
    }

    public int getDodgeSpeed() {
        return dodgeSpeed;
    }

    public void setDodgeSpeed(int dodgeSpeed) {
        this.dodgeSpeed = dodgeSpeed;
    }

    public int getNormalEffect() {
        return normalEffect;
    }

    public void setNormalEffect(int normalEffect) {
        this.normalEffect = normalEffect;
    }

    public int getChangeEffect() {
        return changeEffect;
    }

    public void setChangeEffect(int changeEffect) {
        this.changeEffect = changeEffect;
    }

    public int getDanyinBase() {
        return danyinBase;
    }

    public void setDanyinBase(int danyinBase) {
        this.danyinBase = danyinBase;
    }

    public int getDanyinRange() {
        return danyinRange;
    }

    public void setDanyinRange(int danyinRange) {
        this.danyinRange = danyinRange;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Stored as given; any int, including 0 or a negative value, replaces the default of 1.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getErasure() {
        return erasure;
    }

    public void setErasure(int erasure) {
        this.erasure = erasure;
    }

    public String getProducers() {
        return producers;
    }

    public void setProducers(String producers) {
        this.producers = producers;
    }

    public String getFversion() {
        return fversion;
    }

    public void setFversion(String fversion) {
        this.fversion = fversion;
    }

    public String getDversion() {
        return dversion;
    }

    public void setDversion(String dversion) {
        this.dversion = dversion;
    }

    public String getFSeriesNo() {
        return FSeriesNo;
    }

    public void setFSeriesNo(String FSeriesNo) {
        this.FSeriesNo = FSeriesNo;
    }

    public String getdSeriesNo() {
        return dSeriesNo;
    }

    public void setdSeriesNo(String dSeriesNo) {
        this.dSeriesNo = dSeriesNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEqMode() {
        return eqMode;
    }

    public void setEqMode(int eqMode) {
        this.eqMode = eqMode;
    }

    public int getEqValue1() {
        return eqValue1;
    }

    public void setEqValue1(int eqValue1) {
        this.eqValue1 = eqValue1;
    }

    public int getEqValue2() {
        return eqValue2;
    }

    public void setEqValue2(int eqValue2) {
        this.eqValue2 = eqValue2;
    }

    public int getEqValue3() {
        return eqValue3;
    }

    public void setEqValue3(int eqValue3) {
        this.eqValue3 = eqValue3;
    }

    public int getEqValue4() {
        return eqValue4;
    }

    public void setEqValue4(int eqValue4) {
        this.eqValue4 = eqValue4;
    }

    public int getEqValue5() {
        return eqValue5;
    }

    public void setEqValue5(int eqValue5) {
        this.eqValue5 = eqValue5;
    }

    public int getEqValue6() {
        return eqValue6;
    }

    public void setEqValue6(int eqValue6) {
        this.eqValue6 = eqValue6;
    }

    public int getEqValue7() {
        return eqValue7;
    }

    public void setEqValue7(int eqValue7) {
        this.eqValue7 = eqValue7;
    }

    public int getDodgeSwitch() {
        return dodgeSwitch;
    }

    public void setDodgeSwitch(int dodgeSwitch) {
        this.dodgeSwitch = dodgeSwitch;
    }

    public int getAccomp() {
        return accomp;
    }

    public void setAccomp(int accomp) {
        this.accomp = accomp;
    }

    public int getEarReturn() {
        return earReturn;
    }

    public void setEarReturn(int earReturn) {
        this.earReturn = earReturn;
    }

    /**
     * The accessor drops the m prefix: getMicvol reads field mMicvol, and getLinevol and getRecVol
     * do the same for mLinevol and mRecVol, while toString still prints the field names with the
     * prefix.
     */
    public int getMicvol() {
        return mMicvol;
    }

    public void setMicvol(int micvol) {
        this.mMicvol = micvol;
    }

    public int getLinevol() {
        return mLinevol;
    }

    public void setLinevol(int linevol) {
        this.mLinevol = linevol;
    }

    public int getJtVol() {
        return jtVol;
    }

    public void setJtVol(int jtVol) {
        this.jtVol = jtVol;
    }

    public int getRecVol() {
        return mRecVol;
    }

    public void setRecVol(int recVol) {
        this.mRecVol = recVol;
    }

    /**
     * The lower-case r after get follows the field name rVol, giving getrVol; the two echo
     * accessors below use the same form.
     */
    public int getrVol() {
        return rVol;
    }

    public void setrVol(int rVol) {
        this.rVol = rVol;
    }

    public int getrEchoVol() {
        return rEchoVol;
    }

    public void setrEchoVol(int rEchoVol) {
        this.rEchoVol = rEchoVol;
    }

    public int getrEchoDelay() {
        return rEchoDelay;
    }

    public void setrEchoDelay(int rEchoDelay) {
        this.rEchoDelay = rEchoDelay;
    }

    public int getBattery() {
        return battery;
    }

    /**
     * No range check is applied, so a value such as 150 or -1 is kept and later returned
     * unchanged.
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Builds a single line from the fields in declaration order, wrapping each string value in
     * single quotes; with the defaults it begins mode=1, mMicvol=1 and shows battery=70 and
     * eqValue1=0. It reads the fields directly, so the labels are field names such as mMicvol
     * rather than accessor names.
     */
    @Override
    public String toString() {
        return "Soundes{" +
                "mode=" + mode +
                ", mMicvol=" + mMicvol +
                ", mLinevol=" + mLinevol +
                ", jtVol=" + jtVol +
                ", mRecVol=" + mRecVol +
                ", dodgeVal=" + dodgeVal +
                ", dodgeSpeed=" + dodgeSpeed +
                ", rVol=" + rVol +
                ", rEchoVol=" + rEchoVol +
                ", rEchoDelay=" + rEchoDelay +
                ", battery=" + battery +
                ", normalEffect=" + normalEffect +
                ", changeEffect=" + changeEffect +
                ", danyinBase=" + danyinBase +
                ", danyinRange=" + danyinRange +
                ", earReturn=" + earReturn +
                ", accomp=" + accomp +
                ", erasure=" + erasure +
                ", dodgeSwitch=" + dodgeSwitch +
                ", eqMode=" + eqMode +
                ", eqValue1=" + eqValue1 +
                ", eqValue2=" + eqValue2 +
                ", eqValue3=" + eqValue3 +
                ", eqValue4=" + eqValue4 +
                ", eqValue5=" + eqValue5 +
                ", eqValue6=" + eqValue6 +
                ", eqValue7=" + eqValue7 +
                ", name='" + name + '\'' +
                ", producers='" + producers + '\'' +
                ", fversion='" + fversion + '\'' +
                ", dversion='" + dversion + '\'' +
                ", FSeriesNo='" + FSeriesNo + '\'' +
                ", dSeriesNo='" + dSeriesNo + '\'' +
                '}';
    }
}
