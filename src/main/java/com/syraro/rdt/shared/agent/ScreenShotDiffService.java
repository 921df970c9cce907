/*
 * A screenshot comparison contract in which getScreenShotDiffs and setScreenshotRegion carry the
 * RemoteMethod marker and may throw CloudTestLabException, while reset has neither.
 */
package com.syraro.rdt.shared.agent;

import java.util.List;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;

public interface ScreenShotDiffService {
    @RemoteMethod
    List<ScreenShotDiff> getScreenShotDiffs(int pixelDeltaTolerance) throws CloudTestLabException;

    @RemoteMethod
    void setScreenshotRegion(int top, int bottom) throws CloudTestLabException;

    void reset();
}
