package com.quamemex.yiguhui.Common.Account.Listener;

import java.util.Map;

/**
 * Receives a map holding the current userId under the key userId.
 */
public interface UserMapListener {
    public void doUserMap(Map<String, String> map);
}
