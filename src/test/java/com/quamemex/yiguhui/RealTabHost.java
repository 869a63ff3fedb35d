package com.quamemex.yiguhui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, as on a phone: Robolectric's built-in shadow adds the tab
 * indicators to the host instead of its TabWidget, where MainActivity looks them up.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Its tab specs keep their own indicators too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
