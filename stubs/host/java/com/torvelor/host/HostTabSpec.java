/*
 * Host adapter for Robolectric: a shadow of TabHost.TabSpec with nothing of its own, in place of
 * Robolectric's fake, so that the framework's TabSpec code runs.
 */
package com.torvelor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
