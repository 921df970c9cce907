/*
 * Contract for a client launcher: startup, server checks that decide between upgrade and update,
 * downloading the update, notice dialogs and splash control. The integer status constants record
 * the outcome of the last failing step, read through getLastLauncherStatus.
 */
package com.syraro.rdt.client;

import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMembers;

@DoNotObfuscateClassNameAndMembers
public interface ILauncher {
	public static final int LAUNCHER_STATUS_VALID = 0;
	public static final int LAUNCHER_STATUS_NEED_TO_RELOAD = 1;
	public static final int LAUNCHER_STATUS_NEED_TO_REINSTALL = 2;
	public static final int LAUNCHER_STATUS_SERVER_CONNECTION_ERROR = 3;
	public static final int LAUNCHER_STATUS_UNRECOVERABLE_ERROR = 4;

	void initialize(String[] args);
	void launch();

	int getLastLauncherStatus();
	boolean needToUpgrade() throws Exception;
	boolean needToUpdate() throws Exception;
	boolean isNewerThan(int mainRevision, int updateRevision);
	void noticeUpdateHasBeenPrepared();
	void noticeObsoleteUpdateHasBeenCleared();
	void noticeNeedToUpgrade();

	void downloadLatestLauncher() throws Exception;

	void setSplashVisibility(boolean visibility);
}
