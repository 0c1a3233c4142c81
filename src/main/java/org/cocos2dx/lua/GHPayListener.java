/*
 * A callback that receives a payment result as a single string, in a format the caller chooses.
 */
package org.cocos2dx.lua;

public interface GHPayListener {
    void onPayCallBack(String result);
}
