/*
 * Single no-argument callback, fired by the add popup after its entry is tapped.
 */
package com.drabedex.zhizhu.ui.callback;

/**
 * 执行
 *
 */
public interface ExcuteCallBack {
    public void OnExcuteCallBack();
}
