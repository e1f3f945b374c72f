/*
 * Plain class whose two no-argument methods, getTimeTable and getTime, return without doing
 * anything.
 */
package com.selmelia.renronex_android.lpclass;

public class LpVipModel {

    public void getTimeTable(){

    }

    public void getTime() {

    }
}
