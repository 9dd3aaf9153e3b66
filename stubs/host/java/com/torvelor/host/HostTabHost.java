/*
 * Host adapter for Robolectric, the app's host here: a shadow of TabHost with nothing of its own,
 * in place of Robolectric's fake, so that the framework's TabHost code runs.
 */
package com.torvelor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
