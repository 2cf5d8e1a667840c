package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * told when a task completes.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
