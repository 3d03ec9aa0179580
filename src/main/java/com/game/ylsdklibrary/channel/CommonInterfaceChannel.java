/*
 * Declares nine channel operations, each taking the current Activity and returning nothing.
 */
package com.game.ylsdklibrary.channel;

import android.app.Activity;

/**
 * 渠道方法接口
 *
 */

public interface CommonInterfaceChannel {

    void splash(Activity context);

    void init(Activity context);

    void login(Activity context);

    void pay(Activity context);

    void logout(Activity context);

    void exit(Activity context);

    /**
     * These three match the signatures of BaseChannel's empty methods.
     */
    void createRole(Activity context);

    void roleLevelUp(Activity context);

    void enterServer(Activity context);
}
