/*
 * Supplies createRole, roleLevelUp and enterServer hooks that each take an Activity; every body is
 * empty, so calls have no effect.
 */
package com.game.ylsdklibrary.channel;

import android.app.Activity;

/**
 *
 * 基本/公共接口
 */

public class BaseChannel {
    public BaseChannel() {
    }

    /**
     * 创建角色
     */
    public void createRole(Activity context) {


    }

    /**
     * 角色升级/进度到达游戏里程碑
     */
    public void roleLevelUp(Activity context) {


    }

    /**
     * 角色进入游戏服务器
     */
    public void enterServer(Activity context) {


    }
}
