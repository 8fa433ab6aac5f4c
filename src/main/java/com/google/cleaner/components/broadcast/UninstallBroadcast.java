/*
 * Receiver for package removals, kept per context. register builds a new receiver for the
 * listener, registers it with the context and records it in a static map. unregister takes that
 * entry out and unregisters it. onReceive hands the removed package's name to the listener.
 */
package com.google.cleaner.components.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the name of each removed package to the listener registered for a context.
 */
public class UninstallBroadcast extends BroadcastReceiver {
    /**
     * Keeps a strong reference to each context until unregister removes it; there is one entry per
     * context.
     */
    private static final Map<Context, UninstallBroadcast> receivers = new HashMap<>();
    private final OnUninstallListener listener;

    public interface OnUninstallListener {
        void onAppUninstalled(String packageName);
    }

    private UninstallBroadcast(OnUninstallListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, OnUninstallListener listener) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Without the package data scheme, the filter would match no package broadcasts, because
        // their data is a package URI.
        filter.addDataScheme("package");
        UninstallBroadcast receiver = new UninstallBroadcast(listener);
        context.registerReceiver(receiver, filter);
        receivers.put(context, receiver);
    }

    public static void unregister(Context context) {
        // Calling unregister without an earlier register does nothing.
        UninstallBroadcast receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            // The data is a package URI, so the scheme-specific part is the bare name. For
            // example, package:com.example.app gives com.example.app.
            listener.onAppUninstalled(intent.getData().getSchemeSpecificPart());
        }
    }
}
