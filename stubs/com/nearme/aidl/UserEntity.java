/*
 * Stand-in for the NearMe account service's answer (com.nearme.aidl.UserEntity).
 */
package com.nearme.aidl;

public class UserEntity {

    private final int result;
    private final String resultMsg;
    public UserEntity(int result, String resultMsg) {
        this.result = result;
        this.resultMsg = resultMsg;
    }

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    @Override
    public String toString() {
        return "UserEntity{result=" + result + ", resultMsg=" + resultMsg + "}";
    }
}
