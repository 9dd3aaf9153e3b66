/*
 * Host adapter for Robolectric: a shadow of TabActivity with nothing of its own, in place of
 * Robolectric's fake, so that the framework's TabActivity code runs.
 */
package com.torvelor.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivity {
}
