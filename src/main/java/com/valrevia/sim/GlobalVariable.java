/*
 * Holds two mutable static flags, both false until other code sets them.
 */
package com.valrevia.sim;

public class GlobalVariable {
    /**apk是否下载完成*/
    public static boolean IS_APK_DOWNLOAD_FINISH = false;
    /**指令是否全部执行完*/
    public static boolean IS_APDU_FINISH = false;
}
