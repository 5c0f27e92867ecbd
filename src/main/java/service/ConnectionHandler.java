package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ProcessAdapter;
import app.callbacks.ProcessProgressUpdater;
import app.imageconvert.task.ConversionJob;

import com.draviren.imageconverter.ConvertService;
import com.draviren.imageconverter.activity.ProcessActivity;

/**
 * Connection to ConvertService; kind 1 (the only one) binds the process screen, target: its list
 * shows the service's items, and the service reports progress and changes to the screen.
 */
public final class ConnectionHandler implements ServiceConnection {
    public final int kind;
    public final Object target;

    public ConnectionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ProcessActivity activity = (ProcessActivity) target;
        ConversionJob job = (ConversionJob) binder;
        activity.conversionJob = job;
        ConvertService service = job.control;
        // The adapter shows the service's own items, which the conversion loop updates in place
        ProcessAdapter adapter = new ProcessAdapter(service.data);
        RecyclerView list = activity.getBinding().list;
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        service.adapter = adapter;
        service.progressListener = new ProcessProgressUpdater(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ((ProcessActivity) target).conversionJob = null;
    }
}
