// Stand-in for a Google datatransport (Firebase transport runtime) internal referenced by app/dispatch/DispatchRunnable; no job runs it.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

public abstract class JobInfoSchedulerService extends JobService {
}
