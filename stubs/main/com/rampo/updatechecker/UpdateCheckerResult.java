// Stand-in for the UpdateChecker library's result callback.
package com.rampo.updatechecker;

public interface UpdateCheckerResult {

    void returnMultipleApksPublished();

    void foundUpdateAndShowIt(String versionDownloadable);

    void returnUpToDate(String versionInstalled);

    void foundUpdateAndDontShowIt(String versionDownloadable);

    void returnNetworkError();

    void returnAppUnpublished();

    void returnStoreError();
}
