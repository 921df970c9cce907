/*
 * Callbacks that report the progress of a transfer, from its total work to finish or cancel.
 */
package jp.co.bravanix.amdslib;

public interface IProgressMonitor {

    void onStarted(int totalWork);

    void onWorked(int work);

    void onFinished();

    void onCanceled();

}
