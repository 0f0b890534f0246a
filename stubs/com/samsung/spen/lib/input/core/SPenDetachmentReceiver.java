// Stand-in for the pen detachment receiver of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.lib.input.core;

import android.content.BroadcastReceiver;

public abstract class SPenDetachmentReceiver extends BroadcastReceiver {
}
