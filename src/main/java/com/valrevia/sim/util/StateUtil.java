/*
 * Holds card state codes and two process-wide values, the current state and the current loyalty
 * page. Both are read and written through static accessors with no synchronization.
 */
package com.valrevia.sim.util;

public class StateUtil {
    private final static String TAG = StateUtil.class.getSimpleName();
    /**
     * 卡片授权状态
     */
    public final static int READY = 0;
    public final static int CARD_BAN = 1;
    public final static int CARD_RECHARGE = 2;
    public final static int CARD_RECORD = 3;
    public final static int CASH_BAN = 4;
    public final static int CASH_RECHARGE = 5;
    public final static int CASH_RECORD = 6;
    public final static int CONNECTED = 7;
    public final static int DISCONNECTED = 8;

    public final static int CASH_DELETE = 11;
    public final static int CARD_DELETE = 12;
    public final static int CASH_ADD = 13;
    public final static int CARD_ADD = 14;
    public final static int HCT_ADD = 15;
    public final static int HCT_DELETE = 16;

    /**
     * Both start at 10, which matches none of the constants above (0 to 8 and 11 to 16).
     */
    private static int curState = 10;
    private static int curLoyaltyPage = 10;

    public static int getCurLoyaltyPage() {
        return curLoyaltyPage;
    }

    public static int getCurState() {
        return curState;
    }

    public static void setCurLoyaltyPage(int curLoyaltyPage) {
        StateUtil.curLoyaltyPage = curLoyaltyPage;
    }

    /**
     * Any int is accepted; no check ties the value to the constants.
     */
    public static void setCurState(int curState) {
        StateUtil.curState = curState;
    }


}
