/*
 * Holds two ints, SignIn and SignDays. They are set together by the only constructor, can be
 * changed separately through setters, and neither is range-checked.
 */
package com.melsaria.obj;

public class JudgeHaveSignReponseData {
    private int SignIn;
    private int SignDays;

    public JudgeHaveSignReponseData(int signIn, int signDays) {
        SignIn = signIn;
        SignDays = signDays;
    }

    public int getSignIn() {
        return SignIn;
    }

    public void setSignIn(int signIn) {
        SignIn = signIn;
    }


    public int getSignDays() {
        return SignDays;
    }

    public void setSignDays(int signDays) {
        SignDays = signDays;
    }

}
