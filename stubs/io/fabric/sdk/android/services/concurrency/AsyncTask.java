/*
 * Stand-in for Fabric's AsyncTask (Fabric is not served here): it hands the work on to
 * Android's own AsyncTask, which has the same methods.
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
