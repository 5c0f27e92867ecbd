/*
 * Activity that shows a running conversion. onCreate inflates activity_process, builds
 * ProcessBinding from two looked-up views and keeps the "data" extra list. onStart starts
 * ConvertService as a foreground service with that list when ConvertService.running is false, then
 * binds with serviceConnection. onStop unbinds it, so every bind made in onStart is matched by one
 * unbind.
 */
package com.draviren.imageconverter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.TypedExtras;
import databinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ClickHandler;

import com.draviren.imageconverter.ConvertService;
import com.draviren.imageconverter.R;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

import databinding.ProcessBinding;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import service.ConnectionHandler;

import app.imageconvert.task.ConversionJob;

public final class ProcessActivity extends AppCompatActivity {

    public ProcessBinding binding;
    public final ConnectionHandler serviceConnection = new ConnectionHandler(1, this);
    /**
     * Stays null when the intent has no "data" list; onStart then throws unless the service is
     * already running.
     */
    public ArrayList pendingData;

    public ConversionJob conversionJob;

    /**
     * Kotlin-style lateinit read: throws UninitializedPropertyAccessException naming binding if
     * onCreate has not set it; the throw null only gives Java a terminating statement.
     */
    public final ProcessBinding getBinding() {
        ProcessBinding binding = this.binding;
        if (binding != null) {
            return binding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = getLayoutInflater().inflate(R.layout.activity_process, null, false);
        // i follows the id being looked up, so the final exception names the first missing view:
        // with btn_cancel present and list absent, i is R.id.list.
        int i = R.id.btn_cancel;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.btn_cancel);
        if (materialButton != null) {
            i = R.id.list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.list);
            if (recyclerView != null) {
                this.binding = new ProcessBinding((LinearLayout) inflate, materialButton, recyclerView, 0);
                setContentView(getBinding().root);
                ArrayList arrayList;
                // On API 33 and newer the list is read through TypedExtras.getProcessDataList. Older
                // versions call the untyped getter that API 33 deprecated.
                if (Build.VERSION.SDK_INT >= 33) {
                    arrayList = TypedExtras.getProcessDataList(getIntent());
                } else {
                    arrayList = getIntent().getParcelableArrayListExtra("data");
                }
                // A null result leaves pendingData as it was.
                if (arrayList != null) {
                    pendingData = arrayList;
                }

                getBinding().actionButton.setOnClickListener(new ClickHandler(this, 0));
                return;
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Starts the conversion service unless it is already running
        Intent localIntent = new Intent(this, ConvertService.class);
        // The bind below uses flags 0, which does not create the service, so the service has to be
        // started here first when it is not running; a service that is already running gets no new
        // list.
        if (!ConvertService.running) {
            ArrayList arrayList = pendingData;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("data");
                throw null;
            }
            localIntent.putExtra("data", arrayList);
            startForegroundService(localIntent);
        }
        // Bound on every start, so a screen opened again (from the notification, or after a
        // rotation) shows the running conversion and can cancel it
        bindService(localIntent, serviceConnection, 0);
    }

    @Override
    public final void onStop() {
        super.onStop();
        unbindService(serviceConnection);
    }
}
